/*
 * Passes a click on one of five rating icons to the dialog, choosing the icon and method by
 * clickType.
 */
package app.dialogs

import android.view.View
import android.widget.ImageView
import app.ui.binding.FeedbackBinding

class RateClickListener(
    private val host: LikedLockDialog,
    private val binding: FeedbackBinding,
    private val clickType: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Values 0 to 2 go to onOptionClicked and 3 goes to onRateClicked; any other value, such
        // as 4 or -1, sends rate5 to onRateClicked.
        when (clickType) {
            0 -> host.onOptionClicked(binding.rate1 as ImageView)
            1 -> host.onOptionClicked(binding.rate2 as ImageView)
            2 -> host.onOptionClicked(binding.rate3 as ImageView)
            3 -> host.onRateClicked(binding.rate4 as ImageView)
            else -> host.onRateClicked(binding.rate5 as ImageView)
        }
    }
}
