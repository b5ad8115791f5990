/*
 * Receives a product details query result and stores its list in the home view model under the
 * source key.
 */
package com.brirafen.app.ui.home

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsResult

/**
 * Play Billing product query result of the home screen (kind 5): keeps the details of each plan
 * family ("extra_notes", "select", "premium", "plus") in the home view model for the purchase
 * screens.
 */
class ProductDetailsListener(
    private val kind: Int,
    private val fragment: HomeFragment,
    private val source: String
) : ProductDetailsResponseListener {
    override fun onProductDetailsResponse(billingResult: BillingResult, result: QueryProductDetailsResult) {
        // Response code 0 is BillingResponseCode.OK; on any other code nothing is stored, and any
        // earlier entry for source stays in place.
        if (billingResult.responseCode == 0) {
            fragment.homeViewModel.productDetails[source] = result.productDetailsList
        }
    }
}
