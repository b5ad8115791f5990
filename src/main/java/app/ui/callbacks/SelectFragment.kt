/*
 * Shows a paged list of users in a fragment whose view models are shared with the host activity,
 * so a loaded list and the account state outlive the view. On view creation it binds the layout
 * and subscribes to status updates. It then either fetches the search options and the list, or
 * reuses a list the home view model already holds. A deactivated account swaps the list for a
 * reactivation panel. The home view model's match state holds a callback into this fragment from
 * onViewCreated until onDestroyView. Filters from a list response are copied into the select view
 * model, which can trigger a state list request.
 */
package app.ui.callbacks

import com.brirafen.app.R
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.actions.FragmentCallback
import app.chat.ui.MultiViewAdapter as PhotoAdapter
import app.chat.AnalyticsManager
import app.chat.AppUtils
import app.dialogs.MessageBottomSheet
import app.dialogs.ProgressFragment
import app.dialogs.SearchFilterDialog
import app.billing.DelegatingCallback as RefreshListener
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBindings
import app.webview.BaseHiltFragment
import app.webview.ObserverAdapter
import com.brirafen.app.data.response.discover.AgeRange
import com.brirafen.app.data.response.discover.Height
import com.brirafen.app.data.response.select.SearchFilters
import com.brirafen.app.data.response.select.SelectListResponse
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.SelectViewModel
import androidx.lifecycle.asLiveData

class SelectFragment : BaseHiltFragment(7) {

    /**
     * Both view models are activity-scoped, so their data survives recreation of this fragment's
     * view and is shared with other fragments of the same activity.
     */
    val selectViewModel: SelectViewModel by activityViewModels()
    val homeViewModel: HomeViewModel by activityViewModels()

    /**
     * Set in onViewCreated. Later methods dereference it with !!, so none of them may run before
     * binding has happened.
     */
    var binding: FragmentSelectBinding? = null
    /**
     * Built on the first showSelectBottomSheet call that has options to show. isInitialized guards
     * the visibility check there.
     */
    lateinit var selectBottomSheetDialog: SearchFilterDialog
    /**
     * Created only in setupRecyclerView. onResume checks isInitialized because a view whose list
     * has not arrived yet has no adapter.
     */
    lateinit var selectAdapter: PhotoAdapter
    lateinit var activateAccountDialog: MessageBottomSheet
    lateinit var customProgressBar: ProgressFragment
    lateinit var navController: NavController
    lateinit var eventLogger: AnalyticsManager
    var searchCountShown: Boolean = false
    /**
     * Starts at 0 and is not assigned anywhere in this class. onViewCreated reads it only to
     * decide whether the filter badge is shown.
     */
    var searchCount: Int = 0
    /**
     * Holds the deactivated flag as seen at view creation. onResume compares it with the current
     * flag.
     */
    var wasSelectReady: Boolean = false
    /**
     * Starts true and is never changed in this class, so clicksEnabled reports true unless other
     * code clears it.
     */
    var firstLoad: Boolean = true
    // The gate the Select click handlers check before acting (ClickActionListener calls it so).
    val clicksEnabled: Boolean get() = firstLoad

