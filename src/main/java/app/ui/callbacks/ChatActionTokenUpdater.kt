/*
 * Runnable that stamps an action time token onto the chat message carrying a given message time
 * token, redraws the chat list, and then sends a like request with both tokens.
 */
package app.ui.callbacks

import app.webview.ObserverAdapter
import app.webview.UnitLambda
import com.brirafen.app.data.response.home.chat.ChatMessage
import com.brirafen.app.ui.home.ChatFragment

class ChatActionTokenUpdater(
    private val fragment: ChatFragment,
    private val actionTimeToken: Long,
    private val message: ChatMessage,
    private val messageTimeToken: Long
) : Runnable {
    override fun run() {
        // The last match: a date row before a message copies its time token.
        val index = fragment.chatMessages.indexOfLast {
            it.messageTimeToken == messageTimeToken
        }

        // When no message has this time token, nothing changes locally and no request is sent.
        if (index != -1) {
            val msg = fragment.chatMessages[index]
            msg.actionTimeToken = actionTimeToken
            fragment.chatMessages[index] = msg

            fragment.chatAdapter.updateMessages(fragment.chatMessages)

            // Both tokens go into the request body as decimal strings, not as numbers.
            val body = hashMapOf<String, Any>(
                "action_time_token" to actionTimeToken.toString()
            )

            // The message key is added only when it is non-null, so the body may hold just the two
            // tokens.
            message.messageKey?.let { body["firebase_message_id"] = it }
            body["message_time_token"] = messageTimeToken.toString()

            fragment.chatViewModel.setChatLike(body, true)
                .observe(fragment.viewLifecycleOwner, ObserverAdapter(UnitLambda(6), 3))
        }
    }
}
