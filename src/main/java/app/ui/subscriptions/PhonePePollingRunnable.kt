/*
 * Runnable that reposts itself until a caller removes it from its handler. In mode 0 it asks the
 * view model for the mandate status of fragment.selectedUpiApp every 10000 ms on pollHandler. In
 * any other mode it advances paymentOptionIndex and writes up to three dots every 250 ms on
 * mainHandler.
 */
package app.ui.subscriptions

import com.brirafen.app.ui.subscriptions.PhonePeFragment
import app.background.checkMandateStatusTask
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.util.HashMap

/** Runnable that polls mandate status every 10 s, or cycles through loading-state dot patterns. */
class PhonePePollingRunnable(
    val fragment: PhonePeFragment,
    val mode: Int,
) : Runnable {

    override fun run() {
        if (mode == 0) {
            val verifyVpaData: HashMap<String?, Any?> = hashMapOf<String?, Any?>(
                "subscription_id" to fragment.selectedUpiApp!!
            )
            val model = fragment.phonePeViewModel
            model.viewModelScope.launch { checkMandateStatusTask(model, verifyVpaData as HashMap<String, Any>) }
            fragment.pollHandler.postDelayed(this, 10000)
        } else {
            fragment.paymentOptionIndex++
            val dots: String = StringBuilder()
                .apply { repeat(fragment.paymentOptionIndex % 4) { append(".") } }
                .toString()
            fragment.binding.subtitleText.text = dots
            fragment.mainHandler.postDelayed(this, 250)
        }
    }
}