    /**
     * Looks up each required child in a fixed order and updates missingId before every lookup. The
     * first view that is not found is therefore the one named in the thrown exception. Setup runs
     * and the method returns early only when every lookup succeeds.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bind the layout's views; a missing one aborts with its resource name
        var missingId = R.id.application_icon
        val reactivateButton = ViewBindings.findChildViewById<View>(view, R.id.application_icon) as Button?
        if (reactivateButton != null) {
            missingId = R.id.errorLayout
            val deactivatedLayout = ViewBindings.findChildViewById<View>(view, R.id.errorLayout) as LinearLayout?
            if (deactivatedLayout != null) {
                missingId = R.id.retryButton
                val retryButton = ViewBindings.findChildViewById<View>(view, R.id.retryButton) as Button?
                if (retryButton != null) {
                    missingId = 2131362291
                    // This view is checked for presence only and is not passed to the binding.
                    if ((ViewBindings.findChildViewById<View>(view, 2131362291) as ConstraintLayout?) != null) {
                        missingId = R.id.filterBadge
                        val filterBadge = ViewBindings.findChildViewById<View>(view, R.id.filterBadge) as TextView?
                        if (filterBadge != null) {
                            missingId = R.id.emptyLayout
                            val emptyLayout = ViewBindings.findChildViewById<View>(view, R.id.emptyLayout) as LinearLayout?
                            if (emptyLayout != null) {
                                missingId = R.id.filterIcon
                                val filterIcon = ViewBindings.findChildViewById<View>(view, R.id.filterIcon) as ImageView?
                                if (filterIcon != null) {
                                    missingId = R.id.searchCountView
                                    val searchCountView = ViewBindings.findChildViewById<View>(view, R.id.searchCountView) as TextView?
                                    if (searchCountView != null) {
                                        missingId = R.id.headerLayout
                                        val headerLayout = ViewBindings.findChildViewById<View>(view, R.id.headerLayout) as RelativeLayout?
                                        if (headerLayout != null) {
                                            missingId = 2131362973
                                            val recyclerView = ViewBindings.findChildViewById<View>(view, 2131362973) as RecyclerView?
                                            if (recyclerView != null) {
                                                missingId = R.id.discoverPausedLayout
                                                val progressLayout = ViewBindings.findChildViewById<View>(view, R.id.discoverPausedLayout) as LinearLayout?
                                                if (progressLayout != null) {
                                                    missingId = R.id.swipeRefresh
                                                    val swipeRefresh = ViewBindings.findChildViewById<View>(view, R.id.swipeRefresh) as SwipeRefreshLayout?
                                                    if (swipeRefresh != null) {
                                                        // The fragment's root view becomes the binding root,
                                                        // so the layout root must be a ConstraintLayout or
                                                        // the cast throws.
                                                        binding = FragmentSelectBinding(
                                                            view as ConstraintLayout, reactivateButton, deactivatedLayout,
                                                            retryButton, filterBadge, emptyLayout, filterIcon, searchCountView,
                                                            headerLayout, recyclerView, progressLayout, swipeRefresh
                                                        )
                                                        navController = findNavController()

                                                        // The observer is tied to the view lifecycle. It
                                                        // detaches when the view is destroyed and is added
                                                        // again on the next view creation.
                                                        homeViewModel.statusLiveData.observe(
                                                            viewLifecycleOwner,
                                                            ObserverAdapter(FragmentResponseHandler(this, 3), 10)
                                                        )

                                                        // A null list means nothing has been fetched for
                                                        // this activity yet, so both the search options and
                                                        // the list are requested. Otherwise the held list is
                                                        // shown at once without a new fetch.
                                                        if (homeViewModel.selectList == null) {
                                                            // Passes false here. showSelectBottomSheet passes
                                                            // true when it has no options to show; the flag is
                                                            // handed on to the response callback.
                                                            loadSelectSearchList(false)
                                                            loadSelectList()
                                                        } else {
                                                            setupRecyclerView()
                                                        }

                                                        wasSelectReady = homeViewModel.isAccountDeactivated

                                                        // With searchCount still at its initial 0, the
                                                        // filter badge starts hidden.
                                                        if (searchCount != 0) {
                                                            (binding!!.filterBadge as TextView).visibility = android.view.View.VISIBLE
                                                        } else {
                                                            (binding!!.filterBadge as TextView).visibility = android.view.View.GONE
                                                        }

                                                        // A deactivated account hides the list, the loading
                                                        // panel and the header. It shows the deactivation
                                                        // panel, whose button gets its own click handler.
                                                        if (homeViewModel.isAccountDeactivated) {
                                                            val views = binding!!
                                                            (binding!!.recyclerView as RecyclerView).visibility = android.view.View.GONE
                                                            (views.progressLayout as LinearLayout).visibility = android.view.View.GONE
                                                            (views.headerLayout as RelativeLayout).visibility = android.view.View.GONE
                                                            (views.deactivatedLayout as LinearLayout).visibility = android.view.View.VISIBLE
                                                            (views.reactivateButton as Button).setOnClickListener(ViewClickListener2(this, 2))
                                                        } else {
                                                            showResults()
                                                        }

                                                        // Registered after the views reach their first
                                                        // state. onDestroyView clears it, so the view model
                                                        // holds no callback into a destroyed view.
                                                        homeViewModel.matchState = FragmentCallback(this, 18)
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
        // Reached only when a lookup returned null. getResourceName turns the last attempted id
        // into the resource name used in the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // Cleared before super, so the view model drops its reference while this fragment's views
        // still exist.
        homeViewModel.matchState = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        val window = requireActivity().window
        val constraintLayout = binding!!.rootLayout as ConstraintLayout
        // Insets controller for the window; it picks the platform path itself
        val insetsController = WindowInsetsControllerCompat(window, constraintLayout)
        // Runs on every resume, so the status bar icon appearance and color are reapplied each
        // time this fragment returns to the foreground.
        insetsController.isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor = ResourcesCompat.getColor(resources, R.color.f_six, null)

        // isSettingsLoaded works as a one-shot flag. After one full adapter redraw it is reset, so
        // later resumes skip the redraw until something sets it again.
        if (::selectAdapter.isInitialized && homeViewModel.isSettingsLoaded) {
            selectAdapter.notifyDataSetChanged()
            homeViewModel.isSettingsLoaded = false
        }

        // If the deactivated flag changed since view creation, the list scrolls smoothly back to
        // its first item.
        if (wasSelectReady != homeViewModel.isAccountDeactivated) {
            (binding!!.recyclerView as RecyclerView).smoothScrollToPosition(0)
        }

        // While the account is active, every resume restores the list and header and hides the
        // deactivation panel.
        if (!homeViewModel.isAccountDeactivated) {
            showResults()
        }
    }

    /**
     * Requires homeViewModel.selectList to be non-null, because every access uses !!. Each call
     * builds a new adapter and adds one more scroll listener to the same RecyclerView.
     */
    fun setupRecyclerView() {
        (binding!!.filterIcon as ImageView).setOnClickListener(ViewClickListener2(this, 0))
        (binding!!.retryButton as Button).setOnClickListener(ViewClickListener2(this, 1))

        // An empty users list shows the empty panel. The adapter, pagination and refresh listeners
        // are still set up, so a refresh can fill the list later.
        if (homeViewModel.selectList!!.users.isEmpty()) {
            (binding!!.emptyLayout as LinearLayout).visibility = android.view.View.VISIBLE
        } else {
            (binding!!.emptyLayout as LinearLayout).visibility = android.view.View.GONE
        }

        selectAdapter = PhotoAdapter(
            requireContext(),
            homeViewModel.selectList!!,
            this
        )
        selectAdapter.showProgress = true
        updateSearchCount(homeViewModel.selectList!!.search_filters)

        (binding!!.recyclerView as RecyclerView).apply {
            adapter = selectAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The pagination listener receives the same layout manager set on the line above.
            addOnScrollListener(SelectPaginationListener(this@SelectFragment, layoutManager))
        }

        (binding!!.swipeRefresh as SwipeRefreshLayout).setOnRefreshListener(RefreshListener(this, 15))
    }

