/*
 * For kind 3, takes a chat message with its channel, posts it for display when it belongs to the
 * open chat, and reorders the shared conversation list in the fragment's homeViewModel so the
 * conversation on that channel comes first. Other kind values do nothing. The conversation list is
 * changed in place, so anything else reading combinedMatches sees the new order. When no
 * conversation has the channel, combinedMatches is set to null instead.
 */
package app.dispatch

import com.brirafen.app.data.response.home.chat.ChatMessage
import com.brirafen.app.ui.home.ChatFragment
import app.ui.callbacks.ChatMessageTask

/**
 * Delivers a PubNub message received by [ChatFragment] on the main thread: [target] is the
 * message, [argument] its channel and [extra] the fragment.
 */
class ChatMessageDispatch(
    val target: Any?,
    val argument: Any?,
    val extra: Any?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            3 -> {
                // target, extra and argument are cast without checks, so a value of another type
                // throws ClassCastException before anything is shown.
                val chatMessage = target as ChatMessage
                println("Chat Message Received $chatMessage")
                val fragment = extra as ChatFragment
                val channel = argument as String
                // The message is posted only when its channel matches both the fragment's channel
                // and the chat arguments' channel, and the list does not already contain it. A
                // repeated delivery is not shown twice.
                if (channel == fragment.channelName &&
                    !fragment.chatMessages.contains(chatMessage) &&
                    channel == fragment.chatArgs.channelId
                ) {
                    val chatMessageTask =
                        ChatMessageTask(fragment, chatMessage)
                    // Display is posted to mainHandler rather than done here, so the list reorder
                    // below does not wait for it.
                    fragment.mainHandler.post(chatMessageTask)
                }
                // combinedMatches is read again at each step below instead of being held in one
                // local, so every access uses the view model's current value.
                val matchesResponse = fragment.homeViewModel.combinedMatches
                val messages = matchesResponse?.conversations?.messages
                val indexOfFirst = if (matchesResponse != null && messages != null) {
                    // Only the first conversation with the channel is found, and a later duplicate
                    // keeps its place.
                    messages.indexOfFirst { it.pubnub_channel == channel }
                } else {
                    null
                }
                // indexOfFirst is null when no matches or messages are loaded, and -1 when no
                // conversation has this channel. Null does nothing. A found index moves the
                // conversation to the top. -1 clears cachedMatches.
                if (indexOfFirst == null || indexOfFirst != -1) {
                    if (indexOfFirst != null) {
                        val homeViewModel2 = fragment.homeViewModel
                        val matchesResponse2 = homeViewModel2.combinedMatches
                        // The message is read before removeAt so it can be reinserted at 0. For
                        // example, with channels [a, b, c] and a message on c, index 2 becomes [c,
                        // a, b].
                        val message2 = matchesResponse2?.conversations?.messages?.get(indexOfFirst)
                        if (message2 != null) {
                            // A conversation is marked unread only when its channel is not the one
                            // currently open in the chat arguments.
                            message2.unread = channel != fragment.chatArgs.channelId
                        }
                        val homeViewModel4 = fragment.homeViewModel
                        val matchesResponse4 = homeViewModel4.combinedMatches
                        val message3 = matchesResponse4?.conversations?.messages?.get(indexOfFirst)
                        if (message3 != null) {
                            val homeViewModel5 = fragment.homeViewModel
                            val matchesResponse5 = homeViewModel5.combinedMatches
                            // removeAt followed by add(0) keeps the list size the same, and index
                            // 0 leaves the order unchanged.
                            matchesResponse5?.conversations?.messages?.removeAt(indexOfFirst)
                            val homeViewModel6 = fragment.homeViewModel
                            val matchesResponse6 = homeViewModel6.combinedMatches
                            matchesResponse6?.conversations?.messages?.add(0, message3)
                        }
                    }
                } else {
                    val homeViewModel = fragment.homeViewModel
                    // While combinedMatches stays null, later messages get a null index and skip
                    // the reorder until something sets it again.
                    homeViewModel.combinedMatches = null
                }
            }
        }
    }
}
