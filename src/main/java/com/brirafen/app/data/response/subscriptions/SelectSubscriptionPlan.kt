/*
 * Splits subscription items into two non-nullable lists: cashfree plans and googleplay recurring
 * plans.
 */
package com.brirafen.app.data.response.subscriptions

data class SelectSubscriptionPlan(
    val cashfree_plans: List<SubscriptionItem>,
    val googleplay_recurring_plans: List<SubscriptionItem>
)
