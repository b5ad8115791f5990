/*
 * Holds the OTP screen's views as passed to the constructor, with no inflate or bind helper. The
 * three getters give second names to existing views: otpView, resendText and editNumberText are
 * the same objects as otpEt, wrongOtpCode and support, so a change through either name affects one
 * view.
 */
package com.brirafen.app.ui.login

import android.widget.Chronometer
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.brirafen.app.utils.otp.OtpErrorView
import com.brirafen.app.utils.otp.OtpView

/**
 * Binding of the OTP screen (layout 2131558674). wrongOtpCode and support are the two links shown
 * after a wrong code; the OTP handlers call them resendText and editNumberText.
 */
class FragmentOtpBinding(
    private val rootView: ConstraintLayout,
    val verifyButton: TextView,
    val otpErrorView: OtpErrorView,
    val otpEt: OtpView,
    val chronometer: Chronometer,
    val phoneNumberText: TextView,
    val progressBar: ProgressBar,
    val resendOtp: TextView,
    val support: TextView,
    val wrongOtpCode: TextView
) : ViewBinding {

    val otpView: OtpView get() = otpEt
    val resendText: TextView get() = wrongOtpCode
    val editNumberText: TextView get() = support

    /**
     * Narrows ViewBinding's View return type to the ConstraintLayout root.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
