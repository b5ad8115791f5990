/*
 * Carries one conversation's message text and state, with per-side audio and video call flags.
 */
package com.dranorex.app.data.response.home.chat

/**
 * No field has a default or accepts null; message, unread, both own call flags and
 * other_audio_call_enabled stay writable after construction.
 */
data class Message(
    val avatar: String,
    val can_send_message: Boolean,
    val conversation_id: Int,
    val date: String,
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

    val can_start_trivia: Boolean


)
