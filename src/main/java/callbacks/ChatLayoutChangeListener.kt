/*
 * Listens for layout changes on a view and defers the chat list's scroll check to the list's
 * message queue.
 */
package callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.ChatScrollRunnable
import com.brirafen.app.ui.home.ChatFragment

/**
 * Keeps the newest chat message in view when the list shrinks (the keyboard opens): posts
 * ChatScrollRunnable, which scrolls to the last row after the new layout.
 */
class ChatLayoutChangeListener(
    private val list: RecyclerView,
    private val fragment: ChatFragment
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Posts on every layout change, even one with unchanged bounds; the runnable compares
        // bottom with oldBottom itself.
        list.post(ChatScrollRunnable(bottom, oldBottom, fragment))
    }
}
