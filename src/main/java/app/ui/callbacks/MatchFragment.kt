/*
 * Shows the user's matches and conversations in a paged list and keeps that list in step with chat
 * events. loadMatches requests page 1 and hands each response to onMatchesResponse, which passes
 * it to MatchesResponseCallback and drives the swipe-refresh spinner. showMatchesList then builds
 * a MatchesAdapter from homeViewModel.combinedMatches and wires up scroll paging and pull to
 * refresh. The listener methods post to the main looper before touching views. The loaded response
 * is kept in the activity-scoped HomeViewModel, so onResume and onHistoryLoaded reload only while
 * it is still null.
 */
package app.ui.callbacks

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.AnalyticsManager
import app.chat.AppUtils
import app.chat.HomeRefreshListener
import app.chat.PubNubManager
import app.chat.ui.MatchesAdapter
import app.dialogs.LikedLockDialog
import app.webview.ObserverAdapter
import app.webview.BaseHiltFragment
import com.brirafen.app.R
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.response.home.chat.ChatMessage
import com.brirafen.app.data.response.home.chat.CombinedMatchesResponse
import com.brirafen.app.data.response.pubnub.PubnubMessageObject
import com.brirafen.app.databinding.MatchFragmentBinding
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.MatchesViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList
import javax.inject.Inject

/**
 * Implements HomeRefreshListener so it can be set as PubNubManager.listener while resumed; onPause
 * clears that slot again.
 */
@AndroidEntryPoint
class MatchFragment() : BaseHiltFragment(5), HomeRefreshListener {
    /**
     * Bound in onViewCreated; every method that touches binding needs that to have run first, or
     * the lateinit access throws.
     */
    lateinit var binding: MatchFragmentBinding

    lateinit var navController: NavController
    /**
     * Read by the scroll listener and by loadNextPage; while true, no new page request is made.
     */
    var isLoading: Boolean = false
    lateinit var matchesAdapter: MatchesAdapter
    val matchesViewModel: MatchesViewModel by viewModels()
    val homeViewModel: HomeViewModel by activityViewModels()
    val matchesList = ArrayList<Any>()


    /**
     * The last conversations page asked for; it starts at 1 because loadMatches fetches page 1,
     * and loadNextPage advances it before each request.
     */
    var currentPage = 1
    @Inject
    lateinit var eventLogger: AnalyticsManager

    @Inject
    lateinit var eventTracker: LikedLockDialog
    var isActive: Boolean = true

    @Inject
    lateinit var dataStore: DataStore

    /** The dialog handleMatchClick shows once before the first chat is opened. */
    val rateAppDialog: LikedLockDialog get() = eventTracker

    /**
     * Goes through getMatchesResponse, so it is never null. JvmName is needed because the default
     * getter name would clash on the JVM with the private getMatchesResponse() below.
     */
    val matchesResponse: CombinedMatchesResponse @JvmName("cachedMatchesResponse") get() = getMatchesResponse()

    /**
     * Returns early when the fragment is detached or has no view, because viewLifecycleOwner
     * throws without a view. Each call asks for page 1 and adds a new observer tied to the view
     * lifecycle.
     */
    private fun loadMatches() {
        if (!isAdded || view == null) return
        matchesViewModel.repository.getCombinedMatches(hashMapOf("page" to "1")).asLiveData()
            .observe(viewLifecycleOwner, ::onMatchesResponse)
    }

    /**
     * Falls back to a fresh default CombinedMatchesResponse when nothing is cached, so callers can
     * read its lists without null checks; the fallback is not stored.
     */
    private fun getMatchesResponse(): CombinedMatchesResponse {
        return (homeViewModel.combinedMatches ?: CombinedMatchesResponse())
    }


    override fun onMessageDelivered(timetoken: Long, id: Long, chatMessage: ChatMessage) {

    }

