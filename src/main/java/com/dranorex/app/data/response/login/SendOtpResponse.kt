/*
 * Carries the reply to an OTP send request, with the number and message.
 */
package com.dranorex.app.data.response.login

data class SendOtpResponse(

    val phone_code: String,
    val mobile_number: String,
    val status: Boolean,
    val message: String?,
    val zendesk_url: String?,
    val is_unknown_asn:Boolean
)
