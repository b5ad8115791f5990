/*
 * Holds one response about the user's subscription state and the plans on offer: flags such as
 * has_subscription and is_under_review, paired plan sets with and without weekly options, and
 * three prorated Cashfree amounts. Each plan set is a SubscriptionPlans that splits
 * SubscriptionItem lists by gateway.
 */
package com.dranorex.app.data.response.subscriptions

data class SubscriptionAndNotesResponse(
    val constant_text: ConstantText,
    val extra_notes: ExtraNotes,
    val has_subscription: Boolean,
    val is_indian: Boolean,
    val is_under_review: Boolean,
    val show_weekly: Boolean,
    val show_recurring_google_productids: Boolean,
    val subscription_plans: SubscriptionPlans,
    val subscription_plans_with_weekly: SubscriptionPlans,
    val select_plans: SelectSubscriptionPlan,
    val select_plans_weekly: SelectSubscriptionPlan,
    val plus_plans: SubscriptionPlans,
    val plus_plans_weekly: SubscriptionPlans,
    val cashfree_prorated_amount:Int,
    val cashfree_prorated_amount_plus_premium:Int,
    val cashfree_prorated_amount_plus_select:Int,
    val previous_payment_gateway: String,
    val period: Int,
    val period_type: String
)
