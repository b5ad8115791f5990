/*
 * One purchase entry pairing a purchase token with its product id.
 */
package com.brirafen.app.data.model

data class PurchaseListHash(
    val purchase_token: String,
    val product_id: String,
)
