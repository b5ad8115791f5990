/*
 * Has the same four fields as PassProfile: status flag, message, verification status, conversation
 * id.
 */
package com.dranorex.app.data.response.home

data class SendNote (
    val status: Boolean,
    val message: String,
    val verification_status: String,
    val conversation_id : Int
)
