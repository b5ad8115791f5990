/*
 * Holds one screen's views under their layout-id names and adds four getters that return the same
 * views under shorter names, so both naming styles reach one object. getRoot returns the
 * ConstraintLayout root; kind is kept as passed and is not a view.
 */
package app.ui.callbacks

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding of the Likes tab's layout (2131558553), built by hand in InvitesFragment.onViewCreated.
 * The field names follow the layout's ids; scrollHint, recyclerView and scrollView are the names
 * InvitesScrollListener and TabSelectionListener read the same views by.
 */
class FragmentInvitesBinding(
    val ukCookieFlRootinvites: ConstraintLayout,
    val ukCookieFlRoot: TextView,
    val afBillingTierInvitesRv: RecyclerView,
    val afBillingTierRv: NestedScrollView,
    val afBillingTierInvitesSrl: SwipeRefreshLayout,
    val kind: Int
) : ViewBinding {
    val scrollHint: TextView get() = ukCookieFlRoot
    val recyclerView: RecyclerView get() = afBillingTierInvitesRv
    val scrollView: NestedScrollView get() = afBillingTierRv
    val refreshLayout: SwipeRefreshLayout get() = afBillingTierInvitesSrl

    /**
     * The root is the first constructor argument, so callers must pass the layout's top view in
     * that position.
     */
    override fun getRoot(): ConstraintLayout = ukCookieFlRootinvites
}
