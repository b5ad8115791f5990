/*
 * Holds a Play Billing client and settles incoming purchases. Every completed purchase that is not
 * yet acknowledged is acknowledged if it is auto-renewing and consumed otherwise, and
 * AcknowledgeListener receives the result. Constructing with any kind except 1 builds and connects
 * the client at once, so SplashActivity.instance must already be set. The companion keeps a shared
 * instance, created lazily under a class lock, whose client does the settling. It also keeps the
 * current SplashActivity, which receives the reports. target buffers purchases only for the length
 * of one onPurchasesUpdated call.
 */
package app.billing2

import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.brirafen.app.ui.splashScreen.SplashActivity
import java.util.ArrayList

class BillingManager : PurchasesUpdatedListener {


    @JvmField
    val kind: Int
    @JvmField
    var delegate: Any? = null
    @JvmField
    var flag = false

    @JvmField
    var target: Any? = null
    @JvmField
    var code = 0



     companion object{
        @JvmField
        var instance: BillingManager? = null
        @JvmField
         var activity: SplashActivity? = null
    }



    constructor(kind: Int){
        this.kind = kind
        when (kind) {
            // Kind 1 leaves delegate and target null and code at 0, so no client is built or
            // connected.
            1 -> return
            else -> {
                target = ArrayList<Any?>()
                code = -1

                Log.d("BillingManager", "Creating Billing client.")


                initClient()
            }
        }
    }





    fun initClient(): BillingClient {



       // The non-null assertion throws if no SplashActivity has been created yet. Only its
       // application context goes to the builder.
       val appContext: Context = SplashActivity.instance!!
       val billingClient_ =
         appContext.applicationContext
            ?.let {

            val builder = BillingClient.newBuilder(it)
            builder.setListener(this)
            // Enables pending purchases for one-time products only.
            builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                  builder.build()


        }



    delegate = billingClient_

        Log.d("BillingManager", "Starting setup.")
        // The connection is asynchronous, so the client is returned before setup finishes. The
        // BillingSetupListener receives this manager and a BillingTask of kind 2.
        val cb = BillingTask(this, 2)
        (delegate as BillingClient?)?.startConnection(BillingSetupListener(this, cb))

        return (delegate as BillingClient?)!!
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase?>?) {
        when (billingResult.responseCode) {
            // Response code 0 is OK, and 1 below is a user cancellation.
            0 -> {

                list?.let {
                    it.forEach {
                        Log.d("BillingManager", "Got a verified purchase: $it")
                        (target as ArrayList<Any?>).add(it)
                    }


                }

                // Without an activity nothing is acknowledged or consumed, but the buffered
                // purchases are still cleared afterwards.
                if (activity != null) {
                        val purchases = (target as ArrayList<Purchase?>?)!!
                        for (pur in purchases) {


                            if (pur != null && !pur.isAcknowledged) {
                                // Settling always goes through the shared instance, which is
                                // created with kind 0 under the class lock if absent. Its client
                                // may therefore differ from the one that delivered this update.
                                val manager = synchronized(BillingManager::class.java) {
                                    if (instance == null) {
                                        instance = BillingManager(0)
                                    }
                                    instance!!
                                }
                                val purchaseToken = pur.purchaseToken
                                // Only the first product id is kept, so a purchase of products [a,
                                // b] is reported as a.
                                val productId = pur.products.get(0) as String
                                val autoRenewing = pur.isAutoRenewing


                                        // Auto-renewing purchases are acknowledged and all others
                                        // are consumed, which lets one-time products be bought
                                        // again.
                                        if (autoRenewing) {
                                            // Throwing here leaves onPurchasesUpdated, skipping
                                            // the remaining purchases and the clearing of target.
                                            if (purchaseToken == null)
                                                throw IllegalArgumentException(
                                                        "Purchase token must be set")
                                            val param = AcknowledgePurchaseParams.newBuilder()
                                            param.setPurchaseToken(purchaseToken)



                                                   (manager.delegate as BillingClient?)?.acknowledgePurchase(
                                                    param.build(), AcknowledgeListener(purchaseToken, productId)

                                                )
                                        } else {
                                            if (purchaseToken == null)
                                                throw IllegalArgumentException(
                                                        "Purchase token must be set"
                                                        )
                                            val param = ConsumeParams.newBuilder()
                                            param.setPurchaseToken(purchaseToken)



                                            (manager.delegate as BillingClient?)?.consumeAsync(
                                                param.build(), AcknowledgeListener(purchaseToken, productId)
                                            )

                                        }
                            }


                        }
                }
                (target as ArrayList<*>).clear()

            }

            // A cancellation only logs, and no purchases are buffered.
            1 -> {

                Log.i("BillingManager", "onPurchasesUpdated() - user cancelled the purchase flow - skipping")

            }

            else -> {
                Log.w("BillingManager","onPurchasesUpdated() got unknown resultCode: ${billingResult.responseCode}")
            }
        }
    }


}
