package app.chat

import app.billing.NotesBillingCallback
import callbacks.BillingCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryProductDetailsParams

object BillingManager {
    var billingClient: BillingClient? = null
    var billingClientInterface: BillingCallback? = null
    var productIds: List<String> = emptyList<String>()
    var accountId: String? = null
    val purchasesUpdatedListener = NotesBillingCallback(22)

    // BuyExtraNotesFragment names the same state in its own words.
    var productIdList: List<String>
        get() = productIds
        set(value) { productIds = value }
    var interfaceObject: BillingCallback?
        get() = billingClientInterface
        set(value) { billingClientInterface = value }
    var client: BillingClient?
        get() = billingClient
        set(value) { billingClient = value }
    fun requireClient(): BillingClient = billingClient!!

    fun queryProductDetails() {
        // An empty list returns before any query is sent.
        if (productIds.isEmpty()) return
        // Every product id is given the type "inapp".
        val productList: ArrayList<QueryProductDetailsParams.Product> = (productIds as Iterable<String>).mapTo(ArrayList()) { productId ->
            QueryProductDetailsParams.Product.newBuilder().apply {
                setProductId(productId)
                setProductType("inapp")
            }.build()
        }

        val paramsBuilder = QueryProductDetailsParams.newBuilder()
        paramsBuilder.setProductList(productList)
        // build() throws rather than passing an unset product list on to the billing client.
        val params = paramsBuilder.build()

        requireClient().queryProductDetailsAsync(params, NotesBillingCallback(24))
    }
}
