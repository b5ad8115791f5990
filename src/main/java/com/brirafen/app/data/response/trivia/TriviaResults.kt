/*
 * Holds a list of answers, empty by default, and two reference strings.
 */
package com.brirafen.app.data.response.trivia

class TriviaResults{
    var answers: List<Answers> = emptyList()
    var initiator_ref: String? = null
    var partner_ref: String? = null
}