    /**
     * Posting to the main looper makes loadMatches, which observes LiveData and so must run on the
     * main thread, run there whichever thread delivers the event. Messages on any channel other
     * than matching_channel are ignored.
     */
    override fun onMessageReceived(receivedMessage: ChatMessage, channel: String) {
        Handler(Looper.getMainLooper()).post {
            if (channel == "matching_channel") {
                loadMatches()
            }
        }
    }

    override fun onConnectionStatusChanged(event: String, status: String, hasActiveChat: Boolean) {
        eventLogger.logEvent(event, status)
    }

    override fun onMessagesUpdated(list: List<String>) {
        // The channels of the subscribed groups, which the push token is registered on.
        homeViewModel.channels = list
    }

    override fun onChannelEvent(timetoken: Long, event: String) {}

    override fun onConnected() {
        // The view check covers a callback that arrives after the view is destroyed, since
        // showMatchesList uses binding and viewLifecycleOwner.
        Handler(Looper.getMainLooper()).post {
            // PubNub is connected (MatchesResponseCallback type 0): the list shows and the push
            // token is registered on the channels.
            if (view != null) {
                showMatchesList()
                viewLifecycleOwner.lifecycleScope.launch { registerFcmToken() }
            }
        }
    }

    override fun onDisconnected() {
        println("Disconnected")
    }

    /**
     * Any status change ends the loading screen, whatever the status string says.
     */
    override fun onPubnubStatusChanged(status: String) {
        Handler(Looper.getMainLooper()).post {
            hideProgress()
        }
    }

    fun scrollToTop() {
        binding.matchesRecyclerView.smoothScrollToPosition(0)
    }

    fun hideProgress() {
        binding.progressLayout.visibility = View.GONE
        binding.contentLayout.visibility = View.VISIBLE
    }

    override fun onHistoryLoaded() {
        Handler(Looper.getMainLooper()).post {
            // Each load connects a new client, which calls back here: only a first load loads.
            if (homeViewModel.combinedMatches == null) loadMatches()
        }
    }

    override fun onMessageChanged(message: ChatMessage) {

    }

    override fun onMessagesFetched(
        messages: ArrayList<PubnubMessageObject>, timetoken: Long?, paginated: Boolean, reachedEnd: Boolean
    ) {

    }

    override fun onNoMessages(isConnected: Boolean) {

    }

    /**
     * Clears the listener so no chat callbacks reach this fragment while it is paused; onResume
     * sets it again only when matches are cached and usePubnub is true.
     */
    override fun onPause() {
        super.onPause()
        println("On pause")
        PubNubManager.listener = null
    }

    /**
     * Sets light status bar icons on a white bar each time the fragment resumes. With a cached
     * response it rebuilds the list without a network call.
     */
    override fun onResume() {
        super.onResume()
        println("On Resume")
        val window = requireActivity().window
        WindowInsetsControllerCompat(window, binding.rootLayout).isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor =
            ResourcesCompat.getColor(resources, R.color.white_bg, null)
        if (homeViewModel.combinedMatches == null) {
            loadMatches()
        } else {
            // Matches are already loaded, so only chat events need to be received again
            if (homeViewModel.usePubnub) {
                PubNubManager.listener = this
            }
            showMatchesList()
        }

    }


    /**
     * Returns when detached so the callback cannot reach a fragment without an activity. Loading
     * shows the refresh spinner and Error hides it; Success hides it only when data is not null,
     * so a Success with null data leaves the spinner showing.
     */
    private fun onMatchesResponse(response: ApiResponse<CombinedMatchesResponse>) {
        if (!isAdded) return
        // Keeps the response, connects PubNub or shows the list, marks the chats seen and resets
        // the unseen counter.
        MatchesResponseCallback(this, 0).invoke(response)
        lifecycleScope.launch(Dispatchers.Main) {
            when (response) {
                is ApiResponse.Loading -> binding.swipeRefreshLayout.isRefreshing = true
                is ApiResponse.Error -> {
                    binding.swipeRefreshLayout.isRefreshing = false
                }

                is ApiResponse.Success -> {
                    response.data?.let { data ->
                        binding.swipeRefreshLayout.isRefreshing = false
                    }
                }
            }
        }
    }

