/*
 * Launches the in-app review once the review-info request finishes, then closes the dialog that
 * asked for it. Only kind 1 acts, and only on success. When the task failed, nothing is launched
 * and the dialog stays open.
 */
package app.dispatch

import android.app.Activity
import androidx.fragment.app.DialogFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

/**
 * The in-app review of LikedLockDialog (kind 1 of the merged TaskDispatcher): once
 * requestReviewFlow of [owner] (the ReviewManager) completes, the review flow is launched on
 * [first] (the activity) and [second] (the dialog) is dismissed.
 */
class ReviewFlowListener(
    @JvmField val owner: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int,
) : OnCompleteListener<ReviewInfo> {

    override fun onComplete(task: Task<ReviewInfo>) {
        when (kind) {
            1 -> {
                // Launches the review flow unless it was already shown.
                if (task.isSuccessful) {
                    // The result is read only after isSuccessful, because reading it from a failed
                    // task throws.
                    val reviewInfo = task.result
                    val reviewManager = owner as ReviewManager
                    // Play decides whether the flow is shown; its task is not awaited here.
                    val activity: Activity = first as Activity
                    reviewManager.launchReviewFlow(activity, reviewInfo)
                    (second as DialogFragment).dismiss()
                }
                return
            }
        }
    }
}
