// Stand-in for com.android.billingclient.api (Google Play Billing Library 8), which no reachable registry serves.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;
    private final List<UnfetchedProduct> unfetchedProductList;

    QueryProductDetailsResult(List<ProductDetails> fetched, List<UnfetchedProduct> unfetched) { productDetailsList = fetched; unfetchedProductList = unfetched; }

    public List<ProductDetails> getProductDetailsList() { return productDetailsList; }
    public List<UnfetchedProduct> getUnfetchedProductList() { return unfetchedProductList; }

    public static final class UnfetchedProduct {
        private final String productId, productType;
        UnfetchedProduct(String productId, String productType) { this.productId = productId; this.productType = productType; }
        public String getProductId() { return productId; }
        public String getProductType() { return productType; }
    }

    static QueryProductDetailsResult empty() { return new QueryProductDetailsResult(new ArrayList<>(), new ArrayList<>()); }
}
