/*
 * Carries the result of sending a note; none of its four fields has a default, so every value must
 * be supplied.
 */
package com.brirafen.app.data.response.home

data class SendNote(
    val status: Boolean,
    val message: String,
    val verification_status: String,
    val conversation_id:Int
)
