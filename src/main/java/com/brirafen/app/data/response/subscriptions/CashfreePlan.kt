/*
 * Value holder of four required Int fields and one String.
 */
package com.brirafen.app.data.response.subscriptions

data class CashfreePlan(
    val amount: Int,
    val id: Int,
    val notes: Int,
    val period: Int,
    val product_id: String
)
