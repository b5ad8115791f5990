/*
 * Status, message text, verification status and conversation id; every field must be supplied.
 */
package com.dranorex.app.data.response.home.chat

data class FirstMessageRespondse(
    val status: Boolean,
    val message: String,
    val verification_status: String,
    val conversation_id: Int
)
