package app.chat.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * On every scroll of the observed view, this sends the header list's horizontal offset and last
 * fully visible index to MatchesAdapter. The scroll arguments it receives are ignored.
 */
class ScrollChangeListener(
    val header: RecyclerViewHolder,
    val callback: MatchesAdapter
) : View.OnScrollChangeListener {
    override fun onScrollChange(
        v: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // 1. Get the current horizontal scroll offset from the RecyclerView
        //    This tells you how many pixels the content has moved to the left
        val scrollOffset = header.binding.recyclerView.computeHorizontalScrollOffset()

        // 2. Get the LayoutManager to find out which items are visible
        val layoutManager = header.binding.recyclerView.layoutManager as LinearLayoutManager

        // 3. Find the currently visible range of items
        //    (We check for the last *fully* visible item)
        // The index is -1 when no fully visible item is found.
        val lastVisibleIndex = layoutManager.findLastCompletelyVisibleItemPosition()
        callback.linkedRvScrolled.invoke(scrollOffset, lastVisibleIndex)
    }
}