    /**
     * The count is always written as text and the view is shown only when the count is positive.
     * For example, 3 shows "3", while 0 writes "0" and hides the view.
     */
    fun updateSearchCount(searchFilters: SearchFilters) {
        (binding!!.searchCount as TextView).text = searchFilters.getSearchCount().toString()

        if (searchFilters.getSearchCount() > 0) {
            (binding!!.searchCount as TextView).visibility = android.view.View.VISIBLE
        } else {
            (binding!!.searchCount as TextView).visibility = android.view.View.GONE
        }
    }

    /**
     * Swaps the progress panel and the list, so exactly one of the two is visible.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            (binding!!.progressLayout as LinearLayout).visibility = View.VISIBLE
            (binding!!.recyclerView as RecyclerView).visibility = View.GONE
        } else {
            (binding!!.progressLayout as LinearLayout).visibility = View.GONE
            (binding!!.recyclerView as RecyclerView).visibility = View.VISIBLE
        }
    }

    /**
     * Leaves the progress panel as it is and changes only the list, the header and the
     * deactivation panel.
     */
    fun showResults() {
        val views = binding!!
        (views.recyclerView as RecyclerView).visibility = android.view.View.VISIBLE
        (views.headerLayout as RelativeLayout).visibility = android.view.View.VISIBLE
        (views.deactivatedLayout as LinearLayout).visibility = android.view.View.GONE
    }

