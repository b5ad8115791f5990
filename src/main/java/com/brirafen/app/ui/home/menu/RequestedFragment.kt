/*
 * Shows the users held in `homeViewModel.recentPassResponse` as a list, with pull-to-refresh, a
 * scroll listener and a fallback layout for deactivated accounts. `onViewCreated` finds the
 * required child views, builds a `ListScreenBinding2`, wires listeners and the status observer,
 * then calls `loadRequestedUsers`. That method shows the fallback, starts a fetch when nothing is
 * cached, or copies two cursors from the cached response and calls `bindContent`. `bindContent`
 * builds a `MultiViewAdapter` whose `showProgress` flag depends on those cursors and attaches
 * `RequestedScrollListener`. The response lives in the activity-scoped view model, so it is shared
 * with other fragments of that activity.
 */
package com.brirafen.app.ui.home.menu

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.billing.DelegatingCallback
import app.chat.ui.MultiViewAdapter
import app.dialogs.MessageBottomSheet
import app.helpcenter.ProfileActionHandler
import app.helpcenter.RequestedClickHandler
import app.helpcenter.RequestedResponseHandler
import app.helpcenter.RequestedScrollListener
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.ui.binding.ListScreenBinding2
import views.ViewFinder
import app.webview.BaseHiltFragment
import app.webview.ObserverAdapter
import com.brirafen.app.R
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.RequestedViewModel
import app.ui.binding.IncludedLayoutBinding

/**
 * The integer passed to `BaseHiltFragment` is handed on as it stands.
 */
class RequestedFragment : BaseHiltFragment(20) {
    /**
     * Assigned only in `bindContent`, so reading it earlier throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var requestedAdapter: MultiViewAdapter
    var navController: NavController? = null
    val requestedViewModel: RequestedViewModel by viewModels()
    val homeViewModel: HomeViewModel by activityViewModels()
    lateinit var pageHelper: MessageBottomSheet
    /**
     * Non-null only between the end of the lookups in `onViewCreated` and `onDestroyView`.
     */
    var binding: ListScreenBinding2? = null
    var isFirstLoad = true
    /**
     * Both cursors are copied from the cached response in `loadRequestedUsers`; if either is
     * non-null, the adapter's `showProgress` is turned on.
     */
    var firstNextCursor: String? = null
    var secondNextCursor: String? = null

    /**
     * Unlike the recent-pass screen, this method toggles no spinner and reads no refresh flag; it
     * checks deactivation first so that no request is made for such accounts.
     */
    fun loadRequestedUsers() {
        if (homeViewModel.isAccountDeactivated) {
            (binding!!.filterRow as ConstraintLayout).visibility = View.GONE
            ((binding!!.holder as IncludedLayoutBinding).b_2 as ConstraintLayout).visibility = View.VISIBLE
            return
        }

        (binding!!.filterRow as ConstraintLayout).visibility = View.VISIBLE
        ((binding!!.holder as IncludedLayoutBinding).b_2 as ConstraintLayout).visibility = View.GONE

        // The fetch path leaves both cursors and the list untouched; results go to a
        // `RequestedResponseHandler` holding this fragment, and `bindContent` is not called here.
        if (homeViewModel.recentPassResponse == null) {
            requestedViewModel.getRequestedUsers(HashMap<String, String>()).asLiveData()
                .observe(viewLifecycleOwner, ObserverAdapter(RequestedResponseHandler(this, 2), 23))
        } else {
            // The cached path copies both cursors before binding, because `bindContent` reads them
            // to set `showProgress`.
            firstNextCursor = homeViewModel.recentPassResponse?.nextCursor_1
            secondNextCursor = homeViewModel.recentPassResponse?.nextCursor_2
            bindContent()
        }
    }

    /**
     * Needs `recentPassResponse` to be non-null, since it is read with `!!`; `loadRequestedUsers`
     * calls this only on the cached path.
     */
    fun bindContent() {
        binding!!.titleText.setOnClickListener(RequestedClickHandler(this, 3))
        // With zero users the toolbar view is shown, and otherwise it is removed from layout.
        if (homeViewModel.recentPassResponse!!.users.isEmpty()) {
            (binding!!.toolbarView as ConstraintLayout).visibility = View.VISIBLE
        } else {
            (binding!!.toolbarView as ConstraintLayout).visibility = View.GONE
        }

        // ── RecyclerView ──
        requestedAdapter = MultiViewAdapter(
            requireContext(),
            (homeViewModel.recentPassResponse!!.users),
            ProfileActionHandler(this, 1)
        ).apply {
            // For example, `firstNextCursor` = "abc" with `secondNextCursor` null gives true, and
            // both null gives false.
            this.showProgress = firstNextCursor != null || secondNextCursor != null
        }
        // Each bind swaps in the adapter just built and a vertical linear layout manager.
        binding!!.recyclerList.apply {
            adapter = requestedAdapter
            layoutManager = LinearLayoutManager(context)
        }
        (binding!!.refreshLayout as SwipeRefreshLayout).setOnRefreshListener(DelegatingCallback(this, 21))
        (binding!!.searchField as NestedScrollView).setOnScrollChangeListener(RequestedScrollListener(this))
    }


