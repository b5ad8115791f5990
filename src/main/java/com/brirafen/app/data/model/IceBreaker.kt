/*
 * Mutable question and answer pair with a hint; answer_id defaults to -1 while question_id
 * defaults to 0.
 */
package com.brirafen.app.data.model

data class IceBreaker(
    var question_id: Int = 0,
    var question: String = "",
    var answer: String = "",
    var answer_id: Int = -1,
    var hint: String = "",
)
