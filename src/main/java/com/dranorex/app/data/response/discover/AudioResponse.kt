/*
 * Carries a status flag and an audio URL from a response.
 */
package com.dranorex.app.data.response.discover

data class AudioResponse(
    val status: Boolean,
    val audio_url: String
)
