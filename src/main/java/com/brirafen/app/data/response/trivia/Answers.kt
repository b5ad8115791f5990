/*
 * Pairs initiator and partner Int answers with a question id.
 */
package com.brirafen.app.data.response.trivia

data class Answers(val initiator_answer:Int,val partner_answer:Int,val question_id:Int)
