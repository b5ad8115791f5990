package com.brirafen.app.data.response.home.chat

/**
 * Date, message, unread and the call flags are var so an entry can change in place; only the last
 * two fields have defaults.
 */
data class Message(
    val avatar: String,
    val can_send_message: Boolean,
    val conversation_id: Int,
    var date: String,
    val first_name: String,
    val is_initiator: Boolean,
    val is_full_connection: Boolean,
    val link_time: String,
    val link_type: String,
    var message: String,
    val other_video_call_enabled: Boolean,
    var own_video_call_enabled: Boolean,
    var own_audio_call_enabled: Boolean,
    var other_audio_call_enabled: Boolean,
    val ref: String,
    val ref_id: String,
    var unread: Boolean,
    val can_start_trivia: Boolean,
    val pubnub_channel: String = "",
    val older_messages_present: Boolean = false
)
