/*
 * Handles a tap on the subscription screen's buy button by choosing how the purchase goes ahead.
 * If a select subscription is already held, it leaves the screen. Otherwise it points the
 * fragment's pricing lists at the open tab and logs a drop-off event for that tab. The stored
 * subscription response then picks the route. If the last gateway was googleplay, or the user is
 * not Indian, the fragment's own purchase flow runs. Otherwise the chosen plan either opens the
 * PhonePe payment screen or starts a Cashfree order in the view model's scope. The fragment's
 * keepBinding flag stops a second tap from starting another Indian-plan purchase while one is
 * pending.
 */
package app.ui.subscriptions

import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.viewModelScope
import app.background.BuySubscriptionCashfreeOrder
import app.callbacks.CallbackAdapter
import app.nav.args.PaymentDirections
import com.brirafen.app.R
import com.brirafen.app.data.response.subscriptions.SubscriptionItem
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment
import kotlinx.coroutines.launch

/**
 * Click handler of the buy button: starts the purchase through Google Play,
 * the PhonePe payment screen or a Cashfree order.
 */
class BuySubscriptionClickListener2(
    private val fragment: BuySubscriptionFragment,
    private val weekly: Boolean
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A user who already holds a select subscription gets no purchase. The window's status bar
        // is recoloured and the screen is popped off the back stack instead.
        if (fragment.homeViewModel.hasSelectSubscription) {
            val it = fragment.requireActivity().getWindow()
            it.addFlags(Integer.MIN_VALUE)
            it.setStatusBarColor(ResourcesCompat.getColor(fragment.resources, R.color.colorSelect, null))
            fragment.navController.popBackStack()
            return
        }
        // The two fragment fields are reset from the current tab on every tap. The plus tab is
        // checked first, then the premium tab, and any other tab falls back to the select lists.
        if (fragment.isPlusTab) {
            fragment.skuDetailsList = fragment.allSkuDetails
            fragment.subscriptionPlans = fragment.plusSkuDetails
        } else if (fragment.isPremiumTab) {
            fragment.skuDetailsList = fragment.premiumPricing
            fragment.subscriptionPlans = fragment.premiumSkuDetails
        } else {
            fragment.skuDetailsList = fragment.selectPricing
            fragment.subscriptionPlans = fragment.selectSkuDetails
        }
        // The same tab position means a different plan depending on whether a premium subscription
        // is held. With one, 0 logs premium and 1 logs select. Without one, 0 is plus, 1 premium
        // and 2 select. Any other position logs nothing.
        if (fragment.homeViewModel.hasPremiumSubscription) {
            val tabPosition = fragment.binding!!.tabLayout.selectedTabPosition
            if (tabPosition != 0) {
                if (tabPosition == 1) {
                    fragment.eventLogger.logEvent("dropoff_purchase_select")
                }
            } else {
                fragment.eventLogger.logEvent("dropoff_purchase_premium")
            }
        } else {
            val tabPosition_1 = fragment.binding!!.tabLayout.selectedTabPosition
            if (tabPosition_1 != 0) {
                if (tabPosition_1 != 1) {
                    if (tabPosition_1 == 2) {
                        fragment.eventLogger.logEvent("dropoff_purchase_select")
                    }
                } else {
                    fragment.eventLogger.logEvent("dropoff_purchase_premium")
                }
            } else {
                fragment.eventLogger.logEvent("dropoff_purchase_plus")
            }
        }
        // The subscription response must already be loaded; a null here throws
        // NullPointerException.
        val subscriptionResponse = fragment.subscriptionResponse!!
        if (subscriptionResponse.`previous_payment_gateway` == "googleplay") {
            fragment.startPurchase()
            return
        }
        // Indian users whose last gateway was not googleplay go through the server-side plans
        // below. Everyone else takes the fragment's purchase flow in the else branch.
        if (subscriptionResponse.`is_indian`) {
            // keepBinding works as a one-shot guard. Once it is set, further taps return here
            // until it is cleared, as the observer does when a Cashfree order reply is unusable.
            if (fragment.keepBinding) return
            fragment.keepBinding = true
            fragment.homeViewModel.phoneVerification = CallbackAdapter(fragment, 24)
            // planTypeIndex must be non-null and inside the chosen list. Plus plans follow this
            // listener's weekly flag, while premium and select follow the response's show_weekly.
            // For example, the premium tab with show_weekly true and index 1 takes
            // subscription_plans_with_weekly[1].
            val subscriptionOld: SubscriptionItem
            if (fragment.isPlusTab) {
                subscriptionOld = if (weekly) {
                    subscriptionResponse.`plus_plans_weekly`[fragment.planTypeIndex!!]
                } else {
                    subscriptionResponse.`plus_plans`[fragment.planTypeIndex!!]
                }
            } else if (fragment.isPremiumTab) {
                subscriptionOld = if (subscriptionResponse.`show_weekly`) {
                    subscriptionResponse.`subscription_plans_with_weekly`[fragment.planTypeIndex!!]
                } else {
                    subscriptionResponse.`subscription_plans`[fragment.planTypeIndex!!]
                }
            } else {
                subscriptionOld = if (subscriptionResponse.`show_weekly`) {
                    subscriptionResponse.`select_plans_weekly`[fragment.planTypeIndex!!]
                } else {
                    subscriptionResponse.`select_plans`[fragment.planTypeIndex!!]
                }
            }
            // The price is stored as the amount's text paired with the currency code INR.
            fragment.purchasePrice = Pair(subscriptionOld.`amount`.toString(), "INR")
            // Whether this plan period is paid through the PhonePe screen
            val enabled: Boolean
            // Period 1 splits on period_type: a week plan reads use_phonepe_1_week and any other
            // reads use_phonepe_1_month. Periods 3 and 6 read their own flags. Any other period,
            // such as 12, never goes to the PhonePe screen and falls through to a Cashfree order.
            val periodType = subscriptionOld.`period`
            if (periodType == 1) {
                if (subscriptionOld.`period_type` == "week") {
                    enabled = subscriptionResponse.`use_phonepe_1_week`
                } else {
                    enabled = subscriptionResponse.`use_phonepe_1_month`
                }
            } else if (periodType == 3) {
                enabled = subscriptionResponse.`use_phonepe_3_month`
            } else if (periodType != 6) {
                enabled = false
            } else {
                enabled = subscriptionResponse.`use_phonepe_6_month`
            }
            if (enabled) {
                val cashFreeId = subscriptionOld.`cashfree_plan_id`
                val phonePeId = subscriptionOld.`phonepe_plan_id`
                val sourceScreen = fragment.sourceScreen
                // It counts as an upgrade when any one of the plus, premium or select
                // subscriptions is already held.
                val upgrade = fragment.homeViewModel.hasPlusSubscription || fragment.homeViewModel.hasPremiumSubscription || fragment.homeViewModel.hasSelectSubscription
                val actualPrice = subscriptionOld.`price`
                val upgradePrice = fragment.upgradePriceLabel
                // An empty upgrade label falls back to the plan's price as text.
                val upgradePriceStr = upgradePrice.ifEmpty { subscriptionOld.`price`.toString() }
                val selectedTabPosition = fragment.binding!!.tabLayout.selectedTabPosition
                // A null gateway is passed on as an empty string.
                val prevPaymentGateway = subscriptionResponse.`previous_payment_gateway` ?: ""
                val action = PaymentDirections(cashFreeId, phonePeId, sourceScreen, upgrade, actualPrice, upgradePriceStr, selectedTabPosition, prevPaymentGateway)
                fragment.navController.navigate(action)
                return
            }
            // The order runs as a coroutine in the view model's scope rather than the fragment's,
            // so it is not tied to this click. Its only parameter is the plan's cashfree id as
            // text.
            val params = hashMapOf("id" to subscriptionOld.`cashfree_plan_id`.toString())
            val viewModel = fragment.buySubscriptionViewModel
            viewModel.viewModelScope.launch {
                BuySubscriptionCashfreeOrder(viewModel, params as HashMap<String, Any>)()
            }
        } else {
            fragment.startPurchase()
        }
    }
}
