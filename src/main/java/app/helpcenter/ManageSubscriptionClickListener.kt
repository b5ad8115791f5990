/*
 * Handles clicks on the subscription screen: kind 0 navigates up, and any other kind starts a
 * purchase restore. The restore logs an event and makes sure a single BillingManager instance
 * exists. It then runs a BillingTask at once when the manager's flag is set. Otherwise it asks the
 * manager's BillingClient to connect and passes the task to a BillingSetupListener. A null client
 * means no connection is attempted.
 */
package app.helpcenter

import android.view.View
import app.billing2.BillingManager
import app.billing2.BillingTask
import app.chat.AppUtils
import app.billing2.BillingSetupListener
import com.android.billingclient.api.BillingClient
import com.brirafen.app.ui.home.menu.ManageSubscriptionFragment

final class ManageSubscriptionClickListener(
    val fragment: ManageSubscriptionFragment,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> fragment.navController.navigateUp()
            else -> {
                AppUtils.disableViewBriefly(view!!)
                fragment.dependencies.logEvent("purchase_restore")
                // Locking on the class keeps concurrent callers from creating two instances.
                val billingManager = synchronized(BillingManager::class.java) {
                    if (BillingManager.instance == null) {
                        BillingManager.instance = BillingManager(0)
                    }
                    BillingManager.instance!!
                }
                val task = BillingTask(billingManager, 1)
                if (billingManager.flag) {
                    task.run()
                } else {
                    val client = billingManager.delegate as BillingClient?
                    client?.startConnection(BillingSetupListener(billingManager, task))
                }
            }
        }
    }
}
