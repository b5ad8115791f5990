/*
 * Carries an integer uid, channel name, Agora token, app id, timer and duration.
 */
package com.dranorex.app.data.response.home

data class VideoCallResponse (
    val uid : Int,
    val channel_name: String,
    val agora_token : String,
    val app_id: String,
    val timer: Int,
    val duration : Int
)