    /**
     * Drops view references once the view is destroyed, since the fragment instance can outlive
     * it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Sets dark status bar icons and the light gray status bar colour on every resume; it needs
     * the binding set by `onViewCreated`.
     */
    override fun onResume() {
        super.onResume()
        val window = requireActivity().window
        val insetsController = WindowInsetsControllerCompat(window, binding!!.rootLayout as ConstraintLayout)
        insetsController.isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor =
            ResourcesCompat.getColor(resources, R.color.fend_light_gray, null)
    }

    /**
     * As each lookup runs, `missingId` is updated first, so a failure reports the first absent
     * view by name.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        var missingId = R.id.backButton
        val imageView = ViewFinder.findChildViewById(missingId, view) as ImageView?
        if (imageView != null) {
            missingId = R.id.deactivated_layout
            val holderView = ViewFinder.findChildViewById(missingId, view)
            if (holderView != null) {
                val holder = IncludedLayoutBinding.e(holderView)
                missingId = 2131362201
                val contentLayout = ViewFinder.findChildViewById(missingId, view) as ConstraintLayout?
                if (contentLayout != null) {
                    missingId = 2131362293
                    // This view and the later `TextView` are only checked for presence and never
                    // stored.
                    if (ViewFinder.findChildViewById(missingId, view) as RelativeLayout? != null) {
                        missingId = 2131362635
                        val scrollView = ViewFinder.findChildViewById(missingId, view) as NestedScrollView?
                        if (scrollView != null) {
                            missingId = R.id.progressBar
                            val progressBar = ViewFinder.findChildViewById(missingId, view) as ProgressBar?
                            if (progressBar != null) {
                                missingId = R.id.requested
                                val countText = ViewFinder.findChildViewById(missingId, view) as TextView?
                                if (countText != null) {
                                    missingId = 2131362885
                                    val recyclerView = ViewFinder.findChildViewById(missingId, view) as RecyclerView?
                                    if (recyclerView != null) {
                                        missingId = 2131362936
                                        val mainLayout =
                                            ViewFinder.findChildViewById(missingId, view) as ConstraintLayout?
                                        if (mainLayout != null) {
                                            missingId = R.id.discoverPausedLayout
                                            val linearLayout =
                                                ViewFinder.findChildViewById(missingId, view) as LinearLayout?
                                            if (linearLayout != null) {
                                                missingId = R.id.swipeRefresh
                                                val refreshLayout =
                                                    ViewFinder.findChildViewById(missingId, view) as SwipeRefreshLayout?
                                                if (refreshLayout != null) {
                                                    missingId = 2131363135
                                                    if (ViewFinder.findChildViewById(missingId, view) as TextView? != null) {
                                                        // Built only after all lookups succeed, from eleven
                                                        // views with no action button or footer; the root
                                                        // cast to `ConstraintLayout` throws if the root is
                                                        // another type.
                                                        binding = ListScreenBinding2(
                                                            view as ConstraintLayout, imageView, holder,
                                                            contentLayout, scrollView, progressBar, countText,
                                                            recyclerView, mainLayout, linearLayout, refreshLayout
                                                        )
                                                        // Stored for use by the handlers that receive this
                                                        // fragment; it is not used within this class.
                                                        navController = findNavController()

                                                        // Status updates from the shared view model are
                                                        // delivered only while this view exists.
                                                        homeViewModel.statusLiveData.observe(
                                                            viewLifecycleOwner,
                                                            ObserverAdapter(RequestedResponseHandler(this, 3), 23)
                                                        )
                                                        // Each listener wraps this fragment with its own
                                                        // integer, creating a separate handler per view.
                                                        binding!!.emptyIcon.setOnClickListener(
                                                            RequestedClickHandler(this, 0)
                                                        )

                                                        ((binding!!.holder as IncludedLayoutBinding).e as TextView).text = "Your Likes"
                                                        ((binding!!.holder as IncludedLayoutBinding).d as ImageView).setOnClickListener(
                                                            RequestedClickHandler(this, 1)
                                                        )
                                                        ((binding!!.holder as IncludedLayoutBinding).c as Button).setOnClickListener(
                                                            RequestedClickHandler(this, 2)
                                                        )
                                                        // Loading starts only after the binding and every
                                                        // listener are in place.
                                                        loadRequestedUsers()
                                                        return
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; the numeric ID is turned into a resource name for the
        // exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
