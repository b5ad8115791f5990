/*
 * After a half-second pause, replaces the rating question with a thank-you message, shows the
 * feedback button and then stores the SHOW_LIKED_LOCK flag.
 */
package app.dialogs

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.delay
import app.ui.binding.FeedbackBinding
import com.brirafen.app.data.dataStore.DataStore

class ShowThanksJob(
    private val binding: FeedbackBinding,
    private val owner: LikedLockDialog
) {
    suspend fun run() {
        // Uses the binding captured at construction; cancelling during this delay leaves both the
        // screen and the stored flag unchanged.
        delay(500L)
        (binding.messageText as TextView).text =
            "Thank you. Please take a minute to tell us how we can improve."
        (binding.messageText as TextView).visibility = View.VISIBLE
        (binding.divider as View).visibility = View.VISIBLE
        (binding.questionText as TextView).visibility = View.GONE
        (binding.rateLayout as LinearLayout).visibility = View.GONE
        (binding.feedbackButton as Button).visibility = View.VISIBLE
        owner.dataStore.setValue(DataStore.SHOW_LIKED_LOCK, true)
    }
}
