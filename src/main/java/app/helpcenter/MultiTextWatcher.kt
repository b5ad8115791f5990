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
 * One TextWatcher shared by several screens. arity picks the target type and the handlers: 0
 * CardBinding, 1 MatchesFragmentBinding, 2 OtpFragment, 3 CheckoutSheet, 4 OtpErrorView, 5
 * OtpView, 6 CheckoutPhoneSheet, 7 UpiPaymentController, 8 CheckoutPhoneInput, any other value
 * SearchView. A target of the wrong type fails its cast on the first edit.
 */
class MultiTextWatcher(val target: Any, val arity: Int) : TextWatcher {

    /**
     * No arity reacts before a change.
     */
    override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {
        when (arity) {
            0 -> ignoreSequenceA(sequence, start, count, after)
            1 -> ignoreSequenceB(sequence, start, count, after)
            2 -> ignoreSequenceC(sequence, start, count, after)
            3 -> ignoreSequenceD(sequence, start, count, after)
            4 -> ignoreSequenceE(sequence, start, count, after)
            5 -> ignoreSequenceF(sequence, start, count, after)
            6 -> ignoreSequenceG(sequence, start, count, after)
            7 -> ignoreSequenceH(sequence, start, count, after)
            8 -> ignoreSequenceI(sequence, start, count, after)
            else -> ignoreSequenceJ(sequence, start, count, after)
        }
    }

    private fun ignoreSequenceA(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    private fun ignoreSequenceB(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    private fun ignoreSequenceC(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    private fun ignoreSequenceD(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    private fun ignoreSequenceE(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    private fun ignoreSequenceF(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    private fun ignoreSequenceG(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    private fun ignoreSequenceH(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    private fun ignoreSequenceI(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    private fun ignoreSequenceJ(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    override fun onTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {
        when (arity) {
            0 -> onEditableChangedA(sequence, start, count, after)
            1 -> onEditableChangedB(sequence, start, count, after)
            2 -> onEditableChangedC(sequence, start, count, after)
            3 -> onEditableChangedD(sequence, start, count, after)
            4 -> onEditableChangedE(sequence, start, count, after)
            5 -> onEditableChangedF(sequence, start, count, after)
            6 -> onEditableChangedG(sequence, start, count, after)
            7 -> onEditableChangedH(sequence, start, count, after)
            8 -> onEditableChangedI(sequence, start, count, after)
            else -> onEditableChangedJ(sequence, start, count, after)
        }
    }

    /**
     * Arities 4, 5, 7 and anything above 8 react only in onTextChanged.
     */
    override fun afterTextChanged(editable: Editable?) {
        when (arity) {
            0 -> afterTextChangedA(editable)
            1 -> afterTextChangedB(editable)
            2 -> afterTextChangedC(editable)
            3 -> afterTextChangedD(editable)
            4 -> ignoreEditableA(editable)
            5 -> ignoreEditableB(editable)
            6 -> afterTextChangedG(editable)
            7 -> ignoreEditableC(editable)
            8 -> afterTextChangedI(editable)
            else -> {}
        }
    }

    private fun onEditableChangedA(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    /**
     * The counter assumes a 150-character limit, so 40 characters shows "Characters left: 110". It
     * goes negative if the field accepts more.
     */
    private fun afterTextChangedA(editable: Editable?) {
        if (editable != null) {
            ((target as CardBinding).captionView as TextView).text =
                "Characters left: ${150 - editable.length}"
        }
    }

    private fun onEditableChangedB(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    /**
     * Same counter as arity 0, measured against 350.
     */
    private fun afterTextChangedB(editable: Editable?) {
        if (editable != null) {
            ((target as MatchesFragmentBinding).captionView as TextView).text =
                "Characters left: ${350 - editable.length}"
        }
    }

    private fun onEditableChangedC(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    private fun afterTextChangedC(editable: Editable?) {
        val fragment = target as OtpFragment
        fragment.updateVerifyButton()
    }

    private fun onEditableChangedD(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    private fun afterTextChangedD(editable: Editable?) {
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
                filteredList.add(option)
            }
        }

        // Replace the shown options with the filtered ones
        checkoutSheet.filter.items.clear()
        checkoutSheet.filter.items.addAll(filteredList)
        // The items list is refilled in place before applyFilter runs.
        checkoutSheet.filter.applyFilter()
    }

    private fun ignoreEditableA(editable: Editable?) {
        // no-op
    }

    private fun ignoreEditableB(editable: Editable?) {
        // no-op
    }

    private fun onEditableChangedE(sequence: CharSequence, start: Int, count: Int, after: Int) {
        val v = target as OtpErrorView
        // The keyboard is hidden only when the length equals digitCount exactly.
        if (sequence.toString().length == v.digitCount) {
            val inputMethodManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    private fun onEditableChangedF(sequence: CharSequence, start: Int, count: Int, after: Int) {
        val view = target as OtpView
        if (sequence.toString().length == view.digitCount) {
            val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    private fun onEditableChangedG(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // At exactly 10 characters, a LengthFilter(10) caps further typing. Below 10, all filters
        // are removed, so a longer paste (for example one with "+91") still reaches
        // afterTextChangedG whole. Each edit also clears the field error. Submit is enabled only
        // for exactly 10 characters together with a non-null submit tag.
        if (sequence.length == 10) {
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
        val fragment = target as CheckoutPhoneSheet
        // Only text longer than 10 characters is rewritten. "+91" followed by ten digits leaves
        // the ten digits, and a leading "0" is dropped. Any other over-long text keeps its first
        // 10 characters.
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
            // setText runs this watcher again. Every rewrite is shorter than its input, so the
            // repeats stop once the text is 10 characters or fewer.
            fragment.phoneEditText.setText(it)
        }
    }

    private fun onEditableChangedH(sequence: CharSequence, start: Int, count: Int, after: Int) {
        val vpa = sequence.toString()
        (target as UpiPaymentController).apply {
            vpaLayout.error = ""
            vpaLayout.isErrorEnabled = false

            // The pay button tag is rebuilt with the current VPA on every keystroke. The button is
            // enabled only for non-empty text that ValidationUtil.isUpiVpaValid accepts.
            payButton.tag = UpiIntentTag(PaymentMode.UPI_COLLECT, vpa, null, "UPI")
            payButton.isEnabled = if (StringChecks.isEmptyText(vpa))
                false
            else if (ValidationUtil.isUpiVpaValid(vpa))
                true
            else false
        }
    }

    private fun ignoreEditableC(editable: Editable?) {
        // no-op
    }

    private fun onEditableChangedI(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // Same length, filter, error and submit rules as the CheckoutPhoneSheet handler, applied
        // to CheckoutPhoneInput.
        if (sequence.length == 10) {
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
            fragment.phoneEditText.setText(it)
        }
    }

    private fun onEditableChangedJ(sequence: CharSequence, start: Int, count: Int, after: Int) {
        val sv = target as SearchView
        // The text is read from f0, not from sequence.
        sv.L0 = sv.f0.text
        val empty = TextUtils.isEmpty(sv.L0)
        sv.x(!empty)
        var visibility = View.VISIBLE
        // m0 is visible only when K0 is true, D0 is false and the text is empty. Only in that case
        // is k0 hidden; otherwise k0 keeps its current visibility.
        if (sv.K0 && !sv.D0 && empty) {
            sv.k0.visibility = View.GONE
        } else {
            visibility = View.GONE
        }
        sv.m0.visibility = visibility
        sv.t()
        sv.w()
        sequence.toString()
    }
}