    fun loadSelectSearchList(islistResponse: Boolean) {
        // The repository flow becomes LiveData bound to the view lifecycle. Each call adds another
        // observer, and the flag reaches the callback together with the result.
        selectViewModel.repository.getSelectSearchList().asLiveData().observe(
            viewLifecycleOwner,
            ObserverAdapter(DiscoverCallback(this, islistResponse, 1), 10)
        )
    }

    /**
     * Zero ids count as unset and leave the existing filter values unchanged. Age range and height
     * are overwritten whenever a setting object exists.
     */
    fun applySearchFilters(selectListResponse: SelectListResponse) {
        // With a null setting, both this assignment and the height assignment below are skipped.
        selectViewModel.setting?.age_range = AgeRange(selectListResponse.search_filters.age_to, selectListResponse.search_filters.age_from)
        selectViewModel.setting?.height = Height(
            selectListResponse.search_filters.max_height,
            selectListResponse.search_filters.min_height
        )

        // Example: country_id 12 with state_id 0 sets minAgeFilter to 12 and leaves maxAgeFilter
        // as it was.
        if (selectListResponse.search_filters.country_id != 0) {
            selectViewModel.minAgeFilter = selectListResponse.search_filters.country_id
        }

        if (selectListResponse.search_filters.state_id != 0) {
            selectViewModel.maxAgeFilter = selectListResponse.search_filters.state_id
        }

        // Load the state list once a country and state are known
        if (selectViewModel.maxAgeFilter != null && selectViewModel.maxAgeFilter != 0 &&
            selectViewModel.setting?.stateList == null &&
            selectViewModel.minAgeFilter != null && selectViewModel.minAgeFilter != 0) {

            // A null setting also makes the stateList check pass, so this request can run without
            // a setting. minAgeFilter supplies the id.
            selectViewModel.repository.getStateList(selectViewModel.minAgeFilter!!).asLiveData().observe(
                viewLifecycleOwner,
                ObserverAdapter(FragmentResponseHandler(this, 4), 10)
            )
        }

        if (selectListResponse.search_filters.faith_id != 0) {
            selectViewModel.maxHeightFilter = selectListResponse.search_filters.faith_id
        }

        if (selectListResponse.search_filters.relationship_status_id != 0) {
            selectViewModel.minHeightFilter = selectListResponse.search_filters.relationship_status_id
        }
    }

    /**
     * Opens the filter sheet only when search options exist and no earlier sheet is visible.
     * Without options it fetches them instead and passes true to the fetch.
     */
    fun showSelectBottomSheet() {
        if (selectViewModel.searchList != null) {
            if (::selectBottomSheetDialog.isInitialized) {
                if (selectBottomSheetDialog.isVisible) {
                    return
                }
            }

            // A new dialog is created each time and replaces the stored one. The fragment itself
            // is handed in as the pending selection target.
            selectBottomSheetDialog = SearchFilterDialog().apply {
                searchList = this@SelectFragment.selectViewModel.searchList
                pendingSelection = this@SelectFragment
            }
            AppUtils.showDialogSafely(selectBottomSheetDialog, childFragmentManager, "SelectBottomSheetDialog")
        } else {
            loadSelectSearchList(true)
        }
    }

    fun loadSelectList() {
        // The list is requested with an empty parameter map. Its result is observed for the view's
        // lifetime and handled by the response handler.
        val map = HashMap<String, Any>()
        selectViewModel.fetchSelectList(map).observe(
            viewLifecycleOwner,
            ObserverAdapter(FragmentResponseHandler(this, 2), 10)
        )
    }
}
