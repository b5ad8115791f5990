// Stand-in for com.android.billingclient.api (Google Play Billing Library 8), which no reachable registry serves.
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    private boolean oneTimeProducts, prepaidPlans;
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final PendingPurchasesParams p = new PendingPurchasesParams();
        public Builder enableOneTimeProducts() { p.oneTimeProducts = true; return this; }
        public Builder enablePrepaidPlans() { p.prepaidPlans = true; return this; }
        /**
         * Builds even without enableOneTimeProducts, which the Play library requires, throwing
         * IllegalArgumentException otherwise.
         */
        public PendingPurchasesParams build() { return p; }
    }
}
