/*
 * Message text paired with a type string; each defaults to an empty string when omitted.
 */
package com.dranorex.app.data.response.subscriptions

data class ConstantTextMessage(
    val message: String = "",
    val type: String = ""
)
