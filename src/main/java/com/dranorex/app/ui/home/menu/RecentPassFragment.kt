/*
 * Shows the list of users the current user has passed on. The list is loaded through
 * RecentPassViewModel's repository and cached in the activity-scoped HomeViewModel, so it can be
 * redrawn without a new request. onViewCreated binds the layout by hand, wires the listeners and
 * calls updateUiState, which either shows the deactivated layout or renders the cached data,
 * fetches new data, or both. loadPassedUsers turns each ApiResponse state into shimmer, error or
 * cache updates. setupRecyclerView builds the adapter, whose item callback opens a profile or the
 * subscription screen depending on HomeViewModel's subscription and trial flags.
 */
package com.dranorex.app.ui.home.menu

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
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dranorex.app.R
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.response.home.RecentPassResponse
import com.dranorex.app.databinding.DeactivatedLayoutBinding
import com.dranorex.app.databinding.FragmentRecentPassBinding
import com.dranorex.app.ui.adapter.RecentPassAdapter
import com.dranorex.app.ui.helper.BindingHelper
import com.dranorex.app.utils.AppConstants
import com.dranorex.app.viewmodels.HomeViewModel
import com.dranorex.app.viewmodels.RecentPassViewModel

import d.k.c.d.m_2
import d.k.j.t0

