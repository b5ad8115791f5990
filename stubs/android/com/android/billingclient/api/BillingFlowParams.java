// Stand-in for com.android.billingclient.api (Google Play Billing Library 8), which no reachable registry serves.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    private List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
    private String obfuscatedAccountId, obfuscatedProfileId;
    public List<ProductDetailsParams> getProductDetailsParamsList() { return productDetailsParamsList; }
    public String getObfuscatedAccountId() { return obfuscatedAccountId; }
    public String getObfuscatedProfileId() { return obfuscatedProfileId; }
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final BillingFlowParams p = new BillingFlowParams();
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) { p.productDetailsParamsList = new ArrayList<>(list); return this; }
        public Builder setObfuscatedAccountId(String id) { p.obfuscatedAccountId = id; return this; }
        public Builder setObfuscatedProfileId(String id) { p.obfuscatedProfileId = id; return this; }
        /**
         * The flag is dropped in this stub, while the Play library keeps it for the purchase
         * screen's personalised-price notice.
         */
        public Builder setIsOfferPersonalized(boolean personalized) { return this; }
        public BillingFlowParams build() {
            if (p.productDetailsParamsList.isEmpty()) throw new IllegalArgumentException("Details of the products must be provided.");
            return p;
        }
    }

    public static final class ProductDetailsParams {
        private ProductDetails productDetails;
        private String offerToken;
        public ProductDetails getProductDetails() { return productDetails; }
        public String getOfferToken() { return offerToken; }
        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final ProductDetailsParams p = new ProductDetailsParams();
            public Builder setProductDetails(ProductDetails d) { p.productDetails = d; return this; }
            public Builder setOfferToken(String token) { p.offerToken = token; return this; }
            /**
             * Only the product details are required in this stub; the Play library also demands an
             * offer token when the product is a subscription.
             */
            public ProductDetailsParams build() {
                if (p.productDetails == null) throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                return p;
            }
        }
    }
}
