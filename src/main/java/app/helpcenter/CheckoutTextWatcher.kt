/*
 * Routes text change callbacks to a handler chosen by arity, casting target to that handler's
 * screen type where it is used. Code 3 refilters the checkout payment options after each edit.
 * Codes 6 and 8 cap a phone field at ten characters, gate its submit button and rewrite longer
 * pasted numbers. Code 7 validates a UPI VPA and rebuilds the pay button's tag, and any other code
 * refreshes SearchView state. For one edit, onTextChanged runs before afterTextChanged, so filters
 * and button state are already set when a phone number is rewritten, and that rewrite fires both
 * callbacks again.
 */
package app.helpcenter

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import app.checkout.CheckoutPhoneInput
import app.checkout.CheckoutPhoneSheet
import app.checkout.UpiIntentTag
import app.checkout.UpiPaymentController
import app.checkout.sheet.CheckoutSheet
import app.ui.binding.CardBinding
import app.ui.binding.MatchesFragmentBinding
import app.utils.StringChecks
import com.brirafen.app.ui.login.OtpFragment
import com.brirafen.app.utils.otp.OtpErrorView
import com.brirafen.app.utils.otp.OtpView
import com.cashfree.pg.core.api.state.PaymentMode
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption
import com.cashfree.pg.core.hidden.utils.ValidationUtil
import java.util.Locale

/**
 * The Cashfree checkout (3 CheckoutSheet search, 6 CheckoutPhoneSheet, 7 UpiPaymentController, 8
 * CheckoutPhoneInput) and AppCompat SearchView (any other value) text watchers that R8 merged into
 * MultiTextWatcher. Those SDKs bring their own, nothing in the app creates these, so this class
 * stays out of the build.
 */
