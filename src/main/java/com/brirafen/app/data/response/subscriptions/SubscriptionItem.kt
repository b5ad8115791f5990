/*
 * Immutable value holder for one subscription plan entry, with value-based equality from the data
 * class.
 */
package com.brirafen.app.data.response.subscriptions

/**
 * Only product_id and period_type are strings; every other field, including notes and the gateway
 * plan ids, is an Int.
 */
data class SubscriptionItem(val id:Int,
    val product_id:String,
                            val period:Int,
                            val notes:Int,
                            val amount:Int,
                            val period_type:String,
                            val google_plan_id:Int,
                            val cashfree_plan_id:Int,
                            val price:Int,
                            val phonepe_plan_id:Int)
