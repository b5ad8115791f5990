/*
 * Holds one chat message as mutable fields, so a message can be built empty and filled in field by
 * field; data-class equality compares all of them.
 */
package com.brirafen.app.data.response.home.chat

data class ChatMessage(
    var content: String? = null,
    var content_v1: String? = null,
    var created_at: String? = null,
    var sender_name: String? = null,
    var sender_ref_id: String? = null,
    var type: String? = null,
    var message_id:Long? = null,
    var messageKey: String? = null,
    var has_sender_liked:Boolean? = null,
    var has_receiver_liked:Boolean? = null,
    var url: String? = null,
    var timestampCreated:Long? = null,
    var reply_firebase_message_id: String? = null,
    var previous_message: String? = null,
    var previous_chat_type:String? = null,
    var own_message:Boolean = false,
    var question:String? = null,
    var message: String? = null,
    var messageTimeToken: Long? = null,
    var actionTimeToken: Long? = null
)
