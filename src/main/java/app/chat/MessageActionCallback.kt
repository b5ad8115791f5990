package app.chat

import com.brirafen.app.data.response.home.chat.ChatMessage
import com.pubnub.api.models.consumer.message_actions.PNAddMessageActionResult
import com.pubnub.api.models.consumer.message_actions.PNRemoveMessageActionResult
import com.pubnub.api.v2.callbacks.Result
import java.util.function.Consumer

/**
 * Variant 0 reports an added action and the other variants report a removed one. Failures are
 * ignored in both.
 */
internal class MessageActionCallback(
    val message: ChatMessage,
    val variant: Int,
): Consumer<Result<*>> {
    override fun accept(result: Result<*>) {
        when (variant) {
            0 -> {
                result.onSuccess { pNAddMessageActionResult: Any? ->
                    val action = pNAddMessageActionResult as PNAddMessageActionResult
                    // A null actionTimetoken throws here, before the listener is called.
                    PubNubHelper.listener?.onActionAdded(action.actionTimetoken!!,
                        action.messageTimetoken,
                    message)
                }
            }
            else -> {
                result.onSuccess { res ->
                    res as PNRemoveMessageActionResult
                    PubNubHelper.listener?.onActionRemoved(message)
                }
            }
        }
    }
}
