/*
 * Holds one subscription response as immutable data: display text, notes, plan lists in standard
 * and weekly variants, prorated amounts, period details and payment flags, with no behavior of its
 * own.
 */
package com.brirafen.app.data.response.subscriptions

/**
 * All but the four use_phonepe flags must be supplied; those flags default to false, and the
 * generated equals, hashCode and copy cover all twenty properties.
 */
data class SubscriptionAndNotesResponse(
    val constant_text: ConstantText,
    val extra_notes: List<SubscriptionItem>,
    val is_indian: Boolean,
    val show_weekly: Boolean,
    val subscription_plans: List<SubscriptionItem>,
    val subscription_plans_with_weekly: List<SubscriptionItem>,
    val select_plans: List<SubscriptionItem>,
    val select_plans_weekly: List<SubscriptionItem>,
    val plus_plans: List<SubscriptionItem>,
    val plus_plans_weekly: List<SubscriptionItem>,
    val cashfree_prorated_amount: Int,
    val cashfree_prorated_amount_plus_premium: Int,
    val cashfree_prorated_amount_plus_select: Int,
    val previous_payment_gateway: String,
    val period: Int,
    val period_type: String,
    val use_phonepe_1_week: Boolean = false,
    val use_phonepe_1_month: Boolean = false,
    val use_phonepe_3_month: Boolean = false,
    val use_phonepe_6_month: Boolean = false
)
