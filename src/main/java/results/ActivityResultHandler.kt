/*
 * Reacts to the return from an external UPI app on the payment screen by restarting the fragment's
 * mandate polling. It ignores the result payload and relies only on state the fragment holds:
 * selectedUpiApp, the poll handler and the poll runnable.
 */
package results

import androidx.activity.result.ActivityResultCallback
import com.brirafen.app.ui.subscriptions.PhonePeFragment

/**
 * Activity results of the PhonePe screen (kind 16): back from the UPI app, the mandate that
 * PhonePeResponseHandler kind 2 kept in selectedUpiApp is polled as in the collect flow, until
 * PhonePeResponseHandler kind 3 sees it ACTIVE, FAILED or CANCELLED.
 */
class ActivityResultHandler(
    private val fragment: PhonePeFragment,
    private val kind: Int
) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        // No mandate was made (the UPI app could not be opened): there is nothing to poll.
        if (fragment.selectedUpiApp == null) return
        // A return while a poll chain runs restarts it rather than starting a second one.
        fragment.pollHandler.removeCallbacks(fragment.pollRunnable)
        // Posting rather than running inline queues the first poll after the current callback
        // returns.
        fragment.pollHandler.post(fragment.pollRunnable)
    }
}
