/*
 * Drives the OTP resend countdown from chronometer ticks. Each tick derives the seconds left by
 * comparing the chronometer's base with elapsed realtime, so the base must be set to a future
 * instant before the chronometer starts. When time runs out, the chronometer is stopped and hidden
 * and the fragment's resend link is shown.
 */
package com.brirafen.app.ui.login

import android.os.SystemClock
import android.view.View
import android.widget.Chronometer
import java.util.Locale

/**
 * Resend countdown of the OTP screen: shows the seconds left until the chronometer's base, then
 * stops it and shows "Resend OTP" in its place.
 */
class CallTimerTickListener(
    private val fragment: OtpFragment,
    private val chronometer: Chronometer
) : Chronometer.OnChronometerTickListener {

    override fun onChronometerTick(view: Chronometer?) {
        // Integer division truncates: 29.9 s left shows as 29, and 0.5 s gives 0, which already
        // ends the countdown.
        val secondsLeft = (chronometer.base - SystemClock.elapsedRealtime()) / 1000
        if (secondsLeft > 0) {
            // Locale.US keeps Western digits whatever the device locale, and %02d pads 5 to "05".
            chronometer.text = String.format(Locale.US, "00:%02d", secondsLeft)
        } else {
            chronometer.stop()
            chronometer.visibility = View.GONE
            // Without a binding, the chronometer is still stopped and hidden but the resend link
            // is not made visible.
            val binding = fragment.binding ?: return
            binding.resendOtp.visibility = View.VISIBLE
        }
    }
}
