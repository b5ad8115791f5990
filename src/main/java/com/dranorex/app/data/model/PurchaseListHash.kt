/*
 * Pairs one purchase token with one product id.
 */
package com.dranorex.app.data.model

data class PurchaseListHash(
    val purchase_token: String,
    val product_id: String
)
