/*
 * Holds a user's fixed identity fields and initiator flag, plus call, unread and messaging flags
 * declared var so callers can change them in place.
 */
package com.brirafen.app.data.response.pubnub

data class UserData(
    val id: Int,
    val first_name: String,
    val avatar: String,
    val ref_id: String,
    var own_video_call_enabled: Boolean,
    var own_audio_call_enabled: Boolean,
    var unread: Boolean,
    val is_initiator:Boolean,
    var can_send_message: Boolean
)
