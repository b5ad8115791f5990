/*
 * Routes a click on a list row to a callback chosen by kind, casting owner to whatever that kind
 * stores. Kind 1 reports a like to ProfileAdapter, 2 calls a ButtonOrProfileAdapter's
 * MenuCallback, 0 opens a DiscoverAdapter section's details unless its flag is true, and 3 runs
 * the action stored at position.
 */
package app.chat.ui

import android.view.View
import app.chat.AppUtils
import app.ui.callbacks.MenuCallback
import com.brirafen.app.data.model.profile.DiscoverAdd

class ActionClickListener(
    val owner: Any,
    val position: Int,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            1 -> {
                val a = owner as ProfileAdapter
                AppUtils.disableViewBriefly(view!!)
                // The like callback gets an index two below the adapter position, so position 2 is
                // reported as 0.
                val index = position - 2
                a.likeClicked.invoke(index)
            }

            2 -> {
                val a = owner as ButtonOrProfileAdapter
                val b = a.listener as MenuCallback
                b.invoke(position)
            }

            0 -> {
                val a = owner as DiscoverAdapter
                val items = a.items as ArrayList<Pair<DiscoverAdd, Boolean>>
                if (!items[position].second) {
                    (a.tips as ChatAdapter).profileListener.openDetails(items[position].first)
                }
            }

            3 -> {
                val a = owner as ArrayList<Pair<*, () -> Unit>>

                AppUtils.disableViewBriefly(view!!)
                a[position].second.invoke()
            }


        }
    }
}
