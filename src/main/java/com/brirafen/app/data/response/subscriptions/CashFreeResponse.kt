/*
 * Value holder whose fields all have defaults (an empty map, an empty string or null), so it can
 * be built with no arguments.
 */
package com.brirafen.app.data.response.subscriptions

data class CashFreeResponse(
    val request_params: HashMap<String, String> = hashMapOf(),
    val cftoken: String? = null,
    val stage: String = "",
    val payment_session_id: String? = null,
    val order_id: String? = null,
    val payment_link:String? = null,
    val channel: String? = null
)
