/*
 * Shows the users held in `homeViewModel.recentPassData` as a list, with a bottom bar,
 * pull-to-refresh and a fallback layout for deactivated accounts. `onViewCreated` looks up every
 * required child view, builds a `ListScreenBinding`, wires the click listeners and the status
 * observer, and then calls `resolveUiState`. `resolveUiState` either shows the fallback, starts a
 * first load and stops, or reloads if needed and then calls `bindContent`. `bindContent` reads the
 * list from the activity-scoped `HomeViewModel`, so that data is shared with other fragments of
 * the same activity. The binding exists only between `onViewCreated` and `onDestroyView`, which
 * clears it.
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
import app.chat.AppUtils
import app.chat.ui.ButtonOrProfileAdapter
import app.dialogs.MessageBottomSheet
import app.helpcenter.ProfileActionHandler
import app.helpcenter.RecentPassClickListener
import app.helpcenter.RecentPassResponseHandler
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.ui.binding.ListScreenBinding
import views.ViewFinder
import app.webview.BaseHiltFragment
import app.webview.ObserverAdapter
import com.brirafen.app.R
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.RecentPassViewModel
import app.ui.binding.IncludedLayoutBinding

/**
 * The integer passed to `BaseHiltFragment` is handed on as it stands; nothing in this class reads
 * it back.
 */
class RecentPassFragment : BaseHiltFragment(19) {
    /**
     * Assigned only in `bindContent`, so reading it before the first bind throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var recentPassAdapter: ButtonOrProfileAdapter
    var navController: NavController? = null
    val recentPassViewModel: RecentPassViewModel by viewModels()
    val homeViewModel: HomeViewModel by activityViewModels()
    lateinit var pageHelper: MessageBottomSheet
    /**
     * Non-null only from the end of the lookups in `onViewCreated` until `onDestroyView`; every
     * `binding!!` in this class depends on being called inside that window.
     */
    var binding: ListScreenBinding? = null
    var isFirstLoad = true

    /**
     * Requests with an empty parameter map and turns the returned flow into LiveData. It observes
     * with `viewLifecycleOwner`, so results stop arriving once the view is destroyed. Each result
     * goes to a `RecentPassResponseHandler` that holds this fragment.
     */
    fun loadPassedUsers() {
        recentPassViewModel.getPassedUsers(HashMap<String, String>()).asLiveData().observe(
            viewLifecycleOwner, ObserverAdapter(RecentPassResponseHandler(this, 0), 22)
        )
    }

    /**
     * Needs `recentPassData` to be non-null, because every read uses `!!`. `resolveUiState` calls
     * it only after ruling out null.
     */
    fun bindContent() {
        binding!!.statusText.setOnClickListener(RecentPassClickListener(this, 5))
        // `contentCard` serves as the empty placeholder: with zero users it is shown, and with one
        // or more it is removed from layout.
        if (homeViewModel.recentPassData!!.users.isEmpty()) {
            binding!!.contentCard.visibility = View.VISIBLE
        } else {
            binding!!.contentCard.visibility = View.GONE
        }

        // A new adapter is built on every bind, over the list object that the view model currently
        // holds, so a rebind replaces any previous adapter.
        recentPassAdapter = ButtonOrProfileAdapter(
            requireContext(),
            homeViewModel.recentPassData!!.users,
            ProfileActionHandler(this, 0)
        )
        binding!!.recyclerList.apply {
            adapter = recentPassAdapter
            // Without a layout manager the `RecyclerView` would lay out no items.
            layoutManager = LinearLayoutManager(context)
        }

        // Show/hide bottom bar based on subscription status and number of passes
        if (homeViewModel.recentPassData!!.users.isEmpty() ||
            homeViewModel.hasPremiumSubscription ||
            homeViewModel.hasSelectSubscription
        ) {
            // For example, 3 users and neither subscription keeps the bar visible, while 0 users,
            // or any subscription, hides it. Only this branch changes the list padding, setting
            // 20dp on the left and right and zero on the top and bottom.
            binding!!.bottomBar.visibility = View.GONE
            binding!!.recyclerList.setPadding(
                AppUtils.dpToPx(requireContext(), 20),
                0,
                AppUtils.dpToPx(requireContext(), 20),
                0
            )
        } else {
            binding!!.bottomBar.visibility = View.VISIBLE
        }

        // Pull-to-refresh is handed to a `DelegatingCallback` that holds this fragment; no refresh
        // logic lives here.
        binding!!.refreshLayout.setOnRefreshListener(DelegatingCallback(this, 20))

    }

