/*
 * Audio prompt whose URL, question text and question id are all nullable and mutable.
 */
package com.brirafen.app.data.model

data class AudioPrompt(
    var audio_url: String? = null,
    var question: String? = null,
    var question_id: Int? = null
)
