/*
 * Handles the result of adding or removing a PubNub message action on one chat message. Variant 0
 * expects an add result and reports the action and message timetokens as delivered. Any other
 * variant expects a remove result and reports the message as changed. Failures are not reported in
 * either case.
 */
package app.chat

import com.brirafen.app.data.response.home.chat.ChatMessage
import com.pubnub.api.models.consumer.message_actions.PNAddMessageActionResult
import com.pubnub.api.models.consumer.message_actions.PNRemoveMessageActionResult
import com.pubnub.api.callbacks.PNCallback
import com.pubnub.api.models.consumer.PNStatus

internal class MessageActionCallback<T>(
    val message: ChatMessage,
    val variant: Int,
): PNCallback<T> {
    override fun onResponse(result: T?, status: PNStatus) {
        when (variant) {
            0 -> {
                if (!status.isError) {
                    val action = result as PNAddMessageActionResult
                    PubNubManager.listener?.onMessageDelivered(action.actionTimetoken!!,
                        action.messageTimetoken,
                    message)
                }
            }
            else -> {
                if (!status.isError) {
                    result as PNRemoveMessageActionResult
                    PubNubManager.listener?.onMessageChanged(message)
                }
            }
        }
    }
}
