package app.billing2

import android.util.Log
import billing.BillingResult
import billing.ConsumeListener

class AcknowledgeListener(val purchaseToken:String,val productId:String) : ConsumeListener {
    override fun onConsumeResponse(result: BillingResult, message: String){
        BillingManager.activity?.onPurchaseProcessed(purchaseToken,productId)
    }



    fun onAcknowledged( billingResult:BillingResult) {
        if (billingResult.responseCode == 0) {
            Log.d("BillingClient","Acknowledged the Payment")
            BillingManager.activity?.onPurchaseProcessed(purchaseToken,productId)
        } else {
            Log.e("BillingClient","Failed to acknowledge purchase $billingResult")
        }
    }
}
