/*
 * Keeps the save button in step with the UPI field. Empty text disables it with the
 * edit_background drawable and the disabled colour; any other text enables it with
 * timeframebackground and resolvedScheme. Only onTextChanged acts.
 */
package app.ui.subscriptions

import com.brirafen.app.ui.subscriptions.PhonePeFragment
import com.brirafen.app.R
import app.ui.binding.ComposerBinding
import android.text.Editable
import android.text.TextWatcher

/** Updates the Save button enabled/disabled state as the VPA input text changes. */
class PhonePeUpiTextWatcher(
    val binding: ComposerBinding,
    val fragment: PhonePeFragment,
    val resolvedScheme: Int,
) : TextWatcher {

    override fun beforeTextChanged(char: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(editable: Editable) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        val saveButton = binding.saveButton
        // Reads the field through fragment.binding rather than the charSequence argument. Text
        // that is only a space still counts as non-empty.
        if (fragment.binding.enterUpiId.text.toString().isEmpty()) {
            saveButton.apply {
                isEnabled = false
                setBackgroundResource(R.drawable.edit_background)
                setTextColor(fragment.requireActivity().resources.getColor(R.color.disableditemcolor))
            }
        } else {
            saveButton.apply {
                isEnabled = true
                setBackgroundResource(R.drawable.timeframebackground)
                // resolvedScheme is passed to setTextColor as a colour value, so it must be a
                // resolved ARGB int, not a resource id.
                setTextColor(resolvedScheme)
            }
        }
    }
}
