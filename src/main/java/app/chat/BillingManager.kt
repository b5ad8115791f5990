package app.chat

import app.billing.CallbackDispatcher
import app.ui.callbacks2.CallbackHandler

object BillingManager {
    lateinit var billingClient: u1.b
    lateinit var billingClientInterface: CallbackHandler
    var productIds: Any = emptyList<String>()
    val placeholder: Any? = null
    var lastValue: String? = null
    val productDetailsListener = CallbackDispatcher(22)
    fun queryProductDetails() {
        // productIds is declared Any, so a value that is not a List fails this cast. An empty list
        // returns before any query is sent.
        if ((productIds as List<*>).isEmpty()) return
        // Every product id is given the type "inapp".
        val productList: ArrayList<u1.o_2> = (productIds as Iterable<String>).mapTo(ArrayList()) { productId ->
            L.b().apply {
                a = productId
                b = "inapp"
            }.a()
        }

        val paramsBuilder = o6.a_2(7)
        paramsBuilder.n(productList)
        if (paramsBuilder.b == null) {
            // Throws rather than passing an unset product list on to the billing client.
            throw IllegalArgumentException("Product list must be set to a non empty list.")
        }
        val params = m6.d_2(paramsBuilder)

        billingClient.d(params, CallbackDispatcher(24))
    }
}
