package app.ui.callbacks

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.AppUtils
import com.brirafen.app.ui.home.ViewProfileBinding
import com.brirafen.app.ui.home.ViewProfileFragment

/**
 * Adds each scroll's dy to fragment.photoIndex and shows the sticky header once that running total
 * reaches fragment.lastPosition. The threshold is computed once, on the first scroll after
 * lastPosition is -1, and is reused after that. Below the threshold, the header, badge and actions
 * are all hidden.
 */
class ViewProfileScrollListener(private val fragment: ViewProfileFragment, private val startPosition: Int, private val binding: ViewProfileBinding) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        fragment.photoIndex += dy
        // The threshold is the top of the first card with view type 12 plus 50dp, for example top
        // 400px with 50dp = 100px at density 2 gives 500. If that card is not laid out, or none
        // exists (index -1), it falls back to startPosition.
        if (fragment.lastPosition == -1) {
            val idx = fragment.cards.indexOfFirst { it.viewType == 12 }
            val view = (fragment.binding.recyclerView.layoutManager as LinearLayoutManager).findViewByPosition(idx)
            fragment.lastPosition = if (view != null) {
                AppUtils.dpToPx(fragment.requireContext(), 50) + view.top
            } else {
                startPosition
            }
        }
        if (fragment.photoIndex >= fragment.lastPosition) {
            binding.stickyHeader.visibility = View.VISIBLE
            // Once the header is shown, the badge appears only for verified profiles and the
            // actions are hidden when the navigation argument asks for it.
            binding.verifiedBadge.visibility = if (fragment.profile.is_verified) View.VISIBLE else View.GONE
            binding.headerActions.visibility = if (fragment.navArgs.hideActions) View.GONE else View.VISIBLE
        } else {
            binding.stickyHeader.visibility = View.GONE
            binding.verifiedBadge.visibility = View.GONE
            binding.headerActions.visibility = View.GONE
        }
    }
}
