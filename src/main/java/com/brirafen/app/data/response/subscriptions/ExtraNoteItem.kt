/*
 * Value holder of six Int fields and one String, none with defaults.
 */
package com.brirafen.app.data.response.subscriptions

data class ExtraNoteItem(
    val id: Int,
    val product_id: String,
    val notes: Int,
    val amount: Int,
    val google_plan_id: Int,
    val cashfree_plan_id: Int,
    val price:Int
)
