/*
 * Holds a payment reply: token, session and order identifiers, payment link, channel, stage and
 * request parameters.
 */
package com.dranorex.app.data.response.subscriptions

data class CashFreeResponse(
	val request_params: HashMap<String, String> = HashMap(),
	val cftoken: String? = null,
	val stage: String = "",
	val payment_session_id: String? = null,
	val order_id: String? = null,
	val payment_link: String? = null,
	val channel: String? = null
)
