/*
 * One purchasable plan: its amount, product_id, and a period counted in period_type units.
 */
package com.dranorex.app.data.response.subscriptions

data class SubscriptionItem(
    val amount: Int,
    val id: Int,
    val notes: Int,
    val period: Int,
    val product_id: String,
    val period_type: String
)
