/*
 * Requests the next page of requested users when the scrolled view reaches the list's bottom, or
 * marks the list as complete when no cursor is left; pages are delivered to
 * RequestedResponseHandler code 1, which appends them.
 */
package app.helpcenter

import android.view.View
import androidx.lifecycle.asLiveData
import app.webview.ObserverAdapter
import com.brirafen.app.ui.home.menu.RequestedFragment
import java.util.HashMap

/**
 * Loads the next page of requested users once the list is scrolled to its end.
 */
class RequestedScrollListener(
    val fragment: RequestedFragment,

    ) : View.OnScrollChangeListener {
    override fun onScrollChange(
        v: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // The page load fires only on exact equality, so a position past or short of the list
        // height does nothing.
        if ((v!!.bottom + scrollY) == (fragment.binding!!.recyclerList.height)) {

            if (fragment.firstNextCursor == null && fragment.secondNextCursor == null) {
                fragment.requestedAdapter.hasMoreData = false
                fragment.requestedAdapter.notifyDataSetChanged()
            } else {
                val map = HashMap<String, String>()

                // An empty cursor is left out of the map; if both are empty the request goes out
                // with no cursor.
                fragment.firstNextCursor.let {
                    if (!it.isNullOrEmpty()) {
                        map.put("nextCursor_1", fragment.firstNextCursor!!)
                    }
                }
                fragment.secondNextCursor.let {
                    if (!it.isNullOrEmpty()) {
                        map.put("nextCursor_2", fragment.secondNextCursor!!)
                    }
                }
                fragment.requestedViewModel.repository.getRequestedUsers(map).asLiveData()
                    .observe(fragment.viewLifecycleOwner, ObserverAdapter(RequestedResponseHandler(fragment, 1), 23))
            }


        }
    }
}
