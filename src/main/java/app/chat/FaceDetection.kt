/*
 * Decodes an image file, logs the bitmap input, runs an on-device face detector and reports
 * whether any face was found along with the elapsed time. detectFaces owns the timing and the
 * result map. detectFaceFeatures builds the detector from the shared component instance, records
 * its creation with the thick or thin type, submits the detection task under the detector's lock
 * and suspends until the task's list is available.
 */
package app.chat

import java.io.File
import android.graphics.BitmapFactory
import B7.h_2
import C4.z0_2
import D7.a_2
import D9.e_2
import G7.c_2
import G7.g_2
import G7.i
import android.os.SystemClock
import com.google.android.gms.internal.mlkit_vision_common.zzkc
import com.google.android.gms.internal.mlkit_vision_common.zzke
import com.google.android.gms.internal.mlkit_vision_face.zzjz
import com.google.android.gms.internal.mlkit_vision_face.zzkb
import com.google.android.gms.internal.mlkit_vision_face.zzko
import com.google.android.gms.internal.mlkit_vision_face.zznc
import com.google.android.gms.internal.mlkit_vision_face.zznk
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.face.internal.FaceDetectorImpl
import java.util.concurrent.Executor

/**
 * ImageUtils' face detection, moved out of ImageUtils: it is ML Kit's face-detector internals
 * (FaceDetectorImpl, zz* loggers) inlined by R8, nothing in the app calls it, and ML Kit is not
 * on the class path, so this file stays out of the build.
 */
object FaceDetection {
    suspend fun detectFaces(imageFile: File): Map<String, Any> {
        val startTime = Date().time
        // decodeFile returns null when the file cannot be decoded, and the bitmap.height read
        // below then fails with a NullPointerException.
        val bitmap = BitmapFactory.decodeFile(imageFile.path)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val image = a_2(bitmap)
        // Report the bitmap input to the vision-common logger
        zzke.zza(
            zzkc.zzb("vision-common"),
            -1,
            1,
            elapsedRealtime,
            bitmap.height,
            bitmap.width,
            bitmap.allocationByteCount,
            0
        )

        val faces = detectFaceFeatures(image)

        val endTime = Date().time
        // Wall-clock Date time is used, so this spans decoding, logging and detection, not only
        // the detector call.
        val faceDetectionTime = endTime - startTime // Total time in milliseconds

        // A null result counts as no face detected.
        return mapOf(
            "isFaceDetected" to (faces?.isNotEmpty() ?: false),
            "faceDetectionTime" to faceDetectionTime
        )
    }

    private suspend fun detectFaceFeatures(image: a_2): List<*>? {
        val instance = h_2.c()
        val faceDetectionComponent = instance.a(c_2::class.java)
        val optionsKey = FaceDetectorImpl.f
        val options = faceDetectionComponent.a[optionsKey] as g_2
        val executor = faceDetectionComponent.b.a.get() as Executor
        // The same i.b() check picks both the logger name and the THICK or THIN type, so the two
        // always agree.
        val predictorName = if (i.b()) "face-detection" else "play-services-mlkit-face-detection"
        val faceMLTask = FaceDetectorImpl(options, executor)
        val zzkcObj = com.google.android.gms.internal.mlkit_vision_face.zzkc()
        zzkcObj.zze(if (i.b()) zzjz.TYPE_THICK else zzjz.TYPE_THIN)
        val zzkoObj = zzko()
        zzkoObj.zze(i.a(optionsKey))
        zzkcObj.zzg(zzkoObj.zzi())
        zznk.zzb(predictorName).zzg(zznc.zze(zzkcObj, 1), zzkb.ON_DEVICE_FACE_CREATE)
        // Run detection unless the detector is closed or the image is smaller than 32x32
        val task: Task<List<*>> = synchronized(faceMLTask) {
            if (faceMLTask.a.get()) {
                Tasks.forException(x7.a_2("This detector is already closed!", 14))
            } else if (image.c >= 32 && image.d >= 32) {
                faceMLTask.b.a(faceMLTask.d, z0_2(faceMLTask, image), faceMLTask.c.token)
            } else {
                Tasks.forException(x7.a_2("InputImage width and height should be at least 32!", 3))
            }
        }
        return e_2.a(task) // Get the facial features
    }
}
