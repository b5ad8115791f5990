/*
 * Carries video call setup values: user id, channel name, Agora token, app id, and the timer and
 * duration integers.
 */
package com.brirafen.app.data.response.home

data class VideoCallResponse(
    val uid: Int,
    val channel_name: String,
    val agora_token: String,
    val app_id: String,
    val timer: Int,
    val duration: Int
)
