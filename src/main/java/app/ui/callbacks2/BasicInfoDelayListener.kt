/*
 * Turns one Realtime Database read into the fragment's timeout. onDataChange sets timeoutMillis
 * and replaces countDownTimer with a new ExpiryCountdownTimer built from the same value, so both
 * start from one number.
 */
package app.ui.callbacks2

import app.webview.ExpiryCountdownTimer
import com.brirafen.app.ui.onBoarding.BasicInfoFragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Reads the single delay value that BasicInfoFragment waits for (CallbackHandler kind 21 before the
 * split) and starts its timer with it.
 */
class BasicInfoDelayListener(private val fragment: BasicInfoFragment) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
                // Falls back to 5000 ms when the stored value is missing.
                val delayMillis =
                    snapshot.getValue(Long::class.java) ?: 5000L
                with(fragment) {
                    timeoutMillis = delayMillis
                    countDownTimer = ExpiryCountdownTimer(this, delayMillis)
                }
    }

    override fun onCancelled(error: DatabaseError) {
        // Read errors are ignored
    }
}
