/*
 * After a half-second pause, replaces the rating question with a request for a store review and
 * swaps the rating row for the review button.
 */
package app.dialogs

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.delay

class ShowReviewPromptJob(private val owner: LikedLockDialog) {
    suspend fun run() {
        // owner.binding is read only after the pause, so the !! throws if the view was destroyed
        // while waiting.
        delay(500L)
        (owner.binding!!.messageText as TextView).text =
            "Thank you! Could you take a minute to leave us a review on Google Play Store? \uD83D\uDE4F"
        (owner.binding!!.questionText as TextView).visibility = View.GONE
        (owner.binding!!.messageText as TextView).visibility = View.VISIBLE
        (owner.binding!!.divider as View).visibility = View.VISIBLE
        (owner.binding!!.rateLayout as LinearLayout).visibility = View.GONE
        (owner.binding!!.reviewButton as Button).visibility = View.VISIBLE
    }
}
