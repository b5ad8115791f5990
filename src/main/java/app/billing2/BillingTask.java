/*
 * Runs one billing step against the BillingManager's client, chosen by type when run is called.
 * The work is asynchronous, so results arrive in PurchaseListener instances or in
 * BillingManager.onPurchasesUpdated rather than through run. A null client makes every branch do
 * nothing. For type 0 this holds because the deferred type-2 task checks the client again.
 */
package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;

/**
 * The action depends on type. 0 runs a type-2 task, at once when connected or after a new
 * connection. 1 queries purchases for both product types. Any other value picks subs or inapp and
 * queries that type, handing the purchases to BillingManager.onPurchasesUpdated.
 */
public final class BillingTask implements Runnable {
    public BillingTask(BillingManager billingManager, int type) {
        this.type = type;
        this.billingManager = billingManager;
    }

    public final int type;
    public final BillingManager billingManager;

    @Override
    public void run() {
        // This is the fallback product type, used when subscriptions are not supported.
        String str = "inapp";
        BillingManager billingManager = this.billingManager;
        switch (type) {
            case 0: {
                // Type 2 falls into the default branch, so type 0 defers to the single-type query,
                // either now or after setup.
                BillingTask billingTask = new BillingTask(billingManager, 2);
                // When not connected, the type-2 task runs once a new connection is set up. With a
                // null client nothing runs at all.
                if (billingManager.flag) {
                    billingTask.run();
                } else {
                    BillingClient client = (BillingClient) billingManager.delegate;
                    if (client != null) {
                        client.startConnection(new BillingSetupListener(billingManager, billingTask));
                    }
                }
                break;
            }
            case 1: {
                // The subs and inapp listeners share this one list and are told apart by tags 0
                // and 1.
                ArrayList arrayList = new ArrayList();
                BillingClient subsClient = (BillingClient) billingManager.delegate;
                if (subsClient != null) {
                    QueryPurchasesParams.Builder subsParamsBuilder = QueryPurchasesParams.newBuilder();
                    subsParamsBuilder.setProductType("subs");
                    subsClient.queryPurchasesAsync(subsParamsBuilder.build(), new PurchaseListener(0, arrayList));
                }
                // The client is read again for the second query, and each query runs only when the
                // client is non-null.
                BillingClient inappClient = (BillingClient) billingManager.delegate;
                if (inappClient != null) {
                    QueryPurchasesParams.Builder inappParamsBuilder = QueryPurchasesParams.newBuilder();
                    inappParamsBuilder.setProductType("inapp");
                    inappClient.queryPurchasesAsync(inappParamsBuilder.build(), new PurchaseListener(1, arrayList));
                }
                break;
            }
            default: {
                BillingClient client = (BillingClient) billingManager.delegate;
                if (client != null) {
                    QueryPurchasesParams.Builder paramsBuilder = QueryPurchasesParams.newBuilder();
                    BillingResult result = client.isFeatureSupported("subscriptions");
                    int responseCode = result.getResponseCode();
                    Integer boxedCode = responseCode;
                    // Any non-zero code, which in the Billing Library means not OK, is logged and
                    // leaves the query on inapp.
                    if (responseCode != 0) {
                        Log.w("BillingManager", "areSubscriptionsSupported() got an error response: " + boxedCode);
                    }
                    if (responseCode == 0) {
                        str = "subs";
                    }
                    paramsBuilder.setProductType(str);
                    // Purchases go straight to BillingManager.onPurchasesUpdated through a method
                    // reference.
                    client.queryPurchasesAsync(paramsBuilder.build(), billingManager::onPurchasesUpdated);
                    break;
                }
                break;
            }
        }
    }

}
