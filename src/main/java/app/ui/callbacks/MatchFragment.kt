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
import app.chat.HomeRefreshListener
import app.chat.PubNubManager
import app.chat.ui.MatchesAdapter
import app.dialogs.LikedLockDialog
import app.ui.binding.MatchesFragmentBinding
import app.webview.BaseHiltFragment
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.response.home.chat.ChatMessage
import com.brirafen.app.data.response.home.chat.CombinedMatchesResponse
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.MatchesViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.ArrayList
import javax.inject.Inject

/**
 * Match list screen. It also receives chat callbacks through HomeRefreshListener, which it only
 * uses to reload the list and refresh user status.
 */
@AndroidEntryPoint
class MatchFragment() : BaseHiltFragment(), HomeRefreshListener {
    lateinit var binding: MatchesFragmentBinding

    private lateinit var navController: NavController
    var isLoading: Boolean = false
    private lateinit var matchesAdapter: MatchesAdapter
    private val matchesViewModel: MatchesViewModel by viewModels()
    private val homeViewModel: HomeViewModel by activityViewModels()
    val matchesList = ArrayList<Any>()


    private var currentPage = 1
    @Inject
    lateinit var eventLogger: AnalyticsManager

    @Inject
    lateinit var eventTracker: LikedLockDialog
    private var isActive: Boolean = true

    @Inject
    lateinit var dataStore: DataStore

    private fun loadMatches() {
        // Chat callbacks can arrive after the view is gone, and viewLifecycleOwner throws without
        // a view. Every call reloads page 1 only.
        if (!isAdded || view == null) return
        matchesViewModel.repository.getCombinedMatches(hashMapOf("page" to "1")).asLiveData()
            .observe(viewLifecycleOwner, ::onMatchesResponse)
    }

    /**
     * Falls back to an empty response, so page counts and emptiness checks still work before the
     * first load.
     */
    private fun getMatchesResponse(): CombinedMatchesResponse {
        return (homeViewModel.conversationsResponse ?: CombinedMatchesResponse())
    }


    override fun onMessageSent(timetoken: Long, id: Long, chatMessage: ChatMessage) {

    }

    override fun onMessageReceived(receivedMessage: ChatMessage, channel: String) {
        // Chat callbacks may come off the main thread, so view and adapter work is posted to the
        // main looper.
        Handler(Looper.getMainLooper()).post {
            // Only messages on this channel change the match list. Other channels are ignored
            // here.
            if (channel == "matching_channel") {
                loadMatches()
            }
        }
    }

    override fun onStatusChanged(event: String, status: String, hasActiveChat: Boolean) {
        Handler(Looper.getMainLooper()).post {
            homeViewModel.updateUserStatus(event, status, hasActiveChat)
            matchesAdapter.updateContactStatus(event, status, hasActiveChat)
        }
    }

    override fun onListUpdated(list: List<ChatUserRef>) {
        Handler(Looper.getMainLooper()).post { matchesAdapter.setLinkedUsers(list) }

    }

    override fun onEventAck(timetoken: Long, event: String) {}

    override fun onConnected() {
        Handler(Looper.getMainLooper()).post {
            // Shows the refresh spinner before the reload that starts after connecting.
            binding.swipeRefreshLayout.isRefreshing = true
            loadMatches()
        }
    }

    /**
     * Only clears view-model flags and touches no views, so it is not posted to the main thread.
     */
    override fun onDisconnected() {
        println("Disconnected")
        homeViewModel.wSJoined = false
        homeViewModel.isChatVisible = false
    }

    override fun onConnectionError(status: String) {
        Handler(Looper.getMainLooper()).post {
            hideProgress()
        }
    }

    private fun hideProgress() {
        binding.progressLayout.visibility = View.GONE
    }

    override fun onReconnected() {
        Handler(Looper.getMainLooper()).post {
            loadMatches()
        }
    }

    override fun onMessageUpdated(message: ChatMessage) {

    }

    override fun onMessagesLoaded(
        messages: ArrayList<ChatMessage>, timetoken: Long?, paginated: Boolean, reachedEnd: Boolean
    ) {

    }

    override fun onConnectionChanged(isConnected: Boolean) {

    }

    override fun onPause() {
        super.onPause()
        println("On pause")
        // Stops chat events from reaching this fragment while it is paused. onResume sets the
        // listener again only when matches are already cached.
        PubNubManager.roomListener = null
    }

    override fun onResume() {
        super.onResume()
        println("On Resume")
        val window = requireActivity().window
        WindowInsetsControllerCompat(window, binding.rootLayout).isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor =
            ResourcesCompat.getColor(resources, R.color.white_bg, null)
        // No cached response means a first load. When logged in, chat state is reset and a
        // connection is opened off the main thread.
        if (homeViewModel.conversationsResponse == null) {
            if (homeViewModel.loggedIn) {
                homeViewModel.isChatConnected = false
                homeViewModel.wSJoined = false
                lifecycleScope.launch(Dispatchers.IO) {
                    PubNubManager.connect()
                }
            }
            loadMatches()
        } else {
            // Matches are already loaded, so only chat events need to be received again
            if (homeViewModel.loggedIn) {
                PubNubManager.roomListener = this
            }
            showMatchesList()
        }

    }


