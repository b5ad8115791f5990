package app.ui.callbacks

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.chat.AnalyticsManager
import app.chat.AppUtils
import app.chat.HomeRefreshListener
import app.chat.ui.MatchesAdapter
import app.dialogs.LikedLockDialog
import app.webview.BaseHiltFragment
import app.webview.ObserverAdapter
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.response.home.chat.ChatMessage
import com.brirafen.app.data.response.home.chat.CombinedMatchesResponse
import com.brirafen.app.data.response.pubnub.PubnubMessageObject
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.MatchesViewModel
import kotlinx.coroutines.launch

/**
 * The Matches tab (BaseHiltFragment id 5, layout 2131558605): linked connections and conversations
 * from combined_messages_list. The work is done by MatchesResponseCallback (responses, PubNub
 * connect, seen markers, push token), MatchesCallbackLambda (opening a chat, paging linked users),
 * MatchesActionLambda (upgrade, title bar) and MatchesPaginationListener (conversation pages); this
 * class holds their state and views. It replaces MatchFragment.kt, which was written against
 * another API and stays out of the build.
 */
class MatchesFragment : BaseHiltFragment(5), HomeRefreshListener {

    /** The views of the Matches layout that the callbacks read. */
    class Binding(val root: View) {
        val constraintRoot: ConstraintLayout = root.findViewById(R.id.constraintRoot)
        val loadingLayout: LinearLayout = root.findViewById(R.id.loadingLayout)
        val contentLayout: ConstraintLayout = root.findViewById(R.id.contentLayout)
        val emptyStateText: TextView = root.findViewById(R.id.emptyStateText)
        val swipeRefreshLayout: SwipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout)
        val matchesRecyclerView: RecyclerView = root.findViewById(R.id.matchesRecyclerView)
    }

    lateinit var binding: Binding
    lateinit var navController: NavController
    lateinit var matchesAdapter: MatchesAdapter

    // Set by BaseHiltFragment.inject (id 5)
    lateinit var dataStore: DataStore
    lateinit var eventLogger: AnalyticsManager
    lateinit var eventTracker: LikedLockDialog

    val homeViewModel: HomeViewModel by activityViewModels()
    val matchesViewModel: MatchesViewModel by viewModels()

    /** Taps and error banners are ignored while false (MatchesResponseCallback type 3). */
    var isActive = true
    /** True while a conversation page is being fetched. */
    var isLoading = false
    /** The last conversation page requested. */
    var currentPage = 1

    /** The dialog MatchOpenHandler shows once before the first chat is opened. */
    val rateAppDialog: LikedLockDialog get() = eventTracker

    /** The cached combined response; the callbacks only read it once a load has succeeded. */
    val matchesResponse: CombinedMatchesResponse
        get() = homeViewModel.combinedMatches ?: CombinedMatchesResponse()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = Binding(view)
        navController = findNavController()
        binding.swipeRefreshLayout.setOnRefreshListener {
            binding.swipeRefreshLayout.isRefreshing = false
            loadMatches()
        }
        // Consumes taps so the list under the loading overlay cannot be clicked.
        binding.loadingLayout.setOnClickListener(ViewClickListener(2))
        homeViewModel.statusLiveData.observe(viewLifecycleOwner, ObserverAdapter(MatchesResponseCallback(this, 3), 3))
        // Reselecting the Matches tab scrolls the list back to the top.
        homeViewModel.selfieInfo = this
    }

    override fun onResume() {
        super.onResume()
        // A first visit loads page 1; later visits show the cached response again.
        if (homeViewModel.combinedMatches == null) {
            loadMatches()
        } else {
            hideProgress()
            showMatchesList()
        }
    }

    /** Loads page 1 of combined_messages_list; MatchesResponseCallback type 0 handles the result. */
    fun loadMatches() {
        currentPage = 1
        matchesViewModel.repository.getCombinedMatches(hashMapOf("page" to "1")).asLiveData()
            .observe(viewLifecycleOwner, ObserverAdapter(MatchesResponseCallback(this, 0), 3))
    }

    fun scrollToTop() {
        binding.matchesRecyclerView.smoothScrollToPosition(0)
    }

    fun hideProgress() {
        binding.loadingLayout.visibility = View.GONE
        binding.contentLayout.visibility = View.VISIBLE
    }

    /** Rebuilds the adapter from the cached response. */
    fun showMatchesList() {
        val response = homeViewModel.combinedMatches ?: return
        hideProgress()
        matchesAdapter = MatchesAdapter(
            requireContext(),
            response,
            MatchesActionLambda(this, 0),
            MatchesCallbackLambda(this, 0),
            MatchesCallbackLambda(this, 1),
            MatchesCallbackLambda(this, 2),
            MatchesActionLambda(this, 1),
            MatchesActionLambda(this, 2),
            AppUtils.dpToPx(requireContext(), 50),
            homeViewModel.linkedPage
        )
        matchesAdapter.hasMorePages = currentPage != response.conversations.totalPages
        val recyclerView = binding.matchesRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = matchesAdapter
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(MatchesPaginationListener(this, recyclerView.layoutManager))
        lifecycleScope.launchWhenCreated(MatchEventLogger(this))
    }

    // --- HomeRefreshListener: PubNub, connected by MatchesResponseCallback type 0 ---

    override fun onConnected() {
        Handler(Looper.getMainLooper()).post {
            if (view != null) {
                showMatchesList()
                viewLifecycleOwner.lifecycleScope.launch { registerFcmToken() }
            }
        }
    }

    override fun onMessagesUpdated(list: List<String>) {
        // The channels of the subscribed groups, which the push token is registered on.
        homeViewModel.channels = list
    }

    override fun onMessageReceived(receivedMessage: ChatMessage, channel: String) {
        // A new message can reorder the conversations or mark one unread, so page 1 is reloaded.
        Handler(Looper.getMainLooper()).post { if (view != null) loadMatches() }
    }

    override fun onConnectionStatusChanged(event: String, status: String, listener: Boolean) {
        eventLogger.logEvent(event, status)
    }

    override fun onHistoryLoaded() {}

    override fun onDisconnected() {}

    override fun onPubnubStatusChanged(status: String) {}

    override fun onChannelEvent(type: Long, event: String) {}

    override fun onMessageDelivered(actionToken: Long, channelToken: Long, message: ChatMessage) {}

    override fun onMessageChanged(message: ChatMessage) {}

    override fun onMessagesFetched(messages: ArrayList<PubnubMessageObject>, nextPage: Long?, forward: Boolean, endOfMessages: Boolean) {}

    override fun onNoMessages(forward: Boolean) {}
}
