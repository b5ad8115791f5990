package app.ui.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.brirafen.app.ui.home.ChatFragment
import kotlin.math.min

/**
 * kind chooses the behaviour: 0 loads older chat messages, 1 updates scrollbar state. owner must
 * be the type that kind casts to, or the cast throws.
 */
class ChatScrollListener(private val owner: Any, private val kind: Int) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (kind) {
    0 -> {
            // canScrollVertically(-1) is false only when the list is at its top.
            if (!recyclerView.canScrollVertically(-1)) {
                val f = owner as ChatFragment
                // Skipped while a load is running or before invites load, which avoids duplicate
                // fetches.
                if (!f.isLoadingMessages && f.homeViewModel.isInvitesLoaded) {
                    if (!f.noMoreMessages) {
                        f.fetchMessages(false)
                    } else if (!f.historyFetched && f.chatArgs.canLoadOlder) {
                        f.lastMessageDate?.let { f.fetchMessagesBefore(ArrayList(), false, it) }
                    }
                }
            }
        }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
    1 -> {
            // Recompute which scrollbars are needed and their thumb sizes and positions
            val scrollX = recyclerView.computeHorizontalScrollOffset()
            val scrollY = recyclerView.computeVerticalScrollOffset()
            val f = owner as c1.l_2
            val verticalContentLength = f.s.computeVerticalScrollRange()
            val verticalVisibleLength = f.r
            // A scrollbar is needed only when content exceeds the visible length and the visible
            // length is at least f.a.
            f.t = verticalContentLength - verticalVisibleLength > 0
                    && verticalVisibleLength >= f.a
            val horizontalContentLength = f.s.computeHorizontalScrollRange()
            val horizontalVisibleLength = f.q
            f.u = horizontalContentLength - horizontalVisibleLength > 0
                    && horizontalVisibleLength >= f.a
            if (f.t || f.u) {
                if (f.t) {
                    // Example: visible 500, content 2000, offset 300 gives a thumb centre of
                    // (250+300)*500/2000 = 137 and a length of min(500, 125) = 125.
                    f.l = ((verticalVisibleLength / 2f + scrollY) * verticalVisibleLength / verticalContentLength).toInt()
                    f.k =
                        min(verticalVisibleLength, verticalVisibleLength * verticalVisibleLength / verticalContentLength)
                }

                if (f.u) {
                    f.o = ((horizontalVisibleLength / 2f + scrollX) * horizontalVisibleLength / horizontalContentLength).toInt()
                    f.n = min(
                        horizontalVisibleLength,
                        horizontalVisibleLength * horizontalVisibleLength / horizontalContentLength
                    )
                }
                // Changed only from states 0 or 1; other states are left alone while scrolling.
                if (f.v == 0 || f.v == 1) {
                    f.l(1)
                }
            } else if (f.v != 0) {
                f.l(0)
            }
        }
        }
    }
}
