/*
 * Handles the two buttons of the gesture verification screen. With subType 0 a click goes back one
 * destination. Any other subType captures a photo from the fragment's camera into a new
 * timestamped JPEG and passes the outcome to GestureImageSaved.
 */
package verification

import android.view.View
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.camera.core.ImageCapture
import com.brirafen.app.ui.verification.GetGestureVerifiedFragment
import app.chat.AppUtils
import app.chat.ImageUtils
import app.ui.errors.CommonUtils
import java.util.Calendar

class GestureClickListener(val fragment: GetGestureVerifiedFragment, private val subType : Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when(subType) {
            0 -> {
                // The non-null assertion means a click delivered without a view throws instead of
                // navigating.
                AppUtils.disableViewBriefly(v!!)
                fragment.findNavController().navigateUp()
            } 
            else -> {
                AppUtils.disableViewBriefly(v!!)
                // Until the camera is bound there is nothing to capture, so the click ends here.
                val imageCapture = fragment.imageCapture ?: return
                // The name is the current epoch milliseconds, e.g. 1700000000000.jpg, so captures
                // taken in different milliseconds get different files.
                val photoFile = ImageUtils.findOrCreateFile(fragment.requireContext(), "${Calendar.getInstance().timeInMillis}.jpg")
                val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
                try {
                    // The callback runs on the main executor, so GestureImageSaved may update the
                    // fragment's views. Exceptions thrown while starting the capture are recorded
                    // and logged, and the click ends without a photo.
                    imageCapture.takePicture(outputOptions, ContextCompat.getMainExecutor(fragment.requireContext()), GestureImageSaved(photoFile, fragment))
                } catch (ex: Exception) {
                    AppUtils.recordException(ex)
                    CommonUtils.logError("takePhoto: ", ex.message, "TAG")
                }
            }
        }
    }
}
