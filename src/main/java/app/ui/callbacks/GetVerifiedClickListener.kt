/*
 * Handles two clicks on the verification screen, with the kind fixed at construction choosing the
 * branch, and each click first briefly disables the clicked view. Any kind other than 0 captures a
 * photo into a new file named after the current time in milliseconds, using the capture object
 * held in fragment.factory.
 */
package app.ui.callbacks

import android.view.View
import androidx.core.content.ContextCompat
import app.billing.TaggedHolder
import app.chat.AppUtils
import app.chat.ImageUtils
import app.ui.errors.CommonUtils
import com.brirafen.app.ui.home.GetVerifiedFragment
import java.util.Calendar

class GetVerifiedClickListener(
    val fragment: GetVerifiedFragment,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.kind) {
        0 -> {
            AppUtils.disableViewBriefly(view)
            
            android.support.v4.media.session.a_2.e(fragment).n()
            
        }
        else -> {
            val it = view
            
            AppUtils.disableViewBriefly(it)
            
            // Nothing is captured while fragment.factory is null.
            fragment.factory?.let { factory ->
                val photoFile = ImageUtils.findOrCreateFile(
                    fragment.requireContext(),
                    "${Calendar.getInstance().timeInMillis}.jpg"
                )
                
                
                val outputFileOptions = TaggedHolder(photoFile)
                
                try {
                    // Capture uses the main-thread executor, and TaggedHolder with code 27 gets
                    // the photo file and the fragment.
                    factory.takePicture(
                        outputFileOptions,
                        ContextCompat.getMainExecutor(fragment.requireContext()),
                        TaggedHolder(27, photoFile, fragment)
                    )
                    
                } catch (exc: Exception) {
                    // An exception thrown by takePicture is recorded and logged, and the click
                    // ends without a picture.
                    AppUtils.recordException(exc)
                    CommonUtils.logError("takePhoto: ", exc.message, "TAG")
                }
            }
            
        }
        }
    }
}
