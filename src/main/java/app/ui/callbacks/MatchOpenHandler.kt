package app.ui.callbacks

import androidx.lifecycle.asLiveData
import app.chat.AppUtils
import app.nav.args.ChatNavArgs
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.response.home.OwnInfo
import com.brirafen.app.data.response.home.chat.MatchedUser

/**
 * Handles the user opening a particular match conversation.
 *
 * - If the user is not locked from messaging/liking and the SHOW_LIKED_LOCK
 *   flag is still unset, the flag is set and a "Rate the app" dialog is
 *   shown instead of opening the chat.
 * - For an unread conversation, we mark it as read on the server and
 *   adjust the unread connection counter accordingly.
 * - Then we navigate to the chat screen with all of the relevant
 *   conversation/user metadata.
 */
suspend fun MatchFragment.handleMatchClick(clickedMatch: MatchedUser, position: Int) {
    val viewModel = homeViewModel

    // All three must hold. Because of short-circuiting, DataStore is read only when neither lock
    // is set.
    val shouldShowRatePrompt =
        !viewModel.isLikeLocked &&
                !viewModel.isMessageLocked &&
                !(dataStore.getValue(DataStore.SHOW_LIKED_LOCK, false) as Boolean)

    if (shouldShowRatePrompt) {
        // The flag is persisted before the dialog shows, so a later click finds it set and goes on
        // to open the chat.
        dataStore.setValue(DataStore.SHOW_LIKED_LOCK, true)
        AppUtils.showDialogSafely(rateAppDialog, childFragmentManager, "Rate the app")
        // Returning here skips both marking the conversation read and navigating.
        return
    }

    if (clickedMatch.unread) {
        clickedMatch.unread = false

        val ownInfo: OwnInfo? = homeViewModel.ownInfo
        // Lowers the count by one per unread conversation opened. Nothing changes when ownInfo is
        // null.
        ownInfo?.let { info -> info.total_connections_count = info.total_connections_count - 1 }

        matchesViewModel.apply {
            val conversationId = clickedMatch.ref_id
            val markRead = repository.markChatRead(conversationId).asLiveData()
            markRead.observe(viewLifecycleOwner) { }
        }

        matchesAdapter.notifyItemChanged(position)
    }

    homeViewModel.canSendMessage = clickedMatch.can_send_message

    // Arguments are positional, so their order must match the ChatNavArgs constructor. Chat is
    // treated as locked if either lock is set, and trivia needs both the view-model and the match
    // permission.
    val args = ChatNavArgs(
        clickedMatch.first_name,
        homeViewModel.ownName ?: "",
        homeViewModel.ownRefId ?: "",
        clickedMatch.ref_id,
        homeViewModel.ownAvatar ?: "",
        clickedMatch.avatar,
        homeViewModel.isPremium,
        clickedMatch.can_send_message,
        viewModel.isLikeLocked || viewModel.isMessageLocked,
        true,
        false,
        false,
        viewModel.canStartTrivia && clickedMatch.can_start_trivia,
        false,
        false,
        clickedMatch.conversation_id,
        clickedMatch.is_initiator,
        clickedMatch.pubnub_channel,
        false
    )

    navController.navigate(args)
}
