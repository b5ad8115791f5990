// Stand-in for com.android.billingclient.api (Google Play Billing Library 8), which no reachable registry serves.
// Product details are Play's JSON for a product (productId, type, title, name, description,
// oneTimePurchaseOfferDetails{priceAmountMicros, priceCurrencyCode, formattedPrice}, subscriptionOfferDetails[...]).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {
    private final JSONObject json;
    private final String originalJson;

    /**
     * Any JSON object is accepted here, even one without productId or type, while the Play library
     * rejects an empty product id or type with IllegalArgumentException.
     */
    public ProductDetails(String jsonString) throws JSONException { originalJson = jsonString; json = new JSONObject(jsonString); }

    public String getProductId() { return json.optString("productId"); }
    public String getProductType() { return json.optString("type"); }
    public String getTitle() { return json.optString("title"); }
    public String getName() { return json.optString("name"); }
    public String getDescription() { return json.optString("description"); }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        JSONObject o = json.optJSONObject("oneTimePurchaseOfferDetails");
        return o == null ? null : new OneTimePurchaseOfferDetails(o);
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        JSONArray a = json.optJSONArray("subscriptionOfferDetails");
        if (a == null) return null;
        List<SubscriptionOfferDetails> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(new SubscriptionOfferDetails(a.optJSONObject(i)));
        return out;
    }

    @Override public String toString() { return "ProductDetails{jsonString='" + originalJson + "'}"; }

    public static final class OneTimePurchaseOfferDetails {
        private final JSONObject o;
        OneTimePurchaseOfferDetails(JSONObject o) { this.o = o; }
        public String getFormattedPrice() { return o.optString("formattedPrice"); }
        public long getPriceAmountMicros() { return o.optLong("priceAmountMicros"); }
        public String getPriceCurrencyCode() { return o.optString("priceCurrencyCode"); }
    }

    public static final class SubscriptionOfferDetails {
        private final JSONObject o;
        SubscriptionOfferDetails(JSONObject o) { this.o = o; }
        public String getOfferToken() { return o.optString("offerIdToken", o.optString("offerToken")); }
        public String getBasePlanId() { return o.optString("basePlanId"); }
        public String getOfferId() { String s = o.optString("offerId"); return s.isEmpty() ? null : s; }
        public List<String> getOfferTags() { List<String> t = new ArrayList<>(); JSONArray a = o.optJSONArray("offerTags"); if (a != null) for (int i = 0; i < a.length(); i++) t.add(a.optString(i)); return t; }
        public PricingPhases getPricingPhases() { return new PricingPhases(o.optJSONArray("pricingPhases")); }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list = new ArrayList<>();
        PricingPhases(JSONArray a) { if (a != null) for (int i = 0; i < a.length(); i++) list.add(new PricingPhase(a.optJSONObject(i))); }
        public List<PricingPhase> getPricingPhaseList() { return list; }
    }

    public static final class PricingPhase {
        private final JSONObject o;
        PricingPhase(JSONObject o) { this.o = o; }
        public String getFormattedPrice() { return o.optString("formattedPrice"); }
        public long getPriceAmountMicros() { return o.optLong("priceAmountMicros"); }
        public String getPriceCurrencyCode() { return o.optString("priceCurrencyCode"); }
        public String getBillingPeriod() { return o.optString("billingPeriod"); }
        public int getBillingCycleCount() { return o.optInt("billingCycleCount"); }
        public int getRecurrenceMode() { return o.optInt("recurrenceMode"); }
    }
}
