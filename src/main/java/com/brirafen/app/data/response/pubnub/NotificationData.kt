/*
 * Holds one chat notification as flat, immutable fields whose snake_case names map directly to
 * keys, with no renaming annotations.
 */
package com.brirafen.app.data.response.pubnub

data class NotificationData(val own_message: Boolean, val content_v1: String, val sender_ref_id: String, val timestampCreated: Long, val created_at: String,
    val sender_name: String, val has_receiver_liked: Boolean, val has_sender_liked: Boolean, val type: String, val content: String)
