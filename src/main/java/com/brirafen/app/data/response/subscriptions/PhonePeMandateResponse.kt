/*
 * Holds a boolean status, a subscription id, a redirect URL, a mandate status and a target app.
 */
package com.brirafen.app.data.response.subscriptions

data class PhonePeMandateResponse(
    val status: Boolean,
    val subscription_id: String,
    val redirectUrl: String,
    val mandate_status: String,
    val target_app: String
)
