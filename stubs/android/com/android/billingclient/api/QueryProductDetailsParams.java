// Stand-in for com.android.billingclient.api (Google Play Billing Library 8), which no reachable registry serves.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class QueryProductDetailsParams {
    private List<Product> productList;
    public List<Product> getProductList() { return productList; }
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private List<Product> productList;
        /**
         * Products of mixed types are accepted here, while the Play library rejects a list whose
         * products differ in type.
         */
        public Builder setProductList(List<Product> productList) { this.productList = new ArrayList<>(productList); return this; }
        public QueryProductDetailsParams build() {
            if (productList == null || productList.isEmpty()) throw new IllegalArgumentException("Product list cannot be empty.");
            QueryProductDetailsParams p = new QueryProductDetailsParams(); p.productList = productList; return p;
        }
    }

    public static final class Product {
        private String productId, productType;
        public String getProductId() { return productId; }
        public String getProductType() { return productType; }
        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final Product p = new Product();
            public Builder setProductId(String productId) { p.productId = productId; return this; }
            public Builder setProductType(String productType) { p.productType = productType; return this; }
            public Product build() {
                if (p.productId == null) throw new IllegalArgumentException("Product id must be provided.");
                if (p.productType == null) throw new IllegalArgumentException("Product type must be provided.");
                return p;
            }
        }
    }
}
