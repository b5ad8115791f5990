/*
 * Handles taps on the UPI entry screen. Which of the two constructors builds the listener fixes
 * its mode. Mode 0 empties the UPI field and hides the error hints. Mode 1 checks the typed text
 * against a pattern. On a match it starts the fragment's retryRunnable, shows the overlay and
 * launches a verify request in the view model's scope. On no match it only shows a banner.
 */
package app.ui.subscriptions

import com.brirafen.app.ui.subscriptions.PhonePeFragment
import com.brirafen.app.R
import app.background.PhonePeVerifyVpaId
import app.chat.AppUtils
import app.ui.binding.ComposerBinding
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.util.HashMap

/** Shared OnClickListener for the UPI input (mode 0 clears the field; mode 1 validates and verifies the VPA). */
class PhonePeClickListener2 : View.OnClickListener {
    val mode: Int
    val binding: ComposerBinding
    val fragment: PhonePeFragment

    /**
     * Parameter order alone picks the mode: binding first gives mode 0 (clear the field).
     */
    constructor(binding: ComposerBinding, fragment: PhonePeFragment) {
        mode = 0
        this.binding = binding
        this.fragment = fragment
    }

    /**
     * Fragment first gives mode 1 (verify), so swapping the arguments at a call site silently
     * changes behaviour.
     */
    constructor(fragment: PhonePeFragment, binding: ComposerBinding) {
        mode = 1
        this.fragment = fragment
        this.binding = binding
    }

    override fun onClick(view: View?) {
        if (mode == 0) {
            AppUtils.disableViewBriefly(view!!)
            binding.enterUpiId.setText("")
            binding.titleText.isVisible = false
            // Replaces the red text colour that PhonePeResponseHandler kind 0 sets when
            // verification fails.
            binding.enterUpiId.setTextColor(
                fragment.requireActivity().resources.getColor(R.color.transperent)
            )
            binding.emojiIcon.isVisible = false
        } else {
            AppUtils.disableViewBriefly(view!!)
            // Requires one @ with one or more word characters, dots or hyphens on each side:
            // "name@bank" matches, while "name@" and "a@b@c" do not.
            val EMAIL_PATTERN: String =
                "^[\\w.-]+@[\\w.-]+$"
            val vpaId: String = binding.enterUpiId.text.toString()
            if (Regex(EMAIL_PATTERN).matches(vpaId)) {
                // PhonePeResponseHandler removes retryRunnable when verification fails and again
                // on the mandate response, so this post must stay paired with those removals.
                fragment.mainHandler.post(fragment.retryRunnable)
                binding.overlayLayout.isVisible = true
                val verifyVpaData: HashMap<String?, Any?> = hashMapOf<String?, Any?>(
                    "vpa" to binding.enterUpiId.text.toString()
                )
                val model = fragment.phonePeViewModel
                // The request runs in viewModelScope, so it outlives this click; its result
                // reaches the screen through the view model, not as a return value.
                model.viewModelScope.launch { PhonePeVerifyVpaId(model, verifyVpaData as HashMap<String, Any>).invoke() }
            } else {
                AppUtils.showBannerMessage(
                    fragment.requireContext(),
                    fragment.binding.root,
                    "Please enter a valid UPI ID"
                )
            }
        }
    }
}