class CheckoutTextWatcher(val target: Any, val arity: Int) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}

    /**
     * Code 3 does nothing here and filters in afterTextChanged instead, once the edit is complete.
     */
    override fun onTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {
        when (arity) {
            3 -> {}
            6 -> onEditableChangedG(sequence, start, count, after)
            7 -> onEditableChangedH(sequence, start, count, after)
            8 -> onEditableChangedI(sequence, start, count, after)
            else -> onEditableChangedJ(sequence, start, count, after)
        }
    }

    /**
     * Code 7 and the SearchView codes have no after-change step, so all of their work happens in
     * onTextChanged.
     */
    override fun afterTextChanged(editable: Editable?) {
        when (arity) {
            3 -> afterTextChangedD(editable)
            6 -> afterTextChangedG(editable)
            8 -> afterTextChangedI(editable)
            else -> {}
        }
    }

    private fun afterTextChangedD(editable: Editable?) {
        // A null editable becomes the text "null" through toString, and the options are then
        // filtered by that text.
        val s = editable.toString()

        // Create a new list to hold the filtered items
        val filteredList = mutableListOf<PaymentOption>()
        // Clear the previously selected option
        val checkoutSheet = target as CheckoutSheet
        // Every edit drops the earlier selection and disables confirm, so the user has to pick
        // again from the filtered list.
        checkoutSheet.filter.selectedOption = null

        // Disable the confirm button since no option is selected
        checkoutSheet.confirmButton.setEnabled(false)

        // Keep the options whose display name or nick contains the entered text
        for (option in checkoutSheet.paymentOptions) {
            // Matching is a case-insensitive substring test on display or nick in the default
            // locale. Empty text matches every option.
            if (option.display.lowercase(Locale.getDefault()).contains(s.lowercase(Locale.getDefault())) ||
                option.nick.lowercase(Locale.getDefault()).contains(s.lowercase(Locale.getDefault()))) {
                // For example, typing "bank" keeps an option displayed as "Net Banking" and drops
                // one whose display and nick both lack it.
                filteredList.add(option)
            }
        }

        // Replace the shown options with the filtered ones
        checkoutSheet.filter.items.clear()
        checkoutSheet.filter.items.addAll(filteredList)
        // The items list is refilled in place before applyFilter runs.
        checkoutSheet.filter.applyFilter()
    }

    private fun onEditableChangedG(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // At exactly 10 characters, a LengthFilter(10) caps further typing. Below 10, all filters
        // are removed, so a longer paste (for example one with "+91") still reaches
        // afterTextChangedG whole. Each edit also clears the field error. Submit is enabled only
        // for exactly 10 characters together with a non-null submit tag.
        if (sequence.length == 10) {
            // A new array replaces all filters on each call, so any other filter set on
            // phoneEditText is dropped.
            val filterArray = arrayOfNulls<InputFilter>(1)
            filterArray[0] = InputFilter.LengthFilter(10)
            (target as CheckoutPhoneSheet).phoneEditText.filters = filterArray
        } else {
            val filterArray = arrayOfNulls<InputFilter>(0)
            (target as CheckoutPhoneSheet).phoneEditText.filters = filterArray
        }
        (target as CheckoutPhoneSheet).phoneLayout.error = ""
        (target as CheckoutPhoneSheet).phoneLayout.isErrorEnabled = false

        (target as CheckoutPhoneSheet).submitButton.isEnabled =
            sequence.length == 10 && (target as CheckoutPhoneSheet).submitButton.tag != null
    }

    private fun afterTextChangedG(editable: Editable?) {
        val s = editable.toString()
        // target is cast once here, while the onTextChanged handler casts it on every access. Both
        // throw ClassCastException for another type.
        val fragment = target as CheckoutPhoneSheet
        // Only text longer than 10 characters is rewritten. "+91" followed by ten digits leaves
        // the ten digits, and a leading "0" is dropped. Any other over-long text keeps its first
        // 10 characters.
        val processedNumber =
            if (s.length > 10) {
                // For example, "+911234567890" becomes "1234567890", and so does "01234567890".
                // "+91" with eleven digits leaves eleven, which the next pass through this watcher
                // cuts to its first ten or strips of a leading 0.
                if (s.startsWith("+91")) {
                    // Remove the "+91" from the beginning
                    s.substring(3)
                } else if (s.startsWith("0")) {
                    // Remove the "0" from the beginning
                    s.substring(1)
                } else {
                    // Take the first 10 digits
                    s.substring(0, 10)
                }
            } else {
                // Null here means no setText call, so text of ten characters or fewer never fires
                // the watcher again from this method.
                null
            }

        // Update the editText only if the number was processed
        processedNumber?.let {
            // setText runs this watcher again. Every rewrite is shorter than its input, so the
            // repeats stop once the text is 10 characters or fewer.
            fragment.phoneEditText.setText(it)
        }
    }

    private fun onEditableChangedH(sequence: CharSequence, start: Int, count: Int, after: Int) {
        val vpa = sequence.toString()
        (target as UpiPaymentController).apply {
            // The error is cleared on every keystroke before the new text is checked, so an old
            // message never stays next to edited text.
            vpaLayout.error = ""
            vpaLayout.isErrorEnabled = false

            // The pay button tag is rebuilt with the current VPA on every keystroke. The button is
            // enabled only for non-empty text that ValidationUtil.isUpiVpaValid accepts.
            payButton.tag = UpiIntentTag(PaymentMode.UPI_COLLECT, vpa, null, "UPI")
            // isEmptyText is checked first, so an empty VPA never reaches isUpiVpaValid and the
            // button stays disabled.
            payButton.isEnabled = if (StringChecks.isEmptyText(vpa))
                false
            else if (ValidationUtil.isUpiVpaValid(vpa))
                true
            else false
        }
    }

    private fun onEditableChangedI(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // Same length, filter, error and submit rules as the CheckoutPhoneSheet handler, applied
        // to CheckoutPhoneInput.
        if (sequence.length == 10) {
            // As in the other phone handler, the array is rebuilt on each call rather than shared.
            val filterArray = arrayOfNulls<InputFilter>(1)
            filterArray[0] = InputFilter.LengthFilter(10)
            (target as CheckoutPhoneInput).phoneEditText.filters = filterArray
        } else {
            val filterArray = arrayOfNulls<InputFilter>(0)
            (target as CheckoutPhoneInput).phoneEditText.filters = filterArray
        }
        (target as CheckoutPhoneInput).phoneLayout.error = ""
        (target as CheckoutPhoneInput).phoneLayout.isErrorEnabled = false

        (target as CheckoutPhoneInput).submitButton.isEnabled =
            sequence.length == 10 && (target as CheckoutPhoneInput).submitButton.tag != null
    }

    private fun afterTextChangedI(editable: Editable?) {
        val s = editable.toString()
        val fragment = target as CheckoutPhoneInput
        // Same normalisation as afterTextChangedG. The recursion through setText ends the same
        // way.
        val processedNumber =
            if (s.length > 10) {
                if (s.startsWith("+91")) {
                    // Remove the "+91" from the beginning
                    s.substring(3)
                } else if (s.startsWith("0")) {
                    // Remove the "0" from the beginning
                    s.substring(1)
                } else {
                    // Take the first 10 digits
                    s.substring(0, 10)
                }
            } else {
                null
            }

        // Update the editText only if the number was processed
        processedNumber?.let {
            // setText here fires this watcher again with the shorter text, through
            // onEditableChangedI and then this method.
            fragment.phoneEditText.setText(it)
        }
    }

    private fun onEditableChangedJ(sequence: CharSequence, start: Int, count: Int, after: Int) {
        val sv = target as SearchView
        // The text is read from f0, not from sequence.
        sv.L0 = sv.f0.text
        val empty = TextUtils.isEmpty(sv.L0)
        // x gets true when the text is non-empty, and t and w are called afterwards in that order.
        sv.x(!empty)
        var visibility = View.VISIBLE
        // m0 is visible only when K0 is true, D0 is false and the text is empty. Only in that case
        // is k0 hidden; otherwise k0 keeps its current visibility.
        if (sv.K0 && !sv.D0 && empty) {
            sv.k0.visibility = View.GONE
        } else {
            visibility = View.GONE
        }
        // For example, with K0 true, D0 false and empty text, k0 goes GONE and m0 VISIBLE. Typing
        // one character leaves k0 as it was and hides m0.
        sv.m0.visibility = visibility
        sv.t()
        sv.w()
        sequence.toString()
    }
}