    /**
     * Requires homeViewModel.combinedMatches to be set: the empty-state check can read the
     * fallback, but the adapter takes the value with !!, which throws on null. The empty state
     * shows only when both the linked users and the conversation messages are empty.
     */
    fun showMatchesList() {

        if (getMatchesResponse().active_linked_users.users.isEmpty() && getMatchesResponse().conversations.messages.isEmpty()) binding.emptyStateLayout.visibility =
            View.VISIBLE
        else binding.emptyStateLayout.visibility = View.GONE
        matchesAdapter = MatchesAdapter(
            requireContext(),
            homeViewModel.combinedMatches!!,
            MatchesActionLambda(this, 0),
            MatchesCallbackLambda(this, 0),
            MatchesCallbackLambda(this, 1),
            MatchesCallbackLambda(this, 2),
            MatchesActionLambda(this, 1),
            MatchesActionLambda(this, 2),
            AppUtils.dpToPx(requireContext(), 50),
            homeViewModel.linkedPage
        )
        // With currentPage 1 and totalPages 3 this is true; when currentPage equals totalPages it
        // is false.
        matchesAdapter.hasMorePages =
            currentPage != getMatchesResponse().conversations.totalPages

        binding.matchesRecyclerView.apply {
            adapter = matchesAdapter
            // A new LinearLayoutManager is made on each call, and the scroll listener below casts
            // layoutManager to that type.
            layoutManager = LinearLayoutManager(context)
            // Each call replaces the listener of the previous one, so a scroll loads one page.
            clearOnScrollListeners()
            addOnScrollListener(object :
                PaginationScrollListener(layoutManager as LinearLayoutManager) {
                override fun isPaginationInProgress(): Boolean = this@MatchFragment.isLoading
                override fun loadNextPage() {
                    this@MatchFragment.loadNextPage()
                }
            })
        }
        // Pull to refresh reloads through loadMatches, which asks for page 1.
        binding.swipeRefreshLayout.setOnRefreshListener {
            loadMatches()
        }

        // Runs MatchEventLogger once the fragment's lifecycle is at least CREATED; each call to
        // showMatchesList starts another run.
        lifecycleScope.launchWhenCreated(MatchEventLogger(this))
    }


    /**
     * Stops when the next page would pass totalPages. With currentPage 3 and totalPages 3 nothing
     * happens; with currentPage 2 it moves to 3 and requests page "3".
     */
    private fun loadNextPage() {
        if ((currentPage + 1) > getMatchesResponse().conversations.totalPages) return
        currentPage++
        if (isLoading) return
        val params = hashMapOf("page" to currentPage.toString())
        // MatchesResponseCallback type 1 appends the page to the conversations.
        matchesViewModel.repository.getMatches(params).asLiveData().observe(viewLifecycleOwner, ObserverAdapter(MatchesResponseCallback(this, 1), 3))
    }

    /**
     * The view model keeps references to loadMatches and to this fragment (selfieInfo) after this
     * call returns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Socket and Realtime Database events reload the matches and conversations through this.
        homeViewModel.matchesSource = HomeViewModel.Refresher(::loadMatches)
        binding = MatchFragmentBinding.bind(view)
        navController = findNavController()
        // The home screen's status events set isActive (MatchesResponseCallback type 3).
        homeViewModel.statusLiveData.observe(viewLifecycleOwner, ObserverAdapter(MatchesResponseCallback(this, 3), 3))
        // An empty click listener makes the progress overlay take taps, so the views beneath it
        // cannot be clicked while it shows.
        binding.progressLayout.setOnClickListener { }
        // Reselecting the Matches tab scrolls the list back to the top.
        homeViewModel.selfieInfo = this

    }

}
