package app.chat

import com.brirafen.app.data.response.home.chat.ChatMessage
import com.brirafen.app.data.response.pubnub.PNFetchMessage
import com.brirafen.app.data.response.pubnub.PNMessage
import com.pubnub.api.PubNub
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.enums.PNStatusCategory
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult
import com.pubnub.api.models.consumer.pubsub.objects.PNDeleteChannelMetadataEventMessage
import com.pubnub.api.models.consumer.pubsub.objects.PNDeleteMembershipEventMessage
import com.pubnub.api.models.consumer.pubsub.objects.PNDeleteUUIDMetadataEventMessage
import com.pubnub.api.models.consumer.pubsub.objects.PNObjectEventResult
import com.pubnub.api.models.consumer.pubsub.objects.PNSetChannelMetadataEventMessage
import com.pubnub.api.models.consumer.pubsub.objects.PNSetMembershipEventMessage
import com.pubnub.api.models.consumer.pubsub.objects.PNSetUUIDMetadataEventMessage
import json.JsonMapper

/**
 * Receives PubNub subscribe events and passes chat-relevant ones to PubNubManager.listener; while
 * no listener is set, events are dropped.
 */
class PubNubEventListener: SubscribeCallback() {

    override fun message(pubnub: PubNub, pnMessageResult: PNMessageResult) {
        pnMessageResult.message.toString()
        val publisher = pnMessageResult.publisher.toString()
        // Every ChatMessage built below gets this server timetoken, whatever timestamp the payload
        // itself holds.
        val time = pnMessageResult.timetoken

        try {
            // The same payload is parsed into both shapes; which one supplies the fields is
            // decided below.
            val pnFetchMessage = JsonMapper().fromJson(pnMessageResult.message.toString(), PNFetchMessage::class.java)
            val pnMessage = JsonMapper().fromJson(pnMessageResult.message.toString(), PNMessage::class.java)

            // A payload with a top-level firebase_message_id is read as a flat PNMessage;
            // otherwise fields come from "data", or from "pn_gcm.data" when "data" is null.
            val message = if (pnMessage.firebase_message_id == null) {

                    if (pnFetchMessage.data == null) {
                        ChatMessage(
                            pnFetchMessage.pn_gcm.data.content,
                            pnFetchMessage.pn_gcm.data.contentV1,
                            pnFetchMessage.pn_gcm.data.createdAt,
                            pnFetchMessage.pn_gcm.data.senderName,
                            pnFetchMessage.pn_gcm.data.senderRefId,
                            pnFetchMessage.pn_gcm.data.type,
                            firebase_message_id = pnFetchMessage.pn_gcm.data.firebase_message_id,
                            hasSenderLiked = pnFetchMessage.pn_gcm.data.hasSenderLiked,
                            hasReceiverLiked = pnFetchMessage.pn_gcm.data.hasReceiverLiked,
                            previousMessage = pnFetchMessage.pn_gcm.data.previousMessage,
                            previousChatType = pnFetchMessage.pn_gcm.data.previousChatType,
                            ownMessage = pnFetchMessage.pn_gcm.data.ownMessage,
                            question = pnFetchMessage.pn_gcm.data.question,
                            message = pnFetchMessage.pn_gcm.data.message,
                            timetoken = time
                        )
                    } else {
                        ChatMessage(
                            pnFetchMessage.data.content,
                            pnFetchMessage.data.contentV1,
                            pnFetchMessage.data.createdAt,
                            pnFetchMessage.data.senderName,
                            pnFetchMessage.data.senderRefId,
                            pnFetchMessage.data.type,
                            firebase_message_id = pnFetchMessage.data.firebase_message_id,
                            hasSenderLiked = pnFetchMessage.data.hasSenderLiked,
                            hasReceiverLiked = pnFetchMessage.data.hasReceiverLiked,
                            previousMessage = pnFetchMessage.data.previousMessage,
                            previousChatType = pnFetchMessage.data.previousChatType,
                            ownMessage = pnFetchMessage.data.ownMessage,
                            question = pnFetchMessage.data.question,
                            message = pnFetchMessage.data.message,
                            timetoken = time
                        )
                    }
                                 } else {
                    ChatMessage(
                        pnMessage.content,
                        pnMessage.contentV1,
                        pnMessage.createdAt,
                        pnMessage.senderName,
                        pnMessage.senderRefId,
                        pnMessage.type,
                        firebase_message_id = pnMessage.firebase_message_id,
                        hasSenderLiked = pnMessage.hasSenderLiked,
                        hasReceiverLiked = pnMessage.hasReceiverLiked,
                        previousMessage = pnMessage.previousMessage,
                        previousChatType = pnMessage.previousChatType,
                        ownMessage = pnMessage.ownMessage,
                        question = pnMessage.question,
                        message = pnMessage.message,
                        timetoken = time
                    )
                }

            // Messages published by the current user come back on the subscription too; only other
            // users' messages reach the listener.
            if (publisher != PubNubManager.currentUserId) {
                PubNubManager.listener?.onMessage(
                    message,
                    pnMessageResult.channel
                )
            } else return
        } catch (e:Exception){
            // Any parsing or mapping failure is printed and the message dropped, so the listener
            // never sees it.
            e.printStackTrace()
        }
    }

    override fun messageAction(
        pubnub: PubNub,
        pnMessageActionResult: PNMessageActionResult
    ) {
        super.messageAction(pubnub, pnMessageActionResult)
        println("Message Action")
        // Passes the timetoken of the message the action targets, plus the action's event name.
        PubNubManager.listener?.onMessageAction(
            pnMessageActionResult.messageAction.messageTimetoken,
            pnMessageActionResult.event
        )
    }

    override fun objects(
        pubnub: PubNub,
        objectEvent: PNObjectEventResult
    ) {
        super.objects(pubnub, objectEvent)
        println("Objrct Event $objectEvent")
        // Object events are only logged; none of them reach the chat listener.
        val extractedMessage = objectEvent.extractedMessage
        when (extractedMessage){
            is PNSetChannelMetadataEventMessage -> {
                val customState = extractedMessage.data
            }
            is PNDeleteChannelMetadataEventMessage,
            is PNDeleteMembershipEventMessage,
            is PNDeleteUUIDMetadataEventMessage,
            is PNSetMembershipEventMessage,
            is PNSetUUIDMetadataEventMessage -> {

            }
        }
    }

    override fun presence(pubnub: PubNub, pnPresenceEventResult: PNPresenceEventResult) {
        /* no-op */
    }

    override fun status(pubnub: PubNub, status: PNStatus) {
        println("status catergory $status")
        when (status.category) {
            PNStatusCategory.PNConnectedCategory -> {
                PubNubManager.listener?.onConnected()
            }

            // A reconnect is requested before the listener is told, so onReconnect marks a
            // reconnect attempt, not a restored connection.
            PNStatusCategory.PNUnexpectedDisconnectCategory -> {
                pubnub.reconnect()
                PubNubManager.listener?.onReconnect()
            }

            PNStatusCategory.PNConnectionError -> {
                // Only the category name is passed, e.g. "PNConnectionError", not the full status.
                PubNubManager.listener?.onConnectionError(status.category.name)
            }
            else -> {
                // no-op
            }
        }
    }
}
