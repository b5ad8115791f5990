/*
 * Pairs two lists of plans, both of the same SubscriptionItem type.
 */
package com.brirafen.app.data.response.subscriptions

data class SubscriptionPlans(val cashfree_plans_v1:List<SubscriptionItem>,val googleplay_recurring_plans:List<SubscriptionItem>)
