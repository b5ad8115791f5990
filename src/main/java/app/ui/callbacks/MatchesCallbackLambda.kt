/*
 * Handles two-argument events from the matches screen for a MatchFragment, with actionKind fixing
 * what the untyped arguments hold. Kind 0 reads them as a chat Message and its adapter position
 * and opens the chat, kind 1 as a MatchedUser and position, and any other kind as a page number
 * and item index used to load more linked connections. The casts fail if a caller passes other
 * types. Kinds 0 and 1 do nothing unless isActive is true.
 */
package app.ui.callbacks

import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.home.chat.MatchedUser
import com.brirafen.app.data.response.home.chat.Message
import app.nav.args.ChatNavArgs
import app.ui.onboarding.CallbackObserver
import androidx.lifecycle.Observer

class MatchesCallbackLambda(
    private val fragment: MatchFragment,
    private val actionKind: Int
) : (Any, Any?) -> Unit {
    override fun invoke(p1: Any, p2: Any?) {
        with(fragment) {
            when (actionKind) {
                0 -> {
                    val user = p1 as Message
                    val position = p2 as Int

                    if (isActive) {
                        // An unread chat is marked read locally and the connections count lowered
                        // by one before the server answers.
                        if (user.unread) {
                            user.unread = false
                            homeViewModel.ownInfo?.let {
                                it.total_connections_count = it.total_connections_count - 1
                            }

                            // asLiveData only collects the flow while it has an active observer,
                            // so the empty Observer is what makes the mark-read request run; its
                            // result is ignored.
                            matchesViewModel.markChatRead(
                        user.ref_id
                    ).asLiveData().observe(
                        viewLifecycleOwner,
                        Observer { _: ApiResponse<*>? -> })

        // Rebinds only this row so it reflects unread = false.
        matchesAdapter.notifyItemChanged(position)
                        }

                        homeViewModel.canSendMessage = user.can_send_message

                        // Own name, or just its initial
                        val ownNameFormatted = if (homeViewModel.useInitial)
                            // firstOrNull keeps an empty or null name from throwing: "Sam" gives
                            // "S", "" gives null, which becomes an empty string below.
                            homeViewModel.ownName?.firstOrNull()?.toString()
                        else
                            homeViewModel.ownName

                        // Missing own values are passed as empty strings; the own video flag is
                        // true if either own flag is set, while trivia needs both the own and the
                        // partner's permission.
                        navController.navigate(
                    ChatNavArgs(
                        partnerName                 = user.first_name,
                        ownName                     = ownNameFormatted ?: "",
                        ownRefId                    = homeViewModel.ownRefId ?: "",
                        partnerRefId                = user.ref_id,
                        ownAvatar                   = homeViewModel.ownAvatar ?: "",
                        partnerAvatar               = user.avatar,
                        isPremium                   = homeViewModel.isPremium,
                        canSendMessage              = user.can_send_message,
                        ownVideoCallFlagA           = (homeViewModel.ownVideoCallFlagA || homeViewModel.ownVideoCallFlagB),
                        isTributeOpen               = false,
                        otherVideoCallEnabled       = user.other_video_call_enabled,
                        ownVideoCallEnabled         = user.own_video_call_enabled,
                        ownTriviaFlag               = (homeViewModel.canStartTrivia && user.can_start_trivia),
                        otherAudioCallEnabled       = user.other_audio_call_enabled,
                        ownAudioCallEnabled         = user.own_audio_call_enabled,
                        conversationId              = user.conversation_id,
                        isInitiator                 = user.is_initiator,
                        channnelId                  = user.pubnub_channel,
                        hasOlderMessages            = user.older_messages_present
                    )
                )
                    }
                }

                1 -> {
                    val matchedUser = p1 as MatchedUser
                    val position = p2 as Int

                    if (isActive) {
                        // handleMatchClick runs in a coroutine started once the lifecycle reaches
                        // CREATED, so the click itself returns at once.
                        lifecycleScope.launchWhenCreated {
                            handleMatchClick(matchedUser, position)
                        }
                    }
                }

                else -> {
                    val state = p1 as Int
                    val itemNumber = p2 as Int
                    homeViewModel.currentPage = state

                    val users = homeViewModel.combinedMatches?.active_linked_users?.users
                    // Another page loads only at the last row while linkedPage differs from
                    // total_pages: with 20 users, itemNumber 19, linkedPage 1 and 3 pages,
                    // linkedPage becomes 2 and page "2" is requested.
                    if (users != null
                        && itemNumber == users.lastIndex
                        && homeViewModel.linkedPage != matchesResponse.active_linked_users.total_pages
                    ) {
                        homeViewModel.linkedPage++
                        matchesAdapter.currentPage++

                        val params = hashMapOf(
                    "page" to "${homeViewModel.linkedPage}"
                )
                        // The response goes to MatchesResponseCallback with kind 2.
                        matchesViewModel.getLinkedConnections(params).asLiveData().observe(
                    viewLifecycleOwner, CallbackObserver(MatchesResponseCallback(fragment, 2))
                )
                    }
                }
            }
        }
    }
}
