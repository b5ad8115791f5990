/*
 * Holds three separate SubscriptionItem lists: cashfree plans, non-recurring plans and googleplay
 * recurring plans.
 */
package com.dranorex.app.data.response.subscriptions

data class SelectSubscriptionPlan(
    val cashfree_plans: List<SubscriptionItem>,
    val non_recurring_plans: List<SubscriptionItem>,
    val googleplay_recurring_plans: List<SubscriptionItem>
)
