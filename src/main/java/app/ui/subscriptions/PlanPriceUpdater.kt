/*
 * Writes plan prices into one of three row sets of the purchase screen's binding, chosen by kind:
 * tab items, chips or filters. Each pair fills a row's primary and secondary text in list order.
 * The highlighted flag decides whether a fourth row is shown and which row carries the star image.
 */
package app.ui.subscriptions

import android.view.View
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment

class PlanPriceUpdater(
    private val fragment: BuySubscriptionFragment,
    private val highlighted: Boolean,
    private val kind: Int
) : (List<Pair<CharSequence, CharSequence>>) -> Unit {

    /**
     * An empty list leaves the views untouched. Otherwise at least three pairs are read, and a
     * fourth when highlighted is true, since indexing goes straight to positions 0 to 3.
     */
    override fun invoke(prices: List<Pair<CharSequence, CharSequence>>) {
        when (kind) {
            0 -> if (prices.isNotEmpty()) {
                // The non-null assertion throws NullPointerException when the fragment's binding
                // is null at call time.
                val b = fragment.binding!!
                b.tabOneItem.primaryText.text = prices[0].first
                b.tabOneItem.secondaryText.text = prices[0].second
                b.tabTwoItem.primaryText.text = prices[1].first
                b.tabTwoItem.secondaryText.text = prices[1].second
                b.tabThreeItem.primaryText.text = prices[2].first
                b.tabThreeItem.secondaryText.text = prices[2].second
                // With four pairs and highlighted true, rows one to four are filled and row three
                // gets the star. With false, row four is hidden, prices[3] is never read and row
                // two gets the star.
                if (highlighted) {
                    b.tabFourItem.root.visibility = View.VISIBLE
                    b.tabFourItem.primaryText.text = prices[3].first
                    b.tabFourItem.secondaryText.text = prices[3].second
                    b.tabThreeItem.imagePayStar.visibility = View.VISIBLE
                } else {
                    b.tabFourItem.root.visibility = View.GONE
                    b.tabTwoItem.imagePayStar.visibility = View.VISIBLE
                }
            }
            // Chip rows follow the same layout rules as the tab rows above.
            1 -> if (prices.isNotEmpty()) {
                val b = fragment.binding!!
                b.chipOne.primaryText.text = prices[0].first
                b.chipOne.secondaryText.text = prices[0].second
                b.chipTwo.primaryText.text = prices[1].first
                b.chipTwo.secondaryText.text = prices[1].second
                b.chipThree.primaryText.text = prices[2].first
                b.chipThree.secondaryText.text = prices[2].second
                if (highlighted) {
                    b.chipFour.root.visibility = View.VISIBLE
                    b.chipFour.primaryText.text = prices[3].first
                    b.chipFour.secondaryText.text = prices[3].second
                    b.chipThree.imagePayStar.visibility = View.VISIBLE
                } else {
                    b.chipFour.root.visibility = View.GONE
                    b.chipTwo.imagePayStar.visibility = View.VISIBLE
                }
            }
            else -> if (prices.isNotEmpty()) {
                val b = fragment.binding!!
                b.filterOne.primaryText.text = prices[0].first
                b.filterOne.secondaryText.text = prices[0].second
                b.filterTwo.primaryText.text = prices[1].first
                b.filterTwo.secondaryText.text = prices[1].second
                b.filterThree.primaryText.text = prices[2].first
                b.filterThree.secondaryText.text = prices[2].second
                if (highlighted) {
                    b.filterFour.root.visibility = View.VISIBLE
                    b.filterFour.primaryText.text = prices[3].first
                    b.filterFour.secondaryText.text = prices[3].second
                    b.filterThree.imagePayStar.visibility = View.VISIBLE
                } else {
                    b.filterFour.root.visibility = View.GONE
                    b.filterTwo.imagePayStar.visibility = View.VISIBLE
                }
            }
        }
    }
}
