/*
 * Shows the users from a requests response on a screen, or a deactivated layout in its place.
 * onViewCreated binds each view by hand, attaches listeners and an observer, and then calls
 * updateScreenState. That method either reuses the response cached on the activity-scoped
 * HomeViewModel or calls loadRequests, which fetches through RequestedViewModel and stores the
 * result on HomeViewModel before building the list. The cache and the two cursors copied from it
 * are the state the methods share, and setupRecyclerView may only run once the cache is non-null.
 * Tapping a row stores the selected profile and navigates to the profile destination with a fixed
 * argument bundle.
 */
package com.dranorex.app.ui.home.menu

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.client.main.databinding.DeactivatedLayoutBinding
import app.client.main.databinding.FragmentRequestedBinding
import app.client.main.ui.adapters.RequestedAdapter
import app.client.main.ui.helpers.BindingHelper
import app.client.main.ui.home.menu.BackClickListener2
import app.client.main.ui.home.menu.BaseRequestFragment
import app.client.main.ui.home.menu.ConnectClickListener
import app.client.main.ui.home.menu.ProfileClickListener
import app.client.main.ui.home.menu.RefreshListener
import app.client.main.ui.home.menu.RequestedCallback
import app.client.main.ui.home.menu.RequestsResponseObserver
import app.client.main.ui.home.menu.ResponseObserverAdapter
import app.client.main.ui.home.menu.RetryClickListener
import app.client.main.ui.home.menu.ScrollChangeListener
import app.client.main.utils.AppConstants
import com.dranorex.app.R
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.model.Profile
import com.dranorex.app.data.response.home.RecentPassResponse
import com.dranorex.app.viewmodels.HomeViewModel
import com.dranorex.app.viewmodels.RequestedViewModel
import java.util.HashMap

