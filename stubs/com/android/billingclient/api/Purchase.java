// Stand-in for Google Play Billing's Purchase: one product bought, with its order id, token and
// state.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId;
    private final String productType;
    private final String orderId;
    private final String purchaseToken;
    private final int purchaseState;

    Purchase(String productId, String productType, String orderId, String purchaseToken, int purchaseState) {
        this.productId = productId;
        this.productType = productType;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    String getProductType() {
        return productType;
    }

    @Override
    public String toString() {
        // Builds the JSON from four fields, whereas Play Billing prints the purchase's original
        // JSON, which holds more.
        return "Purchase. Json: {\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId
                + "\",\"purchaseState\":" + purchaseState + ",\"purchaseToken\":\"" + purchaseToken + "\"}";
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
