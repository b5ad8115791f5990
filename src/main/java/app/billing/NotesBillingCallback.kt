/*
 * Connects Play Billing answers to BuyExtraNotesFragment through the shared
 * BillingManager.billingClientInterface, whose target must be that fragment or the casts throw
 * ClassCastException. No method reads kind, so each callback runs the same body whatever kind the
 * instance was built with. A purchase update posts the token and product id to purchaseData. A
 * consume answer then republishes that same pair on consumedPurchase. A product details answer
 * rebuilds the fragment's productDetailsList and posts the label and price pairs for display.
 */
package app.billing

import android.util.Log
import app.chat.AnalyticsManager
import app.chat.BillingManager
import app.ui.errors.CommonUtils
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsResult
import com.brirafen.app.ui.subscriptions.BuyExtraNotesFragment
import java.util.Currency

/**
 * Play Billing callbacks of the extra notes purchase (BuyExtraNotesFragment, reached through
 * BillingManager.billingClientInterface): kind 22 purchase updates, 23 consume, 24 product details.
 */
class NotesBillingCallback(val kind: Int) : ConsumeResponseListener, PurchasesUpdatedListener, ProductDetailsResponseListener {
    /**
     * The current purchase data is republished as consumed after purchaseInProgress is cleared.
     */
    override fun onConsumeResponse(result: BillingResult, message: String) {
        // billingClientInterface is unwrapped with !! here, so a consume answer that arrives while
        // it is null throws NullPointerException.
        val notesFragment = BillingManager.billingClientInterface!!.target as BuyExtraNotesFragment
        AnalyticsManager.logEvent(notesFragment.eventLogger, "purchases", null, 0, 14)
        // The flag is cleared whatever the consume response code is. Neither result nor message is
        // read.
        notesFragment.purchaseInProgress = false
        // value is the last pair posted by onPurchasesUpdated, or null if none has been set yet,
        // in which case null is posted.
        val purchaseData = notesFragment.purchaseData.value
        notesFragment.consumedPurchase.postValue(purchaseData)
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult, productDetailsList: QueryProductDetailsResult
    ) {
        // 0 is the billing library's OK response code.
        if (billingResult.responseCode == 0) {
            System.out.println("product list")

            System.out.println(productDetailsList)
            // Find udpated ProductDetails objects from query results.
            val updatedProductDetailsList = ArrayList<ProductDetails>()

            // The result follows BillingManager.productIds order, and ids with no matching product
            // are dropped.
            for (productId in BillingManager.productIds) {
                // For each id the whole result is scanned. If the result holds the same product id
                // twice, the first one wins.
                val matchingProduct =
                    productDetailsList.productDetailsList.firstOrNull { productDetails ->
                        productDetails.productId == productId
                    }

                if (matchingProduct != null) {
                    updatedProductDetailsList.add(matchingProduct)
                }
            }
            val purchaseViewState = BillingManager.billingClientInterface!!
            val notesFragment = purchaseViewState.target as BuyExtraNotesFragment
            // A non-null list is assigned here, so the null check in the price step below always
            // passes, and is_indian alone decides between store prices and the fragment's rupee
            // amount. subscriptionAndNotes must be non-null or its !! throws.
            notesFragment.productDetailsList = updatedProductDetailsList

            // Prices pair with getExtraNotes by list index, so both lists must line up.
            val pricePerNoteForView = notesFragment.extraNotes.withIndex()
                .map { (index, subscriptionItem) ->
                    println(subscriptionItem)
                    // A count of 1 gives "1 Note"; 5 gives "5 Notes".
                    val noteNumber =
                        if (subscriptionItem.notes == 1) "${subscriptionItem.notes} Note" else "${subscriptionItem.notes} Notes"
                    // Micros are divided by 1,000,000 with integer division, so 49,990,000 shows
                    // as 49.
                    val priceInfo =
                        if (notesFragment.productDetailsList != null && !notesFragment.homeViewModel.subscriptionAndNotes!!.is_indian) {
                            val symbol = Currency.getInstance(
                                notesFragment.productDetailsList!![index].oneTimePurchaseOfferDetails?.priceCurrencyCode
                            ).symbol
                            "$symbol ${notesFragment.productDetailsList!![index].oneTimePurchaseOfferDetails?.let { it.priceAmountMicros / 1000000 }}"
                        } else "₹ ${subscriptionItem.amount}"

                    // For example, with is_indian set and an item of 5 notes with amount 199, the
                    // pair is ("5 Notes", "₹ 199").
                    Pair(noteNumber, priceInfo)
                }
            // postValue hands the list to observers on the main thread, whatever thread the
            // billing client calls back on.
            notesFragment.purchaseLiveData.postValue(pricePerNoteForView)
        } else {
            // A non-OK response leaves productDetailsList and purchaseLiveData as they were.
            CommonUtils.logError("initiatePurchase: ", billingResult.debugMessage, "TAG")
        }
    }

    /**
     * Only the first purchase and its first product id are forwarded to the fragment.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        // A cancel or error code, or a null list, falls through to the debugMessage log and posts
        // nothing.
        if (billingResult.responseCode == 0 && list != null) {
            if (BillingManager.billingClientInterface != null) {
                val callbackHandler = BillingManager.billingClientInterface!!
                // first() throws NoSuchElementException on an empty purchase list, and
                // products.first() does the same on an empty product list.
                val purchaseId = list.first().purchaseToken
                val products = list.first().products
                val purchaseData = Pair(purchaseId, products.first())
                (callbackHandler.target as BuyExtraNotesFragment).purchaseData.postValue(purchaseData)
                return
            }
            Log.e("PurchaseListenerError", "billingClientInterface is null")
            return
        }
        Log.e("PurchaseListenerError", billingResult.debugMessage)
    }
}
