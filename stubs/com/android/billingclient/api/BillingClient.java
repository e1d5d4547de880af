// Stand-in for Google Play Billing's client: a plain store on this device that answers unpaid.
// No Play server is reached. Each answer comes on the main looper. Purchases are owned until
// consumed. A billing flow is cancelled by the user unless a test's own call has set its answer,
// and a test's call may make connections fail.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static int nextPurchaseResponse = BillingResponseCode.USER_CANCELED;
    private static int nextPurchaseState = Purchase.PurchaseState.PURCHASED;
    private static int failingConnections = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private final List<Purchase> owned = new ArrayList<>();
    private boolean ready = false;
    private int orders = 0;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests: the next billing flow ends with this response, and with OK a purchase in this state. */
    public static void answerNextPurchase(int responseCode, int purchaseState) {
        nextPurchaseResponse = responseCode;
        nextPurchaseState = purchaseState;
    }

    /** For tests: the next connections fail with BILLING_UNAVAILABLE. */
    public static void failNextConnections(int count) {
        failingConnections = count;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here, where Play Billing's client needs it to reach the Play
        // Store.
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        final boolean fails = failingConnections > 0;
        if (fails) {
            failingConnections--;
        }
        handler.post(() -> {
            ready = !fails;
            stateListener.onBillingSetupFinished(fails
                    ? new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.")
                    : new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener detailsListener) {
        final List<ProductDetails> details = new ArrayList<>();
        // Every product asked for is answered as found, where Play Billing leaves out products the
        // store does not sell.
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        handler.post(() -> detailsListener.onProductDetailsResponse(ok(), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen opens; the outcome preset by answerNextPurchase, a user cancel by
        // default, is posted instead, where Play Billing shows the purchase screen and reports the
        // user's choice.
        final int responseCode = nextPurchaseResponse;
        final int purchaseState = nextPurchaseState;
        nextPurchaseResponse = BillingResponseCode.USER_CANCELED;
        nextPurchaseState = Purchase.PurchaseState.PURCHASED;
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        final List<Purchase> purchases = new ArrayList<>();
        if (responseCode == BillingResponseCode.OK) {
            orders++;
            String id = product.getProductId() + "." + orders;
            Purchase purchase = new Purchase(product.getProductId(), product.getProductType(), "GPA." + id, "token." + id, purchaseState);
            owned.add(purchase);
            purchases.add(purchase);
        }
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(responseCode, ""),
                responseCode == BillingResponseCode.OK ? purchases : null));
        return ok();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener purchasesListener) {
        final List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.getProductType().equals(params.productType)) {
                found.add(purchase);
            }
        }
        handler.post(() -> purchasesListener.onQueryPurchasesResponse(ok(), Collections.unmodifiableList(found)));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        handler.post(() -> consumeListener.onConsumeResponse(ok(), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener acknowledgeListener) {
        // Records nothing, so no purchase becomes acknowledged, unlike Play Billing.
        handler.post(() -> acknowledgeListener.onAcknowledgePurchaseResponse(ok()));
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            // A no-op here; Play Billing enables pending purchases with it.
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }
}
