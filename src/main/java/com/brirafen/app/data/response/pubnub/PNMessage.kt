package com.brirafen.app.data.response.pubnub

import p7.b

/**
 * Every field is non-null with no default, so all fourteen must be supplied. Data-class equality
 * compares every field, including firebase_message_id.
 */
data class PNMessage(val message: String, @b("previous_chat_type")  val previousChatType: String, @b("has_sender_liked") val hasSenderLiked: Boolean, @b("created_at") val createdAt: String, @b("own_message") val ownMessage: Boolean,
val content: String, @b("content_v1") val contentV1: String, @b( "sender_ref_id") val senderRefId: String, @b("sender_name") val senderName: String, @b("has_receiver_liked") val hasReceiverLiked: Boolean, val type: String, @b("previous_message") val previousMessage: String,
 val firebase_message_id: String, val question: String)
