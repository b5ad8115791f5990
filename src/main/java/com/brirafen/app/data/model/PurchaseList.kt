/*
 * Wraps a list of purchase token and product id pairs under data.
 */
package com.brirafen.app.data.model

data class PurchaseList(
    val data: List<PurchaseListHash>
)
