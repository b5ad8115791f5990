/*
 * Splits plan items into three lists: Cashfree, non-recurring and Google Play recurring plans.
 */
package com.dranorex.app.data.response.subscriptions

data class SubscriptionPlans(
    val cashfree_plans_v1: List<SubscriptionItem>,
    val non_recurring_plans: List<SubscriptionItem>,
    val googleplay_recurring_plans: List<SubscriptionItem>
)
