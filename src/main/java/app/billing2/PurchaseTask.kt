/*
 * Starts the Play purchase flow for one product on behalf of a BillingManager and is run as a
 * Runnable. It ensures the manager's client exists and wraps the product details, adding the first
 * offer's token for subscription-type products. It then launches the flow with profileId as both
 * startValue and profileId. With subscription set, it first issues a product query and sleeps one
 * second before launching.
 */
package app.billing2

import android.text.TextUtils
import androidx.fragment.app.F_2
import billing.BillingClient
import billing.OfferDetails
import billing.ProductDetails
import callbacks.TaskCallback
import java.util.ArrayList
import launch.LaunchParams
import product.ProductParamsBuilder
import requests.RequestBuilder

class PurchaseTask( val manager: BillingManager,
                val subscription: Boolean,
                val params: ProductDetails,
                val profileId: String,
                val listener: F_2?) : Runnable {



    override fun run() {
        with(manager) {

        // Builds the client and starts connecting it here when the manager was created without
        // one.
        if (delegate == null)
        delegate = initClient()

        val  products: List<*>
        if (params.productType == "subs"){
            // Only the first offer is used, and an empty offer list leaves the token null.
            val  selectDetails = params.offerDetails?.firstOrNull() as OfferDetails?
            val  offerToken: String? = selectDetails?.offerToken
            println("Offer token $offerToken")

            val productParams = ProductParamsBuilder()
            productParams.setProductDetails(params)
            val token = offerToken.toString()
            if (TextUtils.isEmpty(token)) {
                // Thrown before the try block, so it escapes run().
                throw IllegalArgumentException("offerToken can not be empty")
            }
            productParams.offerToken = token
            products = listOf(productParams.build())

        }else{
            val productParams = ProductParamsBuilder()
            productParams.setProductDetails(params)
            products = listOf(productParams.build())
        }

        if (subscription){


                val flowBuilder = LaunchParams.newBuilder()
                try {


                    (delegate as BillingClient?)?.let { client ->
                        val queryProductDetailsParams = RequestBuilder(5)
                        queryProductDetailsParams.value = "subs"

                        // flowBuilder is handed to the query callback and is also filled below.
                        client.queryProductDetails(queryProductDetailsParams.build(), TaskCallback(16, params, flowBuilder))
                    }

                    // Blocks the running thread for one second between the asynchronous query and
                    // the filling and launching of the flow.
                    Thread.sleep(1000)


                    flowBuilder.content = ArrayList(products)
                        flowBuilder.startValue = profileId
                    flowBuilder.profileId = profileId
                    val flowParams = flowBuilder.build()


                  (delegate as BillingClient?)?.launchBillingFlow(
                        listener, flowParams

                        )

                } catch (exc: Exception) {
                    // Failures in the subscription path are only printed, while the other path has
                    // no try and lets them propagate.
                    exc.printStackTrace()
                }


        }else{

            val flowBuilder = LaunchParams.newBuilder()
            flowBuilder.content = ArrayList(products)
               flowBuilder.startValue = profileId
               flowBuilder.profileId = profileId
            val flowParams = flowBuilder.build()

           (delegate as BillingClient?)?.launchBillingFlow(listener, flowParams)


        }


    }
    }


}
