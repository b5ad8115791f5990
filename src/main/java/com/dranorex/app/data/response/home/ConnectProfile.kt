/*
 * Holds a status, a message, a verification state and a conversation id together.
 */
package com.dranorex.app.data.response.home

data class ConnectProfile(
    val status: Boolean,
    val message: String,
    val verification_status: String,
    val conversation_id: Int,
)