class RecentPassFragment :
    BaseViewBindingFragment(R.layout.recent_pass_fragment) {
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference after super lets the destroyed view hierarchy be released; any
        // later read through binding throws because its getter uses !!.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        t0(requireActivity().window, binding.root).a.b(true)
        requireActivity().window.statusBarColor = m_2.a(resources, R.color.white, null)
    }

    /**
     * Scoped to this fragment instance and used here only to reach its repository.
     */
    private val recentPassViewModel: RecentPassViewModel by viewModels()

    /**
     * Shared with the activity, so the cached response and the first-load and reload flags survive
     * this fragment being recreated.
     */
    private val homeViewModel: HomeViewModel by activityViewModels()

    lateinit var recentPassAdapter: RecentPassAdapter
    lateinit var navController: NavController
    lateinit var bindingHelper: BindingHelper

    companion object {
        /**
         * Sent as the "position" argument whenever a profile is opened from this list.
         */
        const val DEFAULT_INDEX = 0
    }

    private var canNavigate = true  // Flag to track navigation status

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Looks up every required view; missingId holds the id being looked up when one is absent
        var missingId = R.id.back_button
        // A failed lookup returns null from the labelled run block and leaves missingId on the id
        // that failed; for example, an absent progress bar leaves R.id.progressBar, and the
        // exception below is built from that.
        val boundBinding = run bind@{
            val backButton = view.findViewById<ImageView>(R.id.back_button) ?: return@bind null
            missingId = R.id.deactivated_layout
            val deactivatedView = view.findViewById<View>(R.id.deactivated_layout) ?: return@bind null
            val deactivatedLayout = DeactivatedLayoutBinding.bind(deactivatedView)
            missingId = R.id.empty_message
            val emptyMessage = view.findViewById<ConstraintLayout>(R.id.empty_message) ?: return@bind null
            missingId = R.id.header_layout
            val headerLayout = view.findViewById<RelativeLayout>(R.id.header_layout) ?: return@bind null
            missingId = R.id.nested_scroll
            val nestedScroll = view.findViewById<NestedScrollView>(R.id.nested_scroll) ?: return@bind null
            missingId = R.id.progressBar
            val progressBar = view.findViewById<ProgressBar>(R.id.progressBar) ?: return@bind null
            missingId = R.id.recent_pass
            val recentPass = view.findViewById<TextView>(R.id.recent_pass) ?: return@bind null
            missingId = R.id.recent_pass_rv
            val recentPassRv = view.findViewById<RecyclerView>(R.id.recent_pass_rv) ?: return@bind null
            missingId = R.id.screen_view
            val screenView = view.findViewById<ConstraintLayout>(R.id.screen_view) ?: return@bind null
            missingId = R.id.shimmer_parent
            val shimmerParent = view.findViewById<LinearLayout>(R.id.shimmer_parent) ?: return@bind null
            missingId = R.id.swipe_refresh
            val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) ?: return@bind null
            missingId = R.id.textView
            val textView = view.findViewById<TextView>(R.id.textView) ?: return@bind null
            missingId = R.id.upgrade
            val upgrade = view.findViewById<Button>(R.id.upgrade) ?: return@bind null
            missingId = R.id.upgrade_box
            val upgradeBox = view.findViewById<ConstraintLayout>(R.id.upgrade_box) ?: return@bind null
            // The root is cast to ConstraintLayout, so a root of another type fails here with
            // ClassCastException rather than the missing-view message.
            FragmentRecentPassBinding(
                view as ConstraintLayout, backButton, deactivatedLayout, emptyMessage,
                headerLayout, nestedScroll, progressBar, recentPass, recentPassRv, screenView,
                shimmerParent, swipeRefresh, textView, upgrade, upgradeBox
            )
        }
        if (boundBinding == null) {
            // getResourceName gives the "package:type/name" form, so the message names the absent
            // view.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        _binding = boundBinding

        navController = findNavController()

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so it
        // never outlives the binding.
        homeViewModel.navigationState.observe(viewLifecycleOwner, NavigationStateObserver(RecentPassStateCallback(this)))

        binding.backButton.setOnClickListener(BackClickListener(this))
        binding.deactivatedLayout.upgradeButton.setOnClickListener (UpgradeClickListener(this))
        binding.deactivatedLayout.retryButton.setOnClickListener (RetryClickListener2(this))

        // Must run after _binding and navController are assigned, because every branch it takes
        // reads them.
        updateUiState()
    }

    private fun getRecentPassResponse(): RecentPassResponse {
        // Callers here reach this only after the response is cached, either in the Success branch
        // or behind the null check in updateUiState; otherwise !! throws.
        return homeViewModel.recentPassResponse!!
    }

    private fun loadPassedUsers() {

        // The request is sent with an empty parameter map.
        val map: HashMap<String, String> = HashMap()
        // Each call starts a new collection of the flow, observed until the view is destroyed.
        recentPassViewModel.repository.getPassedUsers(map).asLiveData().observe(viewLifecycleOwner, RecentPassResponseObserver {
            when (it) {
                is ApiResponse.Error -> {
                    binding.shimmerParent.visibility = View.GONE

                    // Backend text is shown only when the error is flagged as a backend error and
                    // has a non-empty message; every other failure shows the generic error string.
                    if (it.errorResponse.is_backend_error && !it.errorResponse.message.isNullOrEmpty()) {
                        it.showBackendError(requireContext(), binding.root)
                    } else {
                        AppConstants.showMessage(
                            requireContext(),
                            binding.root,
                            resources.getString(R.string.error_message)
                        )
                    }
                }

                is ApiResponse.Loading -> {
                    // Shimmer appears only on the first load, so a refresh of an already drawn
                    // list does not cover it.
                    if (homeViewModel.recentPassFirstLoad) {
                        binding.shimmerParent.visibility = View.VISIBLE
                    }
                    binding.emptyMessage.visibility = View.GONE

                }

                is ApiResponse.Success -> {

                    binding.shimmerParent.visibility = View.GONE
                    // Clearing the flag stops updateUiState from refetching next time; caching in
                    // HomeViewModel lets a recreated fragment render without a request.
                    homeViewModel.recentPassNeedsReload = false
                    homeViewModel.recentPassResponse =
                        it.data as RecentPassResponse

                    setupRecyclerView()
                }
            }
        })

    }

    private fun setupRecyclerView() {

        binding.headerLayout.setOnClickListener (HeaderClickListener(this))

        // An empty user list shows the empty message, but the adapter is still built with the
        // empty list.
        if (getRecentPassResponse().users.isEmpty()) {
            binding.emptyMessage.visibility = View.VISIBLE
        } else {
            binding.emptyMessage.visibility = View.GONE
        }

        recentPassAdapter =
            RecentPassAdapter(requireContext(), getRecentPassResponse().users) { profile, isChecked ->
            if (canNavigate) {
                // An active subscription or an active trial opens the profile; without either, the
                // tap opens buy_subscription with position 1.
                if (homeViewModel.isSubscribed || homeViewModel.isTrialActive) {
                    homeViewModel.setReportOptions(getRecentPassResponse().report_options)

                    // A checked item is forwarded as sendInvite=true and also clears any invite
                    // left in selectedInvite.
                    if (isChecked) {
                        homeViewModel.selectedInvite = null
                    }

                    homeViewModel.selectedProfile = profile
                    val refId = profile.general_information.ref

                    // The remaining arguments are fixed for a profile opened from this list:
                    // conversationId and invitesProfilePosition are -1, reply_id is 0, and the
                    // flags for own profile, connection, invites, liked user and select are all
                    // false.
                    navController.navigate(R.id.start_view_profile, Bundle().apply {
                        putBoolean("sendInvite", isChecked)
                        putBoolean("ownProfile", false)
                        putBoolean("isConnection", false)
                        putString("refId", refId)
                        putInt("conversationId", -1)
                        putBoolean("isFromInvites", false)
                        putBoolean("isLikedUser", false)
                        putInt("reply_id", 0)
                        putInt("invitesProfilePosition", -1)
                        putBoolean("isFromSelect", false)
                        putInt("position", DEFAULT_INDEX)

                    }, null)
                } else {
                    navController.navigate(R.id.buy_subscription, Bundle().apply {
                        putInt("position", 1)
                    }, null)
                }
            }
        }
        binding.recentPassRv.apply {
            adapter = recentPassAdapter
            layoutManager = LinearLayoutManager(context)
        }

        // For example, 3 users with no subscription and no trial show the upgrade box; a
        // subscriber, a trial user or an empty list hides it, and the list then gets 20dp of
        // padding on the left and right.
        if (getRecentPassResponse().users.isNotEmpty() && !homeViewModel.isSubscribed && !homeViewModel.isTrialActive) {
            binding.upgradeBox.visibility = View.VISIBLE
        } else {
            binding.upgradeBox.visibility = View.GONE

            binding.recentPassRv.setPadding(
                AppConstants.dpToPx(20, requireContext()), 0, AppConstants.dpToPx(
                    20, requireContext()
                ), 0
            )
        }

        binding.swipeRefresh.setOnRefreshListener (SwipeRefreshListener(this))
    }

    private fun updateUiState() {
        // A deactivated account sees only the deactivated layout, and no request is made.
        val isDeactivated = homeViewModel.isDeactivated()

        if (!isDeactivated) {
            binding.screenView.visibility = View.VISIBLE
            binding.deactivatedLayout.root.visibility = View.GONE

            // With nothing cached, this counts as a first load, so the shimmer is shown while the
            // request runs.
            if (homeViewModel.recentPassResponse == null) {
                homeViewModel.recentPassFirstLoad = true
                loadPassedUsers()
            } else {
                // With a cached response, the old list is drawn at once; if a reload is pending,
                // the fetch runs alongside and redraws the list on success.
                if (homeViewModel.recentPassNeedsReload) {
                    loadPassedUsers()
                }
                setupRecyclerView()
            }
        } else {
            binding.screenView.visibility = View.GONE
            binding.deactivatedLayout.root.visibility = View.VISIBLE
        }
    }

    private var _binding: FragmentRecentPassBinding? = null
    /**
     * Valid only between onViewCreated and onDestroyView; reading it outside that window throws.
     */
    private val binding: FragmentRecentPassBinding get() = _binding!!
}
