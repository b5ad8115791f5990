/*
 * Serves three kinds of TabLayout with one listener class, chosen by type. Type 0 drives
 * HomeFragment tabs, type 1 drives BuySubscriptionFragment plan tabs, and any other type moves a
 * ViewPager2. target is cast to the class its type expects on every callback, so pairing a type
 * with the wrong target throws ClassCastException at the first tab event. For plan tabs the
 * meaning of a position depends on hasPremiumSubscription: without it positions 0, 1 and 2 are
 * plus, premium and select, and with it positions 0 and 1 are premium and select. Each plan case
 * shows its layout, sets the plan flags, theme and selection, then the button, and every selection
 * ends with refreshPlanLayout.
 */
package app.ui.callbacks

import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment
import com.google.android.material.tabs.TabLayout

class TabSelectionListener(
    val target: Any,
    val type: Int
) : TabLayout.OnTabSelectedListener {
    /**
     * Only home tabs react to losing selection, by redrawing the tab's icon; a null tab is
     * ignored.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        when (type) {
            0 -> {
                val t2 = tab ?: return
                (target as HomeFragment).setupTabIcon(t2)
            }
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        when (type) {
            0 -> {
                val tab = tab ?: return
                val fragment = target as HomeFragment
                // The selected position is stored in matchCount; position 0 logs no event, and
                // positions 1 to 4 each log their own.
                fragment.viewModel.matchCount.value = tab.position
                when (tab.position) {

                    1 -> fragment.eventLogger.logEvent("opened_select")
                    2 -> fragment.eventLogger.logEvent("opened_likes_tab")
                    3 -> fragment.eventLogger.logEvent("opened_matches")
                    4 -> fragment.eventLogger.logEvent("menu_tap")
                }
            }
            1 -> {
                val tab = tab ?: return
                val fragment = target as BuySubscriptionFragment
                val subscription = fragment.homeViewModel

                // Without a premium subscription three plan tabs exist; with one the plus tab is
                // absent, so every position shifts down by one.
                if (!subscription.hasPremiumSubscription) {

                    when (tab.position) {
                        0 -> {
                            // Plus
                            fragment.showPerks("plus")
                            fragment.eventLogger.logEvent("purchase_plus")

                            // planTypeIndex and exactly one of the three tab booleans are set
                            // together in every plan case; keep them in step when adding a plan.
                            fragment.planTypeIndex = fragment.plusTabIndex
                            fragment.isPlusTab = true
                            fragment.isPremiumTab = false
                            fragment.isSelectTab = false
                            val viewBinding = fragment.binding!!
                            // Each plan case passes its own layout first, followed by the other
                            // two.
                            BuySubscriptionFragment.showOnly(
                                viewBinding.layoutPlus,
                                viewBinding.layoutPremium,
                                viewBinding.layoutSelect
                            )
                            fragment.applyPlusTheme()
                            // The two booleans mark the plan: false, false for plus; true, false
                            // for premium; and false, true for select.
                            fragment.updatePlanSelection(fragment.plusTabIndex, false, false)
                            // The argument is the tab position, not a fixed plan id; select gets 2
                            // here but 1 in the premium-holder branch.
                            fragment.updateActionButton(0)
                        }

                        1 -> {
                            // Premium
                            val viewBinding = fragment.binding!!
                            BuySubscriptionFragment.showOnly(
                                viewBinding.layoutPremium,
                                viewBinding.layoutPlus,
                                viewBinding.layoutSelect
                            )
                            fragment.showPerks("premium")
                            fragment.eventLogger.logEvent("purchase_premium")

                            fragment.planTypeIndex = fragment.premiumTabIndex
                            fragment.isPlusTab = false
                            fragment.isPremiumTab = true
                            fragment.isSelectTab = false
                            fragment.applyPremiumTheme()
                            fragment.updatePlanSelection(fragment.premiumTabIndex, true, false)
                            // Upgrade prices are recomputed for premium and select but not for
                            // plus.
                            fragment.computeUpgradePrices()
                            fragment.updateActionButton(1)
                        }

                        2 -> {
                            // Select
                            val viewBinding = fragment.binding!!
                            BuySubscriptionFragment.showOnly(
                                viewBinding.layoutSelect,
                                viewBinding.layoutPlus,
                                viewBinding.layoutPremium
                            )
                            fragment.showPerks("select")
                            fragment.eventLogger.logEvent("purchase_select")

                            fragment.planTypeIndex = fragment.selectTabIndex
                            fragment.isPlusTab = false
                            fragment.isPremiumTab = false
                            fragment.isSelectTab = true
                            fragment.applySelectTheme()
                            fragment.updatePlanSelection(fragment.selectTabIndex, false, true)
                            fragment.computeUpgradePrices()
                            fragment.updateActionButton(2)
                        }
                    }

                } else {

                    when (tab.position) {
                        0 -> {
                            // Premium
                            val viewBinding = fragment.binding!!
                            BuySubscriptionFragment.showOnly(
                                viewBinding.layoutPremium,
                                viewBinding.layoutPlus,
                                viewBinding.layoutSelect
                            )
                            fragment.showPerks("premium")
                            fragment.eventLogger.logEvent("purchase_premium")

                            fragment.planTypeIndex = fragment.premiumTabIndex
                            fragment.isPlusTab = false
                            fragment.isPremiumTab = true
                            fragment.isSelectTab = false
                            fragment.applyPremiumTheme()
                            fragment.updatePlanSelection(fragment.premiumTabIndex, true, false)
                            // The header is shown only on the premium tab for premium holders and
                            // hidden on their select tab; the branch without a subscription leaves
                            // its visibility unchanged.
                            viewBinding.nameText.setText("You are " + fragment.article + " " + fragment.appName + "\nPremium member")
                            viewBinding.headerLayout.visibility = View.VISIBLE
                            fragment.computeUpgradePrices()

                            // Premium sits at position 0 in this branch, so it passes 0 where the
                            // other branch passes 1.
                            fragment.updateActionButton(0)
                        }

                        1 -> {
                            // Select
                            val viewBinding = fragment.binding!!
                            BuySubscriptionFragment.showOnly(
                                viewBinding.layoutSelect,
                                viewBinding.layoutPlus,
                                viewBinding.layoutPremium
                            )
                            fragment.showPerks("select")
                            fragment.eventLogger.logEvent("purchase_select")

                            fragment.planTypeIndex = fragment.selectTabIndex
                            fragment.isPlusTab = false
                            fragment.isPremiumTab = false
                            fragment.isSelectTab = true
                            fragment.applySelectTheme()
                            fragment.updatePlanSelection(fragment.selectTabIndex, false, true)
                            viewBinding.headerLayout.visibility = View.GONE
                            fragment.computeUpgradePrices()

                            fragment.updateActionButton(1)
                        }
                    }
                }

                // Runs after either branch, even when the position matches no case.
                fragment.refreshPlanLayout()
            }

            else -> {
                (target as ViewPager2).setCurrentItem(tab!!.position, true)
            }
        }
    }

    /**
     * Only home tabs act on reselection, by scrolling the page behind that tab back to its start;
     * other types do nothing.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
        when (type) {

            0 -> {
                val fragment = target as HomeFragment
                val index = tab?.position ?: return

                when (index) {

                    // chatData is cast to a nullable DiscoverFragment, so a null value skips the
                    // scroll.
                    0 -> {
                        (fragment.viewModel.chatData as DiscoverFragment?)?.scrollToTop()
                    }

                    1 -> {
                        // Nothing happens until matchState is set; its target must be a
                        // SelectFragment with a bound view, or the cast or !! throws.
                        fragment.viewModel.matchState?.let {
                            val select = it.target as SelectFragment
                            val binding = select.binding!!

                            (binding.recyclerView as RecyclerView).smoothScrollToPosition(0)
                        }
                    }

                    2 -> {
                        fragment.viewModel.chatRequest?.let {
                            val invites = it.target as InvitesFragment
                            val binding = invites.binding

                            if (binding != null) {
                                val scrollView = binding.scrollView as NestedScrollView
                                // Scrolling by the negated current offsets returns to the origin;
                                // with scrollX 0 and scrollY 480 the call is smoothScrollBy(0,
                                // -480).
                                scrollView.smoothScrollBy(0 - scrollView.scrollX, 0 - scrollView.scrollY)
                            }
                        }
                    }

                    // selfieInfo is cast to a nullable MatchFragment, and a null value skips the
                    // scroll.
                    3 -> {
                        (fragment.viewModel.selfieInfo as MatchFragment?)?.scrollToTop()
                    }
                }
            }

        }
    }

    private fun onTabIdle(tab: TabLayout.Tab) {}

    private fun onTabDragging(tab: TabLayout.Tab) {}

    private fun onTabSettling(tab: TabLayout.Tab) {}

    private fun onTabReset(tab: TabLayout.Tab) {}
}
