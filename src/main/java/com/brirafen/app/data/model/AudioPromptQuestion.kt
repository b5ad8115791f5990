/*
 * Prompt question; the defaults of -1 and empty strings let it be built without arguments.
 */
package com.brirafen.app.data.model

data class AudioPromptQuestion(
    val question_id: Int = -1,
    val question: String = "",
    val hint: String = ""
)
