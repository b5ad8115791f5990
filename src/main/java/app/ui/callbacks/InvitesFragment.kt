/*
 * Shows a two-column grid of invites and likes, binding its views by hand and filling a
 * ProfileAdapter from data cached in the activity-wide HomeViewModel. onViewCreated installs a
 * placeholder adapter. onResume then styles the status bar and calls updateInvites, which waits
 * for ownInfo and then builds the real adapter, layout manager, scroll listener and refresh
 * listener. If the shared invitesData is missing, or has no invites while ownInfo reports pending
 * invitations, it subscribes to the repository's invites-and-likes flow; otherwise populateAdapter
 * copies the cached lists in. The binding and invitesSource exist only from onViewCreated until
 * onDestroyView.
 */
package app.ui.callbacks

import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.chat.AppUtils
import app.chat.GridSpacingDecoration
import app.chat.ui.ActionCallback
import app.chat.ui.ProfileAdapter
import app.core.dispatch.MultiTypeDelegate
import androidx.viewbinding.ViewBindings
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.fragment.app.activityViewModels
import app.chat.AnalyticsManager
import app.webview.BaseHiltFragment
import app.webview.CallbackLambda
import app.webview.ObserverAdapter
import app.webview.UnitLambda
import com.brirafen.app.R
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.InvitesViewModel
import androidx.lifecycle.asLiveData

class InvitesFragment : BaseHiltFragment(4) {
    /**
     * Assigned in onViewCreated only after every required view is found.
     */
    lateinit var navController: NavController

    /**
     * Kept so populateAdapter can remove the previous decoration before adding a new one; without
     * that, each refill would stack another set of spacing on the grid.
     */
    var gridSpacingDecoration: GridSpacingDecoration? = null

    /**
     * Non-null only from onViewCreated until onDestroyView, so each `binding!!` here assumes the
     * view exists.
     */
    var binding: FragmentInvitesBinding? = null

    // The tab's own view model and the activity's shared one
    val invitesViewModel: InvitesViewModel by viewModels()

    val homeViewModel: HomeViewModel by activityViewModels()

    lateinit var eventLogger: AnalyticsManager

    /**
     * Holds the placeholder adapter from onViewCreated until updateInvites replaces it with the
     * real one.
     */
    lateinit var inviteAdapter: ProfileAdapter
    var isFirstLoad = true

    /**
     * Replaces the adapter's invites and users with the lists in homeViewModel.invitesData, which
     * must be non-null here, then rebuilds the grid spacing and redraws everything.
     */
    fun populateAdapter() {
        inviteAdapter.showingPlaceholder = false
        // The pending-invitation count from ownInfo, or 0 while ownInfo is still null.
        inviteAdapter.reviewCount =
            if (homeViewModel.ownInfo != null)
                homeViewModel.ownInfo!!.pending_invitations_count
            else
                0
        inviteAdapter.invitesList.clear()
        inviteAdapter.invitesList.addAll(
            homeViewModel.invitesData!!.invites
        )
        val count: Int = inviteAdapter.likesYouList.size
        inviteAdapter.likesYouList.clear()
        inviteAdapter.likesYouList.addAll(
            homeViewModel.invitesData!!.users
        )
        val totalLoadedInvites: Int = inviteAdapter.likesYouList.size
        // More pages exist whenever the cached data carries a next cursor.
        inviteAdapter.hasMorePages =
            homeViewModel.invitesData!!.nextCursor != null
        inviteAdapter.reviewCount =
            if (homeViewModel.ownInfo != null)
                homeViewModel.ownInfo!!.pending_invitations_count
            else
                0
        if (gridSpacingDecoration != null) {
            (binding!!.afBillingTierInvitesRv as RecyclerView).removeItemDecoration((gridSpacingDecoration)!!)
        }
        // A single user gets a span count of 1 for the spacing; any other size, including 0, gets
        // 2.
        val spanCount = if (inviteAdapter.likesYouList.size == 1) 1 else 2
        gridSpacingDecoration = GridSpacingDecoration(
            2,
            spanCount,
            AppUtils.dpToPx(requireContext(), 15)
        )
        (binding!!.afBillingTierInvitesRv as RecyclerView).addItemDecoration((gridSpacingDecoration)!!)
        // Every list was replaced wholesale, so the whole data set is reported as changed.
        inviteAdapter.notifyDataSetChanged()
    }

    /**
     * Applies light status-bar icons and the status-bar colour on each resume, then rebuilds the
     * list.
     */
    override fun onResume() {
        super.onResume()
        val window: Window = requireActivity().getWindow()
        val controller = WindowInsetsControllerCompat(window, binding!!.ukCookieFlRootinvites as ConstraintLayout)
        controller.isAppearanceLightStatusBars = true
        val statusBarWindow: Window = requireActivity().getWindow()
        val resources = getResources()
        statusBarWindow.setStatusBarColor(
            ResourcesCompat.getColor(
                resources,
                R.color.pl_300,
                null
            )
        )
        // With a null callback, updateInvites takes the full rebuild path, so the adapter and
        // listeners are recreated on every resume.
        this@InvitesFragment.updateInvites(null)
    }

