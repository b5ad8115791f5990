/*
 * Holds the views of one layout as constructor properties, filled by position from its caller.
 * Several arguments share a type (three LinearLayouts, two Buttons, two TextViews), so a swapped
 * argument compiles but binds the wrong view. The two getters give extra names for existing views,
 * and getRoot returns the ConstraintLayout root for the ViewBinding contract.
 */
package app.ui.callbacks

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding of the Select tab's layout (2131558707), built by hand in SelectFragment.onViewCreated
 * in the constructor's argument order.
 */
class FragmentSelectBinding(
    val rootLayout: ConstraintLayout,
    val reactivateButton: Button,
    val deactivatedLayout: LinearLayout,
    val retryButton: Button,
    val filterBadge: TextView,
    val emptyLayout: LinearLayout,
    val filterIcon: ImageView,
    val searchCount: TextView,
    val headerLayout: RelativeLayout,
    val recyclerView: RecyclerView,
    val progressLayout: LinearLayout,
    val swipeRefresh: SwipeRefreshLayout
) : ViewBinding {
    // The header title that MultiViewAdapter hides while the first row is on screen; SelectFragment
    // calls it filterBadge.
    val titleText: TextView get() = filterBadge
    val refreshLayout: SwipeRefreshLayout get() = swipeRefresh

    override fun getRoot(): ConstraintLayout = rootLayout
}
