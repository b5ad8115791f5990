package app.ui.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.brirafen.app.ui.home.ChatFragment
import kotlin.math.min

/**
 * kind chooses the behaviour: 0 loads older chat messages (kind 1, the scrollbar update, is
 * FastScrollerScrollListener). owner must be the type that kind casts to, or the cast throws.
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
                if (!f.isLoadingMessages && f.homeViewModel.usePubnub) {
                    if (!f.noMoreMessages) {
                        f.fetchMessages(false)
                    } else if (!f.historyFetched && f.chatArgs.hasOlderMessages) {
                        f.lastMessageDate?.let { f.fetchMessagesBefore(ArrayList(), false, it) }
                    }
                }
            }
        }
        }
    }
}
