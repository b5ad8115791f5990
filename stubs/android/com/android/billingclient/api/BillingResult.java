// Stand-in for com.android.billingclient.api (Google Play Billing Library 8), which no reachable registry serves.
package com.android.billingclient.api;

public final class BillingResult {
    private int responseCode;
    private String debugMessage = "";

    public int getResponseCode() { return responseCode; }
    public String getDebugMessage() { return debugMessage; }
    public static Builder newBuilder() { return new Builder(); }
    @Override public String toString() { return "Response Code: " + responseCode + ", Debug Message: " + debugMessage; }

    public static class Builder {
        private final BillingResult r = new BillingResult();
        public Builder setResponseCode(int code) { r.responseCode = code; return this; }
        public Builder setDebugMessage(String message) { r.debugMessage = message; return this; }
        public BillingResult build() { BillingResult o = new BillingResult(); o.responseCode = r.responseCode; o.debugMessage = r.debugMessage; return o; }
    }
}
