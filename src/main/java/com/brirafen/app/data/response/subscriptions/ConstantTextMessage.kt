/*
 * Message and type pair; both default to empty strings when omitted.
 */
package com.brirafen.app.data.response.subscriptions

data class ConstantTextMessage(
    val message: String = "",
    val type:String = ""
)
