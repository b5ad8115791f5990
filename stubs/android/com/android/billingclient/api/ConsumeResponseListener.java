// Stand-in for com.android.billingclient.api (Google Play Billing Library 8), which no reachable registry serves.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
