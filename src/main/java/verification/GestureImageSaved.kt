/*
 * Handles a CameraX capture written to photoFile. On success, the file becomes the fragment view
 * model's cached file and the camera screen is popped. On failure, the exception is only recorded
 * and the user stays on the camera screen.
 */
package verification

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.navigation.fragment.findNavController
import app.chat.AppUtils
import com.brirafen.app.ui.verification.GetGestureVerifiedFragment
import java.io.File

/**
 * Gesture photo written: it becomes the selfie waiting for confirmation (homeViewModel.cachedFile,
 * which the verification screen shows as "Happy with your photo?"), and the camera closes.
 */
class GestureImageSaved(
    private val photoFile: File,
    private val fragment: GetGestureVerifiedFragment
) : ImageCapture.OnImageSavedCallback {
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        // Set before navigateUp, so the screen returned to already finds the photo.
        fragment.viewModel.cachedFile = photoFile
        fragment.findNavController().navigateUp()
    }

    override fun onError(exception: ImageCaptureException) {
        AppUtils.recordException(exception)
    }
}
