/*
 * Sends each of the three TextWatcher callbacks through a when on arity to a per-target handler,
 * with target held as Any and cast inside the handler that needs it. For arities 0 to 2 the real
 * work happens after the change: updating a characters-left label or the OTP fragment's verify
 * button. For 4 and 5 it happens during the change: hiding the soft keyboard once the text reaches
 * the view's digit count. No state is kept between callbacks.
 */
package app.helpcenter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.brirafen.app.databinding.EditIceBreakerBinding
import com.brirafen.app.databinding.MyStoryBinding
import com.brirafen.app.ui.login.OtpFragment
import com.brirafen.app.utils.otp.OtpErrorView
import com.brirafen.app.utils.otp.OtpView

/**
 * One TextWatcher shared by several screens. arity picks the target type and the handlers: 0
 * EditIceBreakerBinding, 1 MyStoryBinding, 2 OtpFragment, 4 OtpErrorView, 5 OtpView (the Cashfree
 * checkout and SearchView arities are in CheckoutTextWatcher). A target of the wrong type fails its
 * cast on the first edit.
 */
class MultiTextWatcher(val target: Any, val arity: Int) : TextWatcher {

    /**
     * Every arity, including those without a dedicated handler, ends in a no-op here.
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

    /**
     * Arities 4 and 5 do their work here. 0, 1 and 2 reach no-ops, and any other arity falls
     * through to the empty else.
     */
    override fun onTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {
        when (arity) {
            0 -> onEditableChangedA(sequence, start, count, after)
            1 -> onEditableChangedB(sequence, start, count, after)
            2 -> onEditableChangedC(sequence, start, count, after)
            4 -> onEditableChangedE(sequence, start, count, after)
            5 -> onEditableChangedF(sequence, start, count, after)
            else -> {}
        }
    }

    /**
     * Only arities 0, 1 and 2 do work after a change. 4, 5 and 7 hit no-ops, and every other arity
     * falls through to the empty else.
     */
    override fun afterTextChanged(editable: Editable?) {
        when (arity) {
            0 -> afterTextChangedA(editable)
            1 -> afterTextChangedB(editable)
            2 -> afterTextChangedC(editable)
            4 -> ignoreEditableA(editable)
            5 -> ignoreEditableB(editable)
            7 -> ignoreEditableC(editable)
            else -> {}
        }
    }

    private fun onEditableChangedA(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    /**
     * Shows the remaining characters against a limit of 150: with 40 characters typed the label
     * reads "Characters left: 110". The label is left unchanged when editable is null.
     */
    private fun afterTextChangedA(editable: Editable?) {
        if (editable != null) {
            ((target as EditIceBreakerBinding).characterText as TextView).text =
                "Characters left: ${150 - editable.length}"
        }
    }

    private fun onEditableChangedB(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    /**
     * Same as afterTextChangedA but against 350: 100 characters typed gives "Characters left:
     * 250".
     */
    private fun afterTextChangedB(editable: Editable?) {
        if (editable != null) {
            ((target as MyStoryBinding).charactersLeft as TextView).text =
                "Characters left: ${350 - editable.length}"
        }
    }

    private fun onEditableChangedC(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    private fun afterTextChangedC(editable: Editable?) {
        // Calls updateVerifyButton on every edit whatever editable holds, including null.
        val fragment = target as OtpFragment
        fragment.updateVerifyButton()
    }

    private fun onEditableChangedD(sequence: CharSequence, start: Int, count: Int, after: Int) {
        // no-op
    }

    private fun ignoreEditableA(editable: Editable?) {
        // no-op
    }

    private fun ignoreEditableB(editable: Editable?) {
        // no-op
    }

    private fun onEditableChangedE(sequence: CharSequence, start: Int, count: Int, after: Int) {
        val v = target as OtpErrorView
        // Hides the soft keyboard only when the text length equals digitCount exactly, for example
        // on the sixth digit when digitCount is 6. A shorter or longer text does nothing, and the
        // flags value 0 asks for no special hiding behaviour.
        if (sequence.toString().length == v.digitCount) {
            val inputMethodManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    private fun onEditableChangedF(sequence: CharSequence, start: Int, count: Int, after: Int) {
        val view = target as OtpView
        // Same rule as onEditableChangedE, but for an OtpView target, using that view's own
        // digitCount and window token.
        if (sequence.toString().length == view.digitCount) {
            val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    private fun ignoreEditableC(editable: Editable?) {
        // no-op
    }
}
