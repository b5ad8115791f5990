/*
 * Holds an audio clip URL with its question text and id, all nullable.
 */
package com.dranorex.app.data.model

data class AudioPrompt(
    var audio_url: String? = null,
    var question: String? = null,
    var question_id: Int? = null
)