    /**
     * If ownInfo is missing, it observes the own-info flow for the view's lifetime, passes the
     * callback to that observer and returns. If ownInfo is present, a non-null callback runs
     * alone; a null one builds the adapter and either fetches or populates.
     */
    fun updateInvites(callback: InviteActions?) {
        if (homeViewModel.ownInfo == null) {
            // Wait for the own info before building the list
            invitesViewModel.repository.getOwnInfo().asLiveData().observe(
                this.getViewLifecycleOwner(),
                ObserverAdapter(CallbackLambda(4, this, callback), 6)
            )
            return
        }
        // When the caller supplies its own action, the adapter is not rebuilt.
        if (callback != null) {
            callback.invoke()
            return
        }
        // The adapter's boolean is true for subscribed or premium users.
        inviteAdapter = ProfileAdapter(
            requireContext(),
            homeViewModel.isSubscribed || homeViewModel.isPremium,
            InviteActions(0, this),
            InviteActions(1, this),
            InviteResultHandler(3, this)
        )
        val recyclerView = this.binding!!.afBillingTierInvitesRv as RecyclerView
        recyclerView.setAdapter(inviteAdapter)
        this.getActivity()
        val gridLayoutManager = GridLayoutManager(requireContext(), 2)
        gridLayoutManager.setSpanSizeLookup(
            GridSpanSizeLookup(
                recyclerView,
                0
            )
        )
        recyclerView.setLayoutManager(gridLayoutManager)
        // Converts 50 dp to pixels for the scroll listener.
        val scrollOffset = AppUtils.dpToPx(requireContext(), 50)
        (binding!!.afBillingTierRv as NestedScrollView).setOnScrollChangeListener(
            InvitesScrollListener(scrollOffset, this)
        )
        (binding!!.afBillingTierInvitesSrl as SwipeRefreshLayout).setOnRefreshListener(InviteActions(2, this))
        // Example: invitesData null fetches; no invites with 3 pending fetches; no invites with 0
        // pending, or ownInfo null, populates from the cached data.
        if (homeViewModel.invitesData == null) {
            observeInvitesAndLikes()
            return
        } else if (homeViewModel.invitesData!!.invites.isEmpty()) {
            val ownInfo = homeViewModel.ownInfo
            if ((if (ownInfo != null) ownInfo.pending_invitations_count else 0) > 0) {
                observeInvitesAndLikes()
                return
            }
        }
        this.populateAdapter()
        return
    }

    /**
     * Each call adds a new observer tied to the view lifecycle, so LiveData stops delivering
     * results after onDestroyView.
     */
    fun observeInvitesAndLikes() {
        invitesViewModel.repository.getInvitesAndLikesList().asLiveData().observe(
            this.getViewLifecycleOwner(),
            ObserverAdapter(InviteResultHandler(2, this), 6)
        )
    }

    /**
     * Looks up each required child in order and sets missingId before each lookup. The first null
     * lookup drops out to the exception naming that view; for example, a missing invites list
     * reports af_billing_tier_invites_rv.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Socket and Realtime Database events reload the likes and requests through this.
        homeViewModel.invitesSource = HomeViewModel.Refresher(InviteActions(2, this)::invoke)
        // Tracks the view that is checked, for the error message
        var missingId: Int = R.id.uk_cookie_fl_rootinvites
        if (ViewBindings.findChildViewById<View>(view, R.id.uk_cookie_fl_rootinvites) as ConstraintLayout? != null) {
            missingId = R.id.uk_cookie_fl_root
            val titleView = ViewBindings.findChildViewById<View>(view, R.id.uk_cookie_fl_root) as TextView?
            if (titleView != null) {
                missingId = R.id.af_billing_tier_invites_rv
                val invitesRecyclerView = ViewBindings.findChildViewById<View>(view, R.id.af_billing_tier_invites_rv) as RecyclerView?
                if (invitesRecyclerView != null) {
                    missingId = R.id.af_billing_tier_rv
                    val scrollView = ViewBindings.findChildViewById<View>(view, R.id.af_billing_tier_rv) as NestedScrollView?
                    if (scrollView != null) {
                        missingId = R.id.af_billing_tier_invites_srl
                        val refreshLayout = ViewBindings.findChildViewById<View>(view, R.id.af_billing_tier_invites_srl) as SwipeRefreshLayout?
                        if (refreshLayout != null) {
                            binding = FragmentInvitesBinding(
                                (view as ConstraintLayout),
                                titleView,
                                invitesRecyclerView,
                                scrollView,
                                refreshLayout,
                                3
                            )
                            navController = findNavController()
                            homeViewModel.statusLiveData.observe(
                                this.getViewLifecycleOwner(),
                                ObserverAdapter(InviteResultHandler(1, this), 6)
                            )

                            homeViewModel.chatRequest = MultiTypeDelegate(
                                this@InvitesFragment,
                                20
                            )
                            // Placeholder adapter shown until data arrives; populateAdapter clears
                            // showingPlaceholder.
                            inviteAdapter = ProfileAdapter(
                                requireContext(),
                                true,
                                ActionCallback(6),
                                ActionCallback(7),
                                { }
                            )
                            inviteAdapter.showingPlaceholder = true
                            val recyclerView: RecyclerView = binding!!.afBillingTierInvitesRv as RecyclerView
                            recyclerView.setAdapter(inviteAdapter)
                            this.getActivity()
                            val gridLayoutManager: GridLayoutManager = GridLayoutManager(requireContext(), 2)
                            gridLayoutManager.setSpanSizeLookup(
                                GridSpanSizeLookup(
                                    recyclerView,
                                    1
                                )
                            )
                            recyclerView.setLayoutManager(gridLayoutManager)
                            return
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested lookups returned null.
        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(missingId)))
    }

    /**
     * Clears the binding and the refresh hook so later refresh events do not reach a fragment that
     * has no views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
        homeViewModel.invitesSource = null
    }
}
