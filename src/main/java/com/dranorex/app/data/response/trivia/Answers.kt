/*
 * Pairs a question id with the initiator's and partner's answer ints.
 */
package com.dranorex.app.data.response.trivia

data class Answers(
    val initiator_answer: Int,
    val partner_answer: Int,
    val question_id: Int
)
