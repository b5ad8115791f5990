// Stand-in for com.android.billingclient.api (Google Play Billing Library 8), which no reachable registry serves.
// A purchase is its Play JSON (orderId, packageName, productId(s), purchaseTime, purchaseState, purchaseToken, ...).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public static final class PurchaseState { public static final int UNSPECIFIED_STATE = 0, PURCHASED = 1, PENDING = 2; }

    private final String originalJson, signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }
    public String getOrderId() { String s = json.optString("orderId"); return s.isEmpty() ? null : s; }
    public String getPackageName() { return json.optString("packageName"); }
    public long getPurchaseTime() { return json.optLong("purchaseTime"); }
    public String getPurchaseToken() { return json.optString("token", json.optString("purchaseToken")); }
    public int getQuantity() { return json.optInt("quantity", 1); }
    public boolean isAcknowledged() { return json.optBoolean("acknowledged", true); }
    public boolean isAutoRenewing() { return json.optBoolean("autoRenewing"); }
    public int getPurchaseState() { return json.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : (json.optInt("purchaseState", 1) == 0 || json.optInt("purchaseState", 1) == 1 ? PurchaseState.PURCHASED : PurchaseState.UNSPECIFIED_STATE); }

    public List<String> getProducts() {
        List<String> out = new ArrayList<>();
        JSONArray a = json.optJSONArray("productIds");
        if (a != null) for (int i = 0; i < a.length(); i++) out.add(a.optString(i));
        else if (json.has("productId")) out.add(json.optString("productId"));
        return out;
    }

    @Override public String toString() { return "Purchase. Json: " + originalJson; }
    @Override public boolean equals(Object o) { return o instanceof Purchase && ((Purchase) o).originalJson.equals(originalJson); }
    @Override public int hashCode() { return originalJson.hashCode(); }
}