class RequestedFragment : BaseRequestFragment(R.layout.requested_fragment) {
    /**
     * Set in onViewCreated and cleared in onDestroyView. Every use goes through !!, so touching it
     * while no view exists throws.
     */
    private var binding: FragmentRequestedBinding? = null
    /**
     * Assigned in onViewCreated before any listener is attached. It is read later, when the row
     * callback fires.
     */
    private lateinit var navController: NavController
    /**
     * Replaced with a new adapter each time setupRecyclerView runs, so outside holders may see a
     * different instance after a reload.
     */
    lateinit var requestedAdapter: RequestedAdapter
    /**
     * The owner is this fragment, so the instance belongs to the fragment alone. It is not shared
     * with the activity, unlike homeViewModel below.
     */
    private val requestedViewModel: RequestedViewModel by viewModels(
        ownerProducer = { this }
    )

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references after the view is gone, because the fragment instance can
        // outlive its view.
        binding = null
    }

    /**
     * Activity-scoped and shared with other fragments of the same activity. Its recentPassResponse
     * acts as a cache, so a recreated view can skip the fetch.
     */
    private val homeViewModel: HomeViewModel by activityViewModels()
    /**
     * Both cursors come from the current response. If either is non-null, the adapter is told more
     * pages exist.
     */
    private var nextCursorOne: String? = null
    private var nextCursorTwo: String? = null
    private var stateHolder: BindingHelper? = null
    /**
     * The row callback checks this before navigating; it starts as true.
     */
    private var canNavigate: Boolean = true


    /**
     * onResume follows onViewCreated, so binding is set by now.
     */
    override fun onResume() {
        super.onResume()
        val windowInsetsController = WindowInsetsControllerCompat(
            requireActivity().window,
            binding!!.root
        )
        // Dark status-bar icons on a white bar. This is reapplied on every resume, so a change
        // made by another screen does not persist here.
        windowInsetsController.isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor = ResourcesCompat.getColor(
            resources,
            R.color.white, null
        )
    }


    companion object {
        const val INITIAL_PAGE = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binds every required view; the id of the first missing one is reported.
        var missingId = R.id.back_button
        // missingId is advanced just before each lookup. When a lookup returns null, the variable
        // already holds that id and control drops out to the throw. For example, with back_button
        // present but deactivated_layout absent, the message names deactivated_layout.
        val back = view.findViewById<ImageView>(R.id.back_button)
        if (back != null) {
            missingId = R.id.deactivated_layout
            val deactivatedView = view.findViewById<View>(R.id.deactivated_layout)
            if (deactivatedView != null) {
                val deactivatedLayout = DeactivatedLayoutBinding.bind(deactivatedView)
                missingId = R.id.empty_message
                val emptyMessage = view.findViewById<ConstraintLayout>(R.id.empty_message)
                if (emptyMessage != null) {
                    missingId = R.id.header_layout
                    val headerLayout = view.findViewById<RelativeLayout>(R.id.header_layout)
                    if (headerLayout != null) {
                        missingId = R.id.nested_scroll
                        val nestedScroll = view.findViewById<NestedScrollView>(R.id.nested_scroll)
                        if (nestedScroll != null) {
                            missingId = R.id.progressBar
                            val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
                            if (progressBar != null) {
                                missingId = R.id.requested
                                val requested = view.findViewById<TextView>(R.id.requested)
                                if (requested != null) {
                                    missingId = R.id.requested_rv
                                    val requestedRv = view.findViewById<RecyclerView>(R.id.requested_rv)
                                    if (requestedRv != null) {
                                        missingId = R.id.screen_view
                                        val screenView = view.findViewById<ConstraintLayout>(R.id.screen_view)
                                        if (screenView != null) {
                                            missingId = R.id.shimmer_parent
                                            val shimmerParent = view.findViewById<LinearLayout>(R.id.shimmer_parent)
                                            if (shimmerParent != null) {
                                                missingId = R.id.swipe_refresh
                                                val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
                                                if (swipeRefresh != null) {
                                                    missingId = R.id.textView
                                                    val textView = view.findViewById<TextView>(R.id.textView)
                                                    if (textView != null) {
                                                        // The root is cast to ConstraintLayout, so a layout
                                                        // with a different root type throws
                                                        // ClassCastException here.
                                                        binding = FragmentRequestedBinding(
                                                            view as ConstraintLayout,
                                                            back,
                                                            deactivatedLayout,
                                                            emptyMessage,
                                                            headerLayout,
                                                            nestedScroll,
                                                            progressBar,
                                                            requested,
                                                            requestedRv,
                                                            screenView,
                                                            shimmerParent,
                                                            swipeRefresh,
                                                            textView
                                                        )
                                                        navController = findNavController()

                                                        // Observed with viewLifecycleOwner, so the observer
                                                        // is removed when the view is destroyed and added
                                                        // again on the next onViewCreated.
                                                        homeViewModel.recentPassLiveData.observe(
                                                            viewLifecycleOwner,
                                                            ResponseObserverAdapter(RequestedCallback(this))
                                                        )

                                                        binding!!.back.setOnClickListener(BackClickListener2(this))
                                                        binding!!.deactivatedLayout.let {
                                                            it.connect.setOnClickListener(ConnectClickListener(this))
                                                            it.back.setOnClickListener(ProfileClickListener(this))
                                                        }
                                                        // Must run after binding and navController are set,
                                                        // since it may go on to setupRecyclerView and its
                                                        // navigation callback.
                                                        updateScreenState()
                                                        // Returning here skips the missing-view throw below.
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
        // getResourceName returns the full package:type/entry form of the id, which becomes part
        // of the exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Loads requests from the ViewModel and sets up observers for state changes.
     */
    private fun loadRequests() {
        // Passes a fresh empty parameter map. Each call returns LiveData observed with the view
        // lifecycle, and updateScreenState only calls this when no cached response exists.
        requestedViewModel.getRequestedUsers(
            HashMap()
        ).observe(viewLifecycleOwner, RequestsResponseObserver { response ->
            when (response) {
                is ApiResponse.Loading -> {
                    // While loading, the spinner shows and the empty message is hidden, so a stale
                    // "no requests" state does not show under it.
                    binding!!.progressBar.visibility = View.VISIBLE
                    binding!!.emptyMessage.visibility = View.GONE
                }

                is ApiResponse.Success -> {
                    binding!!.progressBar.visibility = View.GONE
                    // Storing the response on the activity-scoped model is what makes the
                    // recentPassResponse getter work. The !! throws on null data, and the cast
                    // throws if the data is another type.
                    homeViewModel.recentPassResponse = response.data!! as RecentPassResponse
                    // Reads back, through the getter, the response stored on the line above.
                    nextCursorOne = recentPassResponse.nextCursor_1
                    nextCursorTwo = recentPassResponse.nextCursor_2
                    // Runs after both cursors are set, because the adapter's hasMore is derived
                    // from them.
                    setupRecyclerView()
                }

                is ApiResponse.Error -> {
                    binding!!.progressBar.visibility = View.GONE

                    // A backend error with a non-empty message shows that message and leaves the
                    // lambda. Every other error falls through to the generic string.
                    if (response.errorResponse.is_backend_error) {
                        val errorMessage = response.errorResponse.message
                        if (!errorMessage.isNullOrEmpty()) {
                            AppConstants.showSnackbar(
                                requireContext(),
                                binding!!.root,
                                errorMessage
                            )
                            return@RequestsResponseObserver
                        }
                    }
                    AppConstants.showSnackbar(
                        requireContext(),
                        binding!!.root,
                        resources.getString(R.string.error_message)
                    )
                }
            }
        })
    }




    private fun setupRecyclerView() {
        binding!!.requested.setOnClickListener(RetryClickListener(this))

        // An empty user list shows the empty message; otherwise it is hidden.
        if (recentPassResponse.users.isEmpty()) binding!!.emptyMessage.visibility =
            View.VISIBLE else binding!!.emptyMessage.visibility = View.GONE
        // The Boolean passed in by the adapter becomes the sendInvite argument.
        val callback: (Profile, Boolean) -> Unit = {
            profile: Profile, isFromProfile: Boolean ->
            if (canNavigate) {
                // Reads the cache at tap time rather than at setup time, so report options come
                // from whichever response is current.
                val recentPassResponse = homeViewModel.recentPassResponse!!
                homeViewModel.setReportOptions(
                    recentPassResponse.report_options
                )
                homeViewModel.selectedProfile = profile
                // refId is one of only two arguments that change per tap; the other is sendInvite.
                // Every other entry below is a constant.
                val refId = profile.general_information.ref
                val parentPosition = 0
                val sendInvite = isFromProfile
                val args = Bundle().apply {
                    putBoolean("sendInvite", sendInvite)
                    putBoolean("ownProfile", false)
                    putBoolean("isConnection", false)
                    putString("refId", refId)
                    putInt("conversationId", -1)
                    putBoolean("isFromInvites", false)
                    putBoolean("isLikedUser", false)
                    putInt("reply_id", 0)
                    putInt("invitesProfilePosition", -1)
                    putBoolean("isFromSelect", false)
                    putInt("position", parentPosition)
                }
                val controller = navController
                val destinationId = R.id.start_view_profile
                val navOptions: NavOptions? = null
                // Null NavOptions means the navigation uses the default options for
                // start_view_profile.
                controller.navigate(destinationId, args, navOptions)
            }
        }
        requestedAdapter = RequestedAdapter(
            requireContext(),
            recentPassResponse.users,
            callback
        )
        // For example, nextCursorOne null and nextCursorTwo "x" give true; only when both are null
        // is it false.
        requestedAdapter.hasMore = (nextCursorOne != null) || (nextCursorTwo != null)
        val callback2 = RefreshListener(this)
        binding!!.swipeRefresh.setOnRefreshListener(callback2)
        binding!!.requestedRv.let {
            it.adapter = requestedAdapter
            // A new LinearLayoutManager is set on each rebuild, together with the new adapter.
            it.layoutManager = LinearLayoutManager(it.context)
        }
        // Scroll changes are read from the NestedScrollView, and a new listener replaces the old
        // one on each rebuild.
        binding!!.nestedScroll.setOnScrollChangeListener(
            ScrollChangeListener(
                this
            )
        )

    }

    private fun updateScreenState() {
        // In the deactivated case only visibility changes; no load is made and no list is built.
        if (!homeViewModel.isDeactivated()) {

            binding!!.screenView.visibility = View.VISIBLE
            binding!!.deactivatedLayout.root.visibility = View.GONE

            // A null cache triggers a network load. Otherwise the cached cursors and list are
            // reused with no request.
            if (homeViewModel.recentPassResponse == null) {
                loadRequests()
            } else {
                nextCursorOne = homeViewModel.recentPassResponse?.nextCursor_1
                nextCursorTwo = homeViewModel.recentPassResponse?.nextCursor_2
                setupRecyclerView()
            }

        } else {

            binding!!.screenView.visibility = View.GONE
            binding!!.deactivatedLayout.root.visibility = View.VISIBLE
        }
    }


    /**
     * The !! throws if no response has been stored yet. Every caller here runs only after the
     * cache was set or checked.
     */
    private val recentPassResponse: RecentPassResponse
        get() = homeViewModel.recentPassResponse!!
}