    /**
     * Shows the content or the fallback view depending on the view model's state,
     * loading the passed users when none are cached or a refresh is pending.
     */
    fun resolveUiState() {
        // This check comes first, so a deactivated account never triggers a load. The spinner is
        // hidden and the fallback layout is shown.
        if (homeViewModel.isAccountDeactivated) {
            binding!!.loadingBar.visibility = View.GONE
            (binding!!.emptyState.b_2 as ConstraintLayout).visibility = View.VISIBLE
            return
        }

        // The spinner is turned on before either load path; this method never hides it again.
        binding!!.loadingBar.visibility = View.VISIBLE
        (binding!!.emptyState.b_2 as ConstraintLayout).visibility = View.GONE

        // With nothing cached, the shared flag records that a load has begun and the method
        // returns without calling `bindContent`.
        if (homeViewModel.recentPassData == null) {
            homeViewModel.recentPassLoadStarted = true
            loadPassedUsers()
            return
        }

        // With cached data, a pending refresh starts a reload, but the cached list is still bound
        // straight away below. It stays on screen until something rebinds.
        if (homeViewModel.recentPassNeedsRefresh) {
            loadPassedUsers()
        }
        bindContent()


    }

    /**
     * The fragment outlives its view, so clearing the binding drops the view references after the
     * view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Runs on every resume because the activity window is shared: it sets dark status bar icons
     * over the light gray status bar colour. It needs `binding`, which is set by then only if
     * `onViewCreated` finished.
     */
    override fun onResume() {
        super.onResume()
        val window = requireActivity().window
        val insetsController = WindowInsetsControllerCompat(window, binding!!.root)
        insetsController.isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor =
            ResourcesCompat.getColor(resources, R.color.fend_light_gray, null)
    }

    /**
     * Views are looked up one by one. `missingId` always holds the ID being checked, so if a
     * lookup fails the exception names that first absent view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        var missingId = R.id.backButton
        val imageView = ViewFinder.findChildViewById(missingId, view) as ImageView?
        if (imageView != null) {
            missingId = R.id.deactivated_layout
            val emptyStateView = ViewFinder.findChildViewById(missingId, view)
            if (emptyStateView != null) {
                // The included layout gets its own binding, which is later reached as
                // `emptyState`.
                val emptyState = IncludedLayoutBinding.e(emptyStateView)
                missingId = 2131362201
                val contentLayout = ViewFinder.findChildViewById(missingId, view) as ConstraintLayout?
                if (contentLayout != null) {
                    missingId = 2131362293
                    // This view and the `TextView` at the later check are only tested for
                    // presence; neither is passed to the binding.
                    if (ViewFinder.findChildViewById(missingId, view) as RelativeLayout? != null) {
                        missingId = 2131362635
                        val scrollView = ViewFinder.findChildViewById(missingId, view) as NestedScrollView?
                        if (scrollView != null) {
                            missingId = R.id.progressBar
                            val progressBar = ViewFinder.findChildViewById(missingId, view) as ProgressBar?
                            if (progressBar != null) {
                                missingId = R.id.recentPass
                                val countText = ViewFinder.findChildViewById(missingId, view) as TextView?
                                if (countText != null) {
                                    missingId = 2131362857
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
                                                        missingId = 2131363307
                                                        val actionButton =
                                                            ViewFinder.findChildViewById(missingId, view) as Button?
                                                        if (actionButton != null) {
                                                            missingId = 2131363308
                                                            val footerLayout =
                                                                ViewFinder.findChildViewById(missingId, view) as ConstraintLayout?
                                                            if (footerLayout != null) {
                                                                // Built only after every lookup succeeded; casting
                                                                // the root to `ConstraintLayout` throws if the root
                                                                // is another type.
                                                                binding = ListScreenBinding(
                                                                    view as ConstraintLayout, imageView, emptyState,
                                                                    contentLayout, scrollView, progressBar, countText,
                                                                    recyclerView, mainLayout, linearLayout,
                                                                    refreshLayout, actionButton, footerLayout
                                                                )
                                                                navController =
                                                                    findNavController()
                                                                // The status LiveData lives in the shared view
                                                                // model, and observing it with the view lifecycle
                                                                // ties delivery to this view.
                                                                homeViewModel.statusLiveData.observe(
                                                                    viewLifecycleOwner,
                                                                    ObserverAdapter(RecentPassResponseHandler(this, 2), 22)
                                                                )
                                                                // Each listener wraps this fragment with its own
                                                                // integer, so every view gets its own handler
                                                                // instance.
                                                                binding!!.retryButton.setOnClickListener(
                                                                    RecentPassClickListener(this, 0)
                                                                )
                                                                binding!!.bottomBar.setOnClickListener(
                                                                    RecentPassClickListener(this, 1)
                                                                )

                                                                (binding!!.emptyState.e as TextView).text = "Recent Passes"
                                                                (binding!!.emptyState.c as Button).setOnClickListener(
                                                                    RecentPassClickListener(this, 2)
                                                                )
                                                                (binding!!.emptyState.d as ImageView).setOnClickListener(
                                                                    RecentPassClickListener(this, 3)
                                                                )
                                                                // All listeners are set before the first state is
                                                                // resolved, so they already exist when loading
                                                                // starts.
                                                                binding!!.headerCard.setOnClickListener(
                                                                    RecentPassClickListener(this, 4)
                                                                )
                                                                // Starts the first load or bind; doing this last
                                                                // ensures the binding and all listeners are in
                                                                // place.
                                                                resolveUiState()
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
            }
        }
        // Reached only when a lookup returned null. The numeric ID is turned into its resource
        // name for the message before the exception is thrown.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
