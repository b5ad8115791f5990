package verification

import android.view.View
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import callbacks.DatabaseHolder
import app.billing.TaggedHolder
import com.brirafen.app.ui.verification.GetGestureVerifiedFragment
import helpers.logError
import util.disableViewBriefly
import util.findOrCreateFile
import util.recordException
import java.util.Calendar

/**
 * subType 0 navigates back. Any other value captures a photo.
 */
class GestureClickListener(val fragment: GetGestureVerifiedFragment, private val subType : Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when(subType) {
            0 -> {
                disableViewBriefly(v!!)
                fragment.findNavController().navigateUp()
            } 
            else -> {
                disableViewBriefly(v!!)
                // Without a camera controller there is nothing to capture, so the click ends here.
                val imageCapture = fragment.cameraController ?: return
                // The file is named by the current epoch milliseconds, so two captures in the same
                // millisecond share one file.
                val photoFile = findOrCreateFile(fragment.requireContext(), "${Calendar.getInstance().timeInMillis}.jpg")
                val outputOptions = TaggedHolder(photoFile)
                try {
                    imageCapture.takePicture(outputOptions, ContextCompat.getMainExecutor(fragment.requireContext()), DatabaseHolder(8, photoFile, fragment))
                } catch (ex: Exception) {
                    recordException(ex)
                    logError("takePhoto: ", ex.message, "TAG")
                }
            }
        }
    }
}
