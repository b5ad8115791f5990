package callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brirafen.app.ui.home.ChatFragment

/**
 * Keeps the newest chat message in view when the list shrinks (the keyboard opens): scrolls to
 * the last row after the new layout.
 */
class ChatLayoutChangeListener(
    private val list: RecyclerView,
    private val fragment: ChatFragment
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (bottom < oldBottom) {
            val count = list.adapter?.itemCount ?: 0
            if (count > 0) list.post { list.scrollToPosition(count - 1) }
        }
    }
}
