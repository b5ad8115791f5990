/*
 * Mutable holder whose nullable fields and no-argument constructor let a reflection-based mapper
 * fill it by property name; @Keep stops shrinking from renaming it.
 */
package com.brirafen.app.data.response.trivia

import androidx.annotation.Keep

@Keep
class TriviaFirebaseResponse {
    var question_id: String? = null
    var initiator_answer_id: String? = null
    var receiver_answer_id: String? = null
    var end_trivia_call:Boolean? = null
    var has_initiator_started_call: Boolean? = null
    var has_receiver_started_call: Boolean? = null
    var initiator_ref: String? = null
    var receiver_ref: String? = null
}
