/*
 * Routes each click on the subscription screen to one action chosen by the index given at
 * construction. A row click records the chosen row in one of three per-tab fields and in
 * planTypeIndex. It then calls updatePlanSelection with that row and two flags that mark its tab:
 * (false, false) for plus, (true, false) for premium, (false, true) for select. The buy branch
 * logs a drop-off event for the selected tab, copies the matching pricing and plan lists into
 * skuDetailsList and subscriptionPlans, then calls startPurchase. Every branch first calls
 * AppUtils.disableViewBriefly on the clicked view.
 */
package app.ui.subscriptions

import com.brirafen.app.R
import android.view.View
import androidx.core.content.res.ResourcesCompat
import app.chat.AppUtils
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment

// Click handlers of the subscription screen, picked by index: back, plan rows of each tab and the buy button.
class BuySubscriptionClickListener(
    @JvmField val fragment: BuySubscriptionFragment,
    @JvmField val index: Int
) : View.OnClickListener {
    /**
     * Index map: 1, 4, 6 and 7 pick plus rows 0 to 3; 8 to 11 pick premium rows 0 to 3; 12, any
     * unlisted index, 2 and 3 pick select rows 0 to 3; 0 is back and 5 is buy.
     */
    public override fun onClick(view: View) {
        when (this.index) {
            0 -> {
                AppUtils.disableViewBriefly(view)
                // On back, the status bar is set to white through the window before navigateUp
                // leaves the screen.
                val window = this.fragment.requireActivity().getWindow()
                window.addFlags(Integer.MIN_VALUE)
                window.setStatusBarColor(
                    ResourcesCompat.getColor(
                        this.fragment.getResources(),
                        R.color.white,
                        null
                    )
                )
                this.fragment.navController.navigateUp()
            }

            1 -> {
                AppUtils.disableViewBriefly(view)
                // planTypeIndex always equals the row just chosen, whichever tab it belongs to.
                // For example, index 4 stores 1 in both plusTabIndex and planTypeIndex.
                this.fragment.plusTabIndex = 0
                this.fragment.planTypeIndex = 0
                this.fragment.updatePlanSelection(this.fragment.plusTabIndex, false, false)
            }

            2 -> {
                AppUtils.disableViewBriefly(view)
                this.fragment.selectTabIndex = 2
                this.fragment.planTypeIndex = 2
                this.fragment.updatePlanSelection(this.fragment.selectTabIndex, false, true)
            }

            3 -> {
                AppUtils.disableViewBriefly(view)
                this.fragment.selectTabIndex = 3
                this.fragment.planTypeIndex = 3
                this.fragment.updatePlanSelection(this.fragment.selectTabIndex, false, true)
            }

            4 -> {
                AppUtils.disableViewBriefly(view)
                this.fragment.plusTabIndex = 1
                this.fragment.planTypeIndex = 1
                this.fragment.updatePlanSelection(this.fragment.plusTabIndex, false, false)
            }

            5 -> {
                AppUtils.disableViewBriefly(view)
                // A buy click does nothing further unless isFirstLoad is true, although the view
                // is still disabled briefly.
                if (this.fragment.isFirstLoad) {
                    if (!this.fragment.homeViewModel.isPremium) {
                        // For non-premium users, tab positions 0, 1 and 2 log the plus, premium
                        // and select drop-off events, and any other position logs nothing.
                        val selectedTabPosition =
                            this.fragment.binding!!.tabLayout.getSelectedTabPosition()
                        if (selectedTabPosition != 0) {
                            if (selectedTabPosition != 1) {
                                if (selectedTabPosition == 2) {
                                    this.fragment.eventLogger.logEvent("dropoff_purchase_select")
                                }
                            } else {
                                this.fragment.eventLogger.logEvent("dropoff_purchase_premium")
                            }
                        } else {
                            this.fragment.eventLogger.logEvent("dropoff_purchase_plus")
                        }
                    } else {
                        // For premium users the positions shift by one: 0 logs premium and 1 logs
                        // select, so no plus event is logged.
                        val selectedTabPosition2 =
                            this.fragment.binding!!.tabLayout.getSelectedTabPosition()
                        if (selectedTabPosition2 != 0) {
                            if (selectedTabPosition2 == 1) {
                                this.fragment.eventLogger.logEvent("dropoff_purchase_select")
                            }
                        } else {
                            this.fragment.eventLogger.logEvent("dropoff_purchase_premium")
                        }
                    }
                    // The lists are chosen from the isPlusTab and isPremiumTab flags, not from the
                    // tab position used for logging. When neither flag is set, the select lists
                    // are used.
                    if (this.fragment.isPlusTab) {
                        this.fragment.skuDetailsList = this.fragment.allSkuDetails
                        this.fragment.subscriptionPlans = this.fragment.plusSkuDetails
                    } else if (this.fragment.isPremiumTab) {
                        this.fragment.skuDetailsList = this.fragment.premiumPricing
                        this.fragment.subscriptionPlans = this.fragment.premiumSkuDetails
                    } else {
                        this.fragment.skuDetailsList = this.fragment.selectPricing
                        this.fragment.subscriptionPlans = this.fragment.selectSkuDetails
                    }
                    // startPurchase runs only after both fields hold the lists chosen for the
                    // current tab.
                    this.fragment.startPurchase()
                }
            }

            6 -> {
                AppUtils.disableViewBriefly(view)
                this.fragment.plusTabIndex = 2
                this.fragment.planTypeIndex = 2
                this.fragment.updatePlanSelection(this.fragment.plusTabIndex, false, false)
            }

            7 -> {
                AppUtils.disableViewBriefly(view)
                this.fragment.plusTabIndex = 3
                this.fragment.planTypeIndex = 3
                this.fragment.updatePlanSelection(this.fragment.plusTabIndex, false, false)
            }

            8 -> {
                AppUtils.disableViewBriefly(view)
                this.fragment.premiumTabIndex = 0
                this.fragment.planTypeIndex = 0
                this.fragment.updatePlanSelection(this.fragment.premiumTabIndex, true, false)
            }

            9 -> {
                AppUtils.disableViewBriefly(view)
                this.fragment.premiumTabIndex = 1
                this.fragment.planTypeIndex = 1
                this.fragment.updatePlanSelection(this.fragment.premiumTabIndex, true, false)
            }

            10 -> {
                AppUtils.disableViewBriefly(view)
                this.fragment.premiumTabIndex = 2
                this.fragment.planTypeIndex = 2
                this.fragment.updatePlanSelection(this.fragment.premiumTabIndex, true, false)
            }

            11 -> {
                AppUtils.disableViewBriefly(view)
                this.fragment.premiumTabIndex = 3
                this.fragment.planTypeIndex = 3
                this.fragment.updatePlanSelection(this.fragment.premiumTabIndex, true, false)
            }

            12 -> {
                AppUtils.disableViewBriefly(view)
                this.fragment.selectTabIndex = 0
                this.fragment.planTypeIndex = 0
                this.fragment.updatePlanSelection(this.fragment.selectTabIndex, false, true)
            }

            else -> {
                // Any index not listed above, including negatives, lands here and selects select
                // row 1.
                AppUtils.disableViewBriefly(view)
                this.fragment.selectTabIndex = 1
                this.fragment.planTypeIndex = 1
                this.fragment.updatePlanSelection(this.fragment.selectTabIndex, false, true)
            }
        }
    }
}
