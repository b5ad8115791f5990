/*
 * Collects the purchases returned by a purchase query into the caller's list as pairs of token and
 * first product id, then hands that list to the splash screen's updateManageSubscription. Both
 * kind branches behave the same. A non-OK result reports nothing, and an OK result with no
 * purchases still reports the list as it stood.
 */
package app.billing2

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.brirafen.app.data.model.PurchaseListHash
import java.util.ArrayList

 class PurchaseListener(val kind:Int, val purchases:ArrayList<PurchaseListHash>) :
   PurchasesResponseListener {

    override fun onQueryPurchasesResponse(billingResult: BillingResult, list: List<Purchase>){
        when(kind){

            0 -> {

                if (billingResult.responseCode == 0) {

                    list.forEach { el ->
                        el as Purchase
                        // Appends to the supplied list without clearing it, so reusing one
                        // listener for two queries reports both sets.
                        purchases.add(
                            PurchaseListHash(
                                el.purchaseToken,
                                el.products.get(0) as String
                            )
                        )

                    }

                    BillingManager.activity?.updateManageSubscription(purchases)
                }
            }

            else -> {

                if (billingResult.responseCode == 0) {

                    list.forEach { el ->
                        el as Purchase
                        purchases.add(
                            PurchaseListHash(
                                el.purchaseToken,
                                el.products.get(0) as String
                            )
                        )

                    }

                    BillingManager.activity?.updateManageSubscription(purchases)
                }
            }

        }
    }






}
