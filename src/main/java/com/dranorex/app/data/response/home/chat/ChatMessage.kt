/*
 * Mutable holder for one chat message whose fields all start as null, except own_message, which
 * starts false; as a plain class it compares by reference, not by field values.
 */
package com.dranorex.app.data.response.home.chat

class ChatMessage {
    var reply_firebase_message_id: String? = null
    var previous_message: String? = null
    var previous_chat_type: String? = null
    var content: String? = null
    var message_id: Long? = null
    var url: String? = null
    var type: String? = null
    var created_at: String? = null
    var sender_name: String? = null
    var question: String? = null
    var has_sender_liked: Boolean? = null
    var has_receiver_liked: Boolean? = null
    var sender_ref_id: String? = null
    var own_message: Boolean = false
    var message: String? = null
    var timestampCreated: Long? = null
    var messageKey: String? = null
    var content_v1: String? = null
}
