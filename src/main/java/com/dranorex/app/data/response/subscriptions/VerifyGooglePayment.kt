/*
 * The result of verifying a Google payment: a status flag, message, verification_status and
 * conversation_id.
 */
package com.dranorex.app.data.response.subscriptions

data class VerifyGooglePayment(
    val status: Boolean,
    val message: String,
    val verification_status: String,
    val conversation_id: Int,
)
