/*
 * Turns PubNub subscribe events into calls on the listener held by PubNubManager. An incoming
 * message is parsed from JSON into a ChatMessage, built from whichever payload shape carries the
 * fields. It is then forwarded with its channel unless the current user published it. Message
 * actions forward the target message's timetoken and event, and connection status categories
 * become connected, disconnected or status-name callbacks. Each callback reads
 * PubNubManager.listener at the moment of the event, so events arriving while it is null are
 * dropped. Presence is ignored and channel metadata is only printed.
 */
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
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult
import com.google.gson.Gson

/**
 * Registered on a client by PubNubManager.connect, and only when that call also subscribes.
 */
class PubNubEventListener: SubscribeCallback.BaseSubscribeCallback() {

    /**
     * Any parse failure or null access while building the ChatMessage lands in the catch below, so
     * a malformed payload is logged and skipped rather than crashing the subscribe loop.
     */
    override fun message(pubnub: PubNub, pnMessageResult: PNMessageResult) {
        pnMessageResult.message.toString()
        val publisher = pnMessageResult.publisher.toString()
        // The timetoken comes from the PubNub envelope, not the payload, so every branch below
        // stamps the same server value as messageTimeToken.
        val time = pnMessageResult.timetoken

        try {
            // The same JSON is parsed twice, once per known payload shape; fields absent from the
            // JSON are left null by Gson, and that is how the branch below tells the shapes apart.
            val pnFetchMessage = Gson().fromJson(pnMessageResult.message.toString(), PNFetchMessage::class.java)
            val pnMessage = Gson().fromJson(pnMessageResult.message.toString(), PNMessage::class.java)

            // A top-level firebase_message_id marks the flat shape; without it the fields are read
            // from the nested fetch shape. For example, {"firebase_message_id":"k","content":"hi"}
            // takes the last branch.
            val message = if (pnMessage.firebase_message_id == null) {

                    // Inside the fetch shape, a "data" object wins; only when it is absent are the
                    // fields read from pn_gcm.data.
                    if (pnFetchMessage.data == null) {
                        ChatMessage(
                            pnFetchMessage.pn_gcm.data.content,
                            pnFetchMessage.pn_gcm.data.contentV1,
                            pnFetchMessage.pn_gcm.data.createdAt,
                            pnFetchMessage.pn_gcm.data.senderName,
                            pnFetchMessage.pn_gcm.data.senderRefId,
                            pnFetchMessage.pn_gcm.data.type,
                            messageKey = pnFetchMessage.pn_gcm.data.firebase_message_id,
                            has_sender_liked = pnFetchMessage.pn_gcm.data.hasSenderLiked,
                            has_receiver_liked = pnFetchMessage.pn_gcm.data.hasReceiverLiked,
                            previous_message = pnFetchMessage.pn_gcm.data.previousMessage,
                            previous_chat_type = pnFetchMessage.pn_gcm.data.previousChatType,
                            own_message = pnFetchMessage.pn_gcm.data.ownMessage,
                            question = pnFetchMessage.pn_gcm.data.question,
                            message = pnFetchMessage.pn_gcm.data.message,
                            messageTimeToken = time
                        )
                    } else {
                        ChatMessage(
                            pnFetchMessage.data.content,
                            pnFetchMessage.data.contentV1,
                            pnFetchMessage.data.createdAt,
                            pnFetchMessage.data.senderName,
                            pnFetchMessage.data.senderRefId,
                            pnFetchMessage.data.type,
                            messageKey = pnFetchMessage.data.firebase_message_id,
                            has_sender_liked = pnFetchMessage.data.hasSenderLiked,
                            has_receiver_liked = pnFetchMessage.data.hasReceiverLiked,
                            previous_message = pnFetchMessage.data.previousMessage,
                            previous_chat_type = pnFetchMessage.data.previousChatType,
                            own_message = pnFetchMessage.data.ownMessage,
                            question = pnFetchMessage.data.question,
                            message = pnFetchMessage.data.message,
                            messageTimeToken = time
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
                        messageKey = pnMessage.firebase_message_id,
                        has_sender_liked = pnMessage.hasSenderLiked,
                        has_receiver_liked = pnMessage.hasReceiverLiked,
                        previous_message = pnMessage.previousMessage,
                        previous_chat_type = pnMessage.previousChatType,
                        own_message = pnMessage.ownMessage,
                        question = pnMessage.question,
                        message = pnMessage.message,
                        messageTimeToken = time
                    )
                }

            // Messages this user published come back through the subscription too; comparing the
            // publisher with currentUserId keeps the sender from receiving their own message as
            // new.
            if (publisher != PubNubManager.currentUserId) {
                PubNubManager.listener?.onMessageReceived(
                    message,
                    pnMessageResult.channel
                )
            } else return
        } catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun messageAction(
        pubnub: PubNub,
        pnMessageActionResult: PNMessageActionResult
    ) {
        super.messageAction(pubnub, pnMessageActionResult)
        println("Message Action")
        // Passes the timetoken of the message the action targets, not of the action itself, so the
        // listener can find the affected message.
        PubNubManager.listener?.onChannelEvent(
            pnMessageActionResult.messageAction.messageTimetoken,
            pnMessageActionResult.event
        )
    }

    override fun channel(
        pubnub: PubNub,
        objectEvent: PNChannelMetadataResult
    ) {
        super.channel(pubnub, objectEvent)
        println("Objrct Event $objectEvent")
    }

    /**
     * Presence events are deliberately not forwarded.
     */
    override fun presence(pubnub: PubNub, pnPresenceEventResult: PNPresenceEventResult) {
        /* no-op */
    }

    override fun status(pubnub: PubNub, status: PNStatus) {
        println("status catergory $status")
        when (status.category) {
            // Both first connection and reconnection produce the same onConnected call, so the
            // listener cannot tell them apart.
            PNStatusCategory.PNConnectedCategory, PNStatusCategory.PNReconnectedCategory -> {
                PubNubManager.listener?.onConnected()
            }

            // A reconnect is requested before the listener is told, so onDisconnected marks a
            // reconnect attempt, not a restored connection.
            PNStatusCategory.PNUnexpectedDisconnectCategory -> {
                pubnub.reconnect()
                PubNubManager.listener?.onDisconnected()
            }

            PNStatusCategory.PNAccessDeniedCategory, PNStatusCategory.PNReconnectionAttemptsExhaustedCategory -> {
                // Only the category name is passed, e.g. "PNAccessDeniedCategory", not the full status.
                PubNubManager.listener?.onPubnubStatusChanged(status.category.name)
            }
            else -> {
                // no-op
            }
        }
    }
}
