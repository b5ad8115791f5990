/*
 * Response holding a status flag, message, verification status and conversation id; every field is
 * required.
 */
package com.brirafen.app.data.response.home

data class PassProfile(
    val status: Boolean,
    val message: String,
    val verification_status: String,
    val conversation_id: Int
)
