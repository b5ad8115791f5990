/*
 * Shows a scroll hint once the view scrolls past a threshold. It requests the next page of likes,
 * using the stored cursor, when the scroll reaches the list's bottom.
 */
package app.ui.callbacks

import android.view.View
import android.widget.TextView
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.RecyclerView
import app.webview.ObserverAdapter

class InvitesScrollListener(val scrollThreshold: Int, val fragment: InvitesFragment) : View.OnScrollChangeListener {
  override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
    if (scrollY > scrollThreshold) {
      (fragment.binding!!.scrollHint as TextView).visibility = View.VISIBLE
    } else {
      (fragment.binding!!.scrollHint as TextView).visibility = View.INVISIBLE
    }
    // Load the next page once the bottom of the list is reached
    if (v.bottom + scrollY == (fragment.binding!!.recyclerView as RecyclerView).height) {
      // With no nextCursor nothing is requested. Each time the bottom equality holds and a cursor
      // exists, a fresh request is started and observed on the view lifecycle.
      fragment.homeViewModel.invitesData?.nextCursor?.let {
        val params = hashMapOf(kotlin.Pair("nextCursor", it))
        fragment.invitesViewModel.getLikesList(params).asLiveData().observe(fragment.viewLifecycleOwner, ObserverAdapter(app.ui.callbacks.InviteResultHandler(0, fragment), 6))
      }
    }
  }
}
