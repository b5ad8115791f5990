/*
 * Handles taps with one of two behaviours fixed at construction. When hideOnly is true it clears
 * fragment.isRetryPending and calls resetUpiInput. Otherwise it shows only the suggestion row and
 * hides the other rows and the option list, the same layout a CANCELLED mandate status produces.
 */
package app.ui.subscriptions

import com.brirafen.app.ui.subscriptions.PhonePeFragment
import app.chat.AppUtils
import app.ui.binding.ComposerBinding
import android.view.View
import androidx.core.view.isVisible

/** Either resets the UPI input or switches back to the suggestion row. */
class PhonePeToggleClickListener(
    val hideOnly: Boolean,
    val fragment: PhonePeFragment,
    val binding: ComposerBinding,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        AppUtils.disableViewBriefly(view!!)
        if (hideOnly) {
            fragment.isRetryPending = false
            fragment.resetUpiInput()
        } else {
            binding.run {
                suggestionRow.isVisible = true
                bodyRow.isVisible = false
                attachmentRow.isVisible = false
                stickerRow.isVisible = false
                hintRow.isVisible = false
                optionList.isVisible = false
            }
        }
    }
}
