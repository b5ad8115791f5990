/*
 * Sorts by an integer rank looked up from each item's billing-period string, so the order of a
 * sorted list depends only on the values in order.
 */
package app.ui.callbacks

import com.android.billingclient.api.ProductDetails

/**
 * Orders Play products by the billing period of their first offer's last pricing phase, using the
 * ranks in order (e.g. "P1W" to 1, "P1M" to 4, "P3M" to 12, "P6M" to 24); a period without a rank,
 * or a product without offers, sorts after the ranked ones. HomeFragment's plan lists are sorted
 * this way before they are shown.
 */
class SkuOrderComparator(private val order: Map<String, Int>, private val kind: Int) : Comparator<Any?> {
    private fun rank(item: Any?): Int {
        val period = (item as? ProductDetails)?.subscriptionOfferDetails?.firstOrNull()
            ?.pricingPhases?.pricingPhaseList?.lastOrNull()?.billingPeriod
        // A null item, an item that is not ProductDetails, and a missing period all give a null
        // period, which falls back to Int.MAX_VALUE.
        return order[period] ?: Int.MAX_VALUE
    }

    /**
     * compareTo does no subtraction, so comparing any rank with Int.MAX_VALUE cannot overflow.
     */
    override fun compare(first: Any?, second: Any?): Int = rank(first).compareTo(rank(second))
}