    private fun onMatchesResponse(response: Resource<CombinedMatchesResponse>) {
        // A response can arrive after the fragment is detached, when binding and lifecycleScope
        // would be unusable.
        if (!isAdded) return
        lifecycleScope.launch(Dispatchers.Main) {
            when (response) {
                is Resource.Loading -> binding.swipeRefreshLayout.isRefreshing = true
                is Resource.Error -> {
                    binding.swipeRefreshLayout.isRefreshing = false
                }

                is Resource.Success -> {
                    response.data?.let { data ->
                        binding.swipeRefreshLayout.isRefreshing = false
                        showMatchesList()
                        // Only a fresh first page asks for the profile cards to be refreshed.
                        // Later pages do not.
                        if (data.conversations.currentPage == 1) {
                            homeViewModel.mRefreshProfileCards.postValue(true)
                        }
                    }
                }
            }
        }
    }

    private fun showMatchesList() {

        // The empty state shows only when there are no linked users and no conversations.
        if (getMatchesResponse().active_linked_users.users.isEmpty() && getMatchesResponse().conversations.messages.isEmpty()) binding.emptyStateLayout.visibility =
            View.VISIBLE
        else binding.emptyStateLayout.visibility = View.GONE
        // The adapter is rebuilt from the cached response on every call, so it always reflects the
        // latest load.
        matchesAdapter = MatchesAdapter(
            requireContext(),
            homeViewModel.conversationsResponse!!,
            onUserImageClick = { view, url, recipientId ->
                navController.nav(
                    view, MatchFragmentDirections.actionMatchFragmentToChatWindowFragment(
                        homeViewModel.old!!.indiColors, homeViewModel.colors, url, recipientId
                    )
                )
            },
            onConversationClick = { view, recipientId ->
                navController.nav(
                    view, MatchFragmentDirections.actionMatchFragmentToChatWindowFragment(
                        homeViewModel.old!!.indiColors, homeViewModel.colors, null, recipientId
                    )
                )
            },
            ::loadMoreMatches,
            ::loadLinkedUsers,
            { homeViewModel.getPresenceMap() },
            { homeViewModel.getUnreadStatusMap() },
            homeViewModel.likesCount,
            homeViewModel.passesCount
        )
        // For example, currentPage 2 with totalPages 3 gives true, and currentPage 3 gives false.
        matchesAdapter.hasMorePages =
            currentPage != getMatchesResponse().conversations.totalPages

        binding.matchesRecyclerView.apply {
            adapter = matchesAdapter
            layoutManager = LinearLayoutManager(context)
            addOnScrollListener(object :
                PaginationScrollListener(layoutManager) {
                override fun isLoading(): Boolean = this@MatchFragment.isLoading
                // Paging stops once the adapter reports no more pages.
                override fun isLastPage(): Boolean = !matchesAdapter.hasMorePages
                override fun loadMoreItems() {
                    loadNextPage()
                }
            })
        }
        binding.swipeRefreshLayout.setOnRefreshListener {
            loadMatches()
        }

        lifecycleScope.launch {
            homeViewModel.activeLinkedUsers.collectLatest {
                if (it == null) return@collectLatest
                // Hands the adapter copies, so its changes to an entry do not alter the objects
                // held by the flow.
                matchesAdapter.setLinkedUsers(it.map { u -> u.copy() })
            }
        }
    }


    private fun loadNextPage() {
        // With currentPage 3 and totalPages 3 this returns, so no request goes past the last page.
        if ((currentPage + 1) > getMatchesResponse().conversations.totalPages) return
        currentPage++
        if (isLoading) return
        val params = mapOf("page" to currentPage.toString())
        matchesViewModel.getMatches(params).observe(viewLifecycleOwner, ::onMatchesResponse)
    }

    private fun loadMoreMatches(outcome: (callback: CallBack<CombinedMatchesResponse>) -> Unit) {
        // Skips the request while a load is running or when the next page would pass totalPages.
        if (isLoading || (currentPage + 1) > getMatchesResponse().conversations.totalPages) return
        currentPage++
        matchesViewModel.getMatches(mapOf("page" to currentPage.toString())).observe(
            viewLifecycleOwner
        ) {
            // The adapter picks which callback to run. Both callbacks clear isLoading so paging
            // can resume.
            outcome(object : CallBack<CombinedMatchesResponse> {
                override fun onError(data: CombinedMatchesResponse?, message: String) {
                    isLoading = false
                }

                override fun onSuccess(data: CombinedMatchesResponse?) {
                    // Appends this page's messages to those already processed.
                    matchesViewModel.processedMatches += data!!.conversations.messages
                    isLoading = false
                }

            })
        }
    }

    private fun loadLinkedUsers(outcome: (callback: CallBack<LinkedUsersResponse>) -> Unit) {
        // Shares currentPage and the conversations page limit with loadMoreMatches, so each call
        // advances the same counter.
        if (isLoading || (currentPage + 1) > getMatchesResponse().conversations.totalPages) return
        currentPage++
        matchesViewModel.getLinkedUsers().observe(
            viewLifecycleOwner
        ) {
            outcome(object : CallBack<LinkedUsersResponse> {
                override fun onError(data: LinkedUsersResponse?, message: String) {
                    isLoading = false
                }

                override fun onSuccess(data: LinkedUsersResponse?) {
                    isLoading = false
                    matchesViewModel.processedName = data!!.users
                }
            })
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = MatchesFragmentBinding.bind(view)
        navController = findNavController()
        // Any change to lastRefreshed triggers a reload, and only while the view is alive.
        homeViewModel.lastRefreshed.observe(viewLifecycleOwner) {
            loadMatches()
        }
        // Consumes taps so the views under the progress overlay cannot be clicked while it is
        // visible.
        binding.progressLayout.setOnClickListener { }
        // Reloads requested through the view model are ignored when isActive is false.
        homeViewModel.callback = { if (isActive) loadMatches() }

    }

}
