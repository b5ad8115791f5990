/*
 * Describes one plan with an amount, id, notes, period and product identifier, all required.
 */
package com.dranorex.app.data.response.subscriptions

data class CashfreePlan(
	val amount: Int,
	val id: Int,
	val notes: Int,
	val period: Int,
	val product_id: String,
)
