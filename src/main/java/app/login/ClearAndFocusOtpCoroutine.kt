/*
 * Waits 400 ms, then empties and shows the OTP field and empties and hides the error view. It then
 * focuses the field and asks the input method manager to show the keyboard.
 */
package app.login

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.chat.AppUtils
import com.brirafen.app.ui.login.OtpFragment
import kotlinx.coroutines.delay

/**
 * Clears OTP field, sets visibility, and focuses input after a short delay.
 */
suspend fun OtpFragment.clearAndFocusOtp(): Unit {
    delay(400L)
    binding.otpView.setText("")
    binding.otpErrorView.setText("")
    binding.otpView.setVisibility(View.VISIBLE)
    binding.otpErrorView.setVisibility(View.GONE)
    val context: Context = this.requireContext()
    val otp: View = this.binding.otpView
    // The keyboard is requested only if focus was granted. An exception from the cast or the call
    // is recorded and printed and not rethrown.
    try {
        if (otp.requestFocus()) {
            val inputMethodService: Any? = context.getSystemService("input_method")
            (inputMethodService as InputMethodManager).showSoftInput(otp, 1)
        }
    } catch (e: Exception) {
        AppUtils.recordException(e)
        e.printStackTrace()
    }
}
