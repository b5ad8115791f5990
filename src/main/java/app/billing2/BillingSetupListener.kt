package app.billing2

import android.util.Log
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/**
 * Connection callback of [BillingManager]: a successful setup marks the manager connected
 * (`flag`) and runs [onSuccess]; the response code is kept in `code`.
 */
class BillingSetupListener(val manager: BillingManager, val onSuccess: Runnable?) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.d("BillingManager", "Setup finished. Response code: ${billingResult.responseCode}")
        if (billingResult.responseCode == 0) {
            manager.flag = true
            onSuccess?.run()
        }
        manager.code = billingResult.responseCode
    }

    override fun onBillingServiceDisconnected() {
        manager.flag = false
    }
}
