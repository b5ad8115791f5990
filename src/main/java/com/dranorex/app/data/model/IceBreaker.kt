/*
 * Holds a question with its chosen answer and hint; answer_id defaults to -1 and question_id to 0.
 */
package com.dranorex.app.data.model

data class IceBreaker(
    var question_id: Int = 0,
    var question: String = "",
    var answer: String = "",
    var answer_id: Int = -1,
    var hint: String = "",
)
