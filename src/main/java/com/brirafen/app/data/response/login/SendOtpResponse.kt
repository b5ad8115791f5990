/*
 * Holds the reply to an OTP send: the phone number, status, nullable message and zendesk_url, plus
 * is_banned and is_unknown_asn flags.
 */
package com.brirafen.app.data.response.login

data class SendOtpResponse(
    val phone_code: String,
    val mobile_number: String,
    val status: Boolean,
    val message: String?,
    val zendesk_url: String?,
    val is_unknown_asn: Boolean,
    val is_banned: Boolean
)
