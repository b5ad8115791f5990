/*
 * Carries a status, message, verification status text and conversation id together.
 */
package com.brirafen.app.data.response.home

data  class ConnectProfile (
    val status: Boolean,
    val message: String,
    val verification_status: String,
    val conversation_id: Int
)
