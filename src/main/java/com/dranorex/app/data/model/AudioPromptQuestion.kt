/*
 * Holds a question id, its text and a hint, with id defaulting to -1.
 */
package com.dranorex.app.data.model

data class AudioPromptQuestion(
    val question_id: Int = -1,
    val question: String = "",
    val hint: String = ""
)
