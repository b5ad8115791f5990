/*
 * Describes one chat message, including sender details, like flags and the preceding message, as
 * an immutable value read through Gson.
 */
package com.brirafen.app.data.response.pubnub

import com.google.gson.annotations.SerializedName

/**
 * SerializedName binds camelCase properties to snake_case keys; unannotated ones such as message,
 * type and firebase_message_id use their own names.
 */
data class PNMessage(val message: String, @SerializedName("previous_chat_type")  val previousChatType: String, @SerializedName("has_sender_liked") val hasSenderLiked: Boolean, @SerializedName("created_at") val createdAt: String, @SerializedName("own_message") val ownMessage: Boolean,
val content: String, @SerializedName("content_v1") val contentV1: String, @SerializedName( "sender_ref_id") val senderRefId: String, @SerializedName("sender_name") val senderName: String, @SerializedName("has_receiver_liked") val hasReceiverLiked: Boolean, val type: String, @SerializedName("previous_message") val previousMessage: String,
 val firebase_message_id: String, val question: String)
