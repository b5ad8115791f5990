/*
 * Receives the result of consuming or acknowledging one purchase and forwards its token and
 * product id to the splash screen's reportPurchase. BillingManager creates one per purchase it
 * settles, and nothing is reported while BillingManager.activity is null.
 */
package app.billing2

import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener

class AcknowledgeListener(val purchaseToken:String,val productId:String) : ConsumeResponseListener, AcknowledgePurchaseResponseListener {
    /**
     * Reports whatever the consume result's response code is.
     */
    override fun onConsumeResponse(result: BillingResult, message: String){
        BillingManager.activity?.reportPurchase(purchaseToken,productId)
    }



    override fun onAcknowledgePurchaseResponse( billingResult:BillingResult) {
        if (billingResult.responseCode == 0) {
            Log.d("BillingClient","Acknowledged the Payment")
            BillingManager.activity?.reportPurchase(purchaseToken,productId)
        } else {
            Log.e("BillingClient","Failed to acknowledge purchase $billingResult")
        }
    }
}
