/*
 * Wraps a list of purchase token and product id pairs.
 */
package com.dranorex.app.data.model

data class PurchaseList(
    val purchaseListHashes: List<PurchaseListHash>
)
