/*
 * Pairs a boolean status with an audio URL string; both fields are required.
 */
package com.brirafen.app.data.response.discover

data class AudioResponse(
    val status: Boolean,
    val audio_url: String
)
