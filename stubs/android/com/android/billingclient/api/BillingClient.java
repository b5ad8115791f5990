// Stand-in for com.android.billingclient.api (Google Play Billing Library 8), which no reachable registry serves.
// No Play Store here. A process-wide store holds the product catalogue and the account's purchases; both start
// empty, so every purchase flow answers unpaid (USER_CANCELED). Only a test's own call
// (BillingClient.Store.completePurchase) buys something: it adds the purchase and tells the listening clients.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3, FEATURE_NOT_SUPPORTED = -2, SERVICE_DISCONNECTED = -1, OK = 0, USER_CANCELED = 1,
            SERVICE_UNAVAILABLE = 2, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, DEVELOPER_ERROR = 5, ERROR = 6,
            ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8, NETWORK_ERROR = 12;
    }
    public static final class ProductType { public static final String INAPP = "inapp", SUBS = "subs"; }
    public static final class FeatureType { public static final String SUBSCRIPTIONS = "subscriptions", PRODUCT_DETAILS = "fff"; }

    /** The stand-in's Play account: products on sale and purchases owned. */
    public static final class Store {
        static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
        static final Map<String, Purchase> owned = new LinkedHashMap<>(); // token -> purchase
        static final List<BillingClient> clients = new CopyOnWriteArrayList<>();

        public static synchronized void putProduct(ProductDetails details) { catalogue.put(details.getProductId(), details); }

        /** A test's purchase: owned from now on, and reported to every connected client's listener. */
        public static void completePurchase(Purchase purchase) {
            synchronized (Store.class) { owned.put(purchase.getPurchaseToken(), purchase); }
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            for (BillingClient c : clients) if (c.listener != null) c.post(() -> c.listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), list));
        }

        public static synchronized void reset() { catalogue.clear(); owned.clear(); }
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    static BillingResult result(int code, String message) { return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build(); }
    private void post(Runnable r) { main.post(r); }

    public boolean isReady() { return ready; }

    /**
     * Connects at once: ready is already true when onBillingSetupFinished runs, and this stub
     * never calls onBillingServiceDisconnected, unlike the Play library, which binds to the Play
     * service and reports a lost connection through that callback.
     */
    public void startConnection(BillingClientStateListener l) {
        ready = true;
        if (!Store.clients.contains(this)) Store.clients.add(this);
        post(() -> l.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() { ready = false; Store.clients.remove(this); }

    /**
     * Any feature string answers OK once ready, while the Play library answers
     * FEATURE_NOT_SUPPORTED for a feature the device's Play Store lacks.
     */
    public BillingResult isFeatureSupported(String feature) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        if (!ready) { post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, ""), new ArrayList<>())); return; }
        List<Purchase> out = new ArrayList<>();
        synchronized (Store.class) {
            for (Purchase p : Store.owned.values()) {
                for (String id : p.getProducts()) {
                    ProductDetails d = Store.catalogue.get(id);
                    String type = d != null ? d.getProductType() : (p.isAutoRenewing() ? ProductType.SUBS : ProductType.INAPP);
                    if (type.equals(params.getProductType())) { out.add(p); break; }
                }
            }
        }
        post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), out));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> out = new ArrayList<>();
        List<QueryProductDetailsResult.UnfetchedProduct> missing = new ArrayList<>();
        synchronized (Store.class) {
            for (QueryProductDetailsParams.Product p : params.getProductList()) {
                ProductDetails d = Store.catalogue.get(p.getProductId());
                if (d != null && d.getProductType().equals(p.getProductType())) out.add(d);
                else missing.add(new QueryProductDetailsResult.UnfetchedProduct(p.getProductId(), p.getProductType()));
            }
        }
        if (!ready) { post(() -> l.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, ""), QueryProductDetailsResult.empty())); return; }
        post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK, ""), new QueryProductDetailsResult(out, missing)));
    }

    /** No Play purchase screen exists here: the user is taken as having backed out, so nothing is bought. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
        if (listener != null) post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "No purchase screen"), null));
        return result(BillingResponseCode.OK, "");
    }

    /**
     * Answers from the owned tokens even when not connected, where the Play library reports
     * SERVICE_DISCONNECTED; consumeAsync does the same.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        int code;
        synchronized (Store.class) { code = Store.owned.containsKey(params.getPurchaseToken()) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED; }
        post(() -> l.onAcknowledgePurchaseResponse(result(code, "")));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        int code;
        synchronized (Store.class) { code = Store.owned.remove(params.getPurchaseToken()) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED; }
        post(() -> l.onConsumeResponse(result(code, ""), params.getPurchaseToken()));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        public Builder setListener(PurchasesUpdatedListener l) { listener = l; return this; }
        public Builder enablePendingPurchases(PendingPurchasesParams params) { return this; }
        public Builder enablePendingPurchases() { return this; }
        public BillingClient build() { return new BillingClient(listener); }
    }
}
