/*
 * Immutable record linking an amount, an id and a notes count to a product_id string.
 */
package com.dranorex.app.data.response.subscriptions

data class ExtraNoteItem(
    val amount: Int,
    val id: Int,
    val notes: Int,
    val product_id: String
)
