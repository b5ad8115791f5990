/*
 * Robolectric shadows that let CameraX code run with no camera. getInstance returns an already
 * completed future holding one provider, which is built once and shared. Binding use cases does
 * nothing and yields no Camera. A picture request writes ShadowImageCapture.picture to the
 * requested file, then reports success on the caller's executor, so a test sets picture before it
 * triggers a capture.
 */
package com.brirafen.app

import android.content.Context
import android.net.Uri
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.UseCase
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/*
 * The host's part of the camera, a device that Robolectric has none of: CameraX's provider binds
 * use cases to nothing, and a picture taken is [ShadowImageCapture.picture], the image a test made,
 * written where the app asked.
 */

@Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider\$Companion", isInAndroidSdk = false)
class ShadowProcessCameraProviderCompanion {
    /**
     * The future is already done, so listeners attached by the app run at once without a camera
     * lookup; the context is ignored.
     */
    @Implementation
    fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(provider)

    companion object {
        // Built on first use and then reused for the rest of the process. It is made by
        // reflection: ProcessCameraProvider's constructor is called with a
        // LifecycleCameraProviderImpl built from its no-argument constructor.
        val provider: ProcessCameraProvider by lazy {
            val impl = Class.forName("androidx.camera.lifecycle.LifecycleCameraProviderImpl")
            ReflectionHelpers.callConstructor(
                ProcessCameraProvider::class.java,
                ClassParameter.from(impl, ReflectionHelpers.callConstructor(impl))
            )
        }
    }
}

@Implements(ProcessCameraProvider::class, isInAndroidSdk = false)
class ShadowProcessCameraProvider {
    /**
     * Nothing is ever bound, so there is nothing to unbind.
     */
    @Implementation
    fun unbindAll() = Unit

    /**
     * Always returns null, so app code must not depend on a bound Camera to reach its capture or
     * preview calls.
     */
    @Implementation
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera? = null
}

@Implements(ImageCapture::class, isInAndroidSdk = false)
class ShadowImageCapture {
    /**
     * Only file-based output options work here; the !! throws for options without a file.
     */
    @Implementation
    fun takePicture(options: ImageCapture.OutputFileOptions, executor: Executor, callback: ImageCapture.OnImageSavedCallback) {
        val file = options.file!!
        // Written synchronously on the calling thread, so the file is complete before the callback
        // is queued.
        file.writeBytes(picture)
        // The result's Uri points at the same file the app asked for.
        executor.execute { callback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(file))) }
    }

    companion object {
        /** What the camera sees next. */
        var picture: ByteArray = ByteArray(0)
    }
}
