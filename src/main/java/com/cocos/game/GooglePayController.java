/*
 * Runs in-app purchases through the Play Billing client and reports the outcomes to the Cocos
 * JavaScript layer through GlobalInterface calls evaluated on the GL thread. createClient builds
 * the client and starts a connection, and stateListener tracks readiness and retries setups that
 * fail or connections that drop. A purchase starts with queryProduct, whose details listener
 * passes the first product found to buy. buy records buySku and launches the billing flow.
 * purchasesUpdatedListener then consumes each purchased item and sends buySuccess, buyCancel or
 * buyFailed, while queryPurchaseTransactions consumes and reports purchases the account still
 * owns. All state lives in the single instance returned by getInstance.
 */
package com.cocos.game;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.util.ArrayList;
import java.util.List;

public class GooglePayController{

    private static final String TAG = "GooglePayController";
    private AppActivity _activity = null;
    private BillingClient billingClient = null;
    /**
     * Set true only by a successful setup callback and cleared by startClient and by failures;
     * retries stop once it is true.
     */
    boolean isConnectionEstablished = false;
    /**
     * Retries made since the last successful setup or the last startClient; compared with the
     * limit in retryBillingServiceConnection.
     */
    public int countNumber = 0;
    private static GooglePayController mInstance;
    /**
     * Product id of the flow most recently launched by buy; update results report this id, so
     * launching a second purchase before the first result arrives relabels that result.
     */
    public String buySku = null;

    /**
     * Private so getInstance is the only way to obtain the controller.
     */
    private GooglePayController(){}

    /**
     * 获取单例对象
     *
     * @return
     */
    public static GooglePayController getInstance() {
        //线程锁
        synchronized (GooglePayController.class) {
            // Creation happens under the class lock, so concurrent first calls still share one
            // instance.
            if (mInstance == null) {
                mInstance = new GooglePayController();
            }
        }
        return mInstance;
    }

    /**
     * 创建客户端，创建后先startConnection
     */
    public void createClient(AppActivity activity) {
        // Kept for launchBillingFlow; each call replaces the previous client reference.
        _activity = activity;

        Log.d(TAG, "初始化BillingClient");
        // Pending purchases are enabled, so updates can arrive in the PENDING state, which the
        // update listener only logs.
        billingClient = BillingClient.newBuilder(activity)
                //购买的回调监听器
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        Log.d(TAG, "初始化BillingClient 2");
        // Connects at once; until stateListener sees OK, isReady is false and every purchase
        // method does nothing.
        startClient();
    }

    public void endClient() {
        if(billingClient != null)
            billingClient.endConnection();
    }

    /**
     * 内购订单完成后需要核销
     */
    private void acknowledgedPurchase(String purchaseToken) {
        // Acknowledging keeps the item owned; the response goes only to the logging listener.
        if (billingClient != null && billingClient.isReady()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }

    /**
     * 商品购买，因为收益商品核销，消耗商品用consumeAsync
     */
    private void buy(ProductDetails productDetails) {
        // Does nothing when the client is not ready, and nothing is reported to JS in that case.
        if (billingClient != null && billingClient.isReady()) {
            buySku = productDetails.getProductId();
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            // Subscriptions need an offer token, taken from the first offer; one-time products are
            // sent without one. queryProduct asks only for INAPP, so its products take the else
            // branch.
            if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                .build()
                );
            } else {
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );
            }
            // launching the billing flow.
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();
            // The purchase outcome arrives later, asynchronously, in purchasesUpdatedListener.
            billingClient.launchBillingFlow(_activity, billingFlowParams);
        }
    }

    /**
     * 消耗型商品核销，之后可再次购买
     */
    private void consumePurchase(String purchaseToken) {
        if (billingClient != null && billingClient.isReady()) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();
            // Consuming lets the same product be bought again; the response goes only to the
            // logging listener.
            billingClient.consumeAsync(consumeParams, consumeResponseListener);
        }
    }

    /**
     * 连接断开后重试，最多重试5次
     */
    private void retryBillingServiceConnection() {
        // Each call uses one of five attempts; stateListener calls it again after each failure.
        // After one failed start it reconnects at most five times, with countNumber going from 1
        // to 5 before retries stop.
        final int maxTries = 5;
        if (countNumber <  maxTries && !isConnectionEstablished) {

            Log.d(TAG, "重新连接");
            countNumber++;

            billingClient.startConnection(stateListener);
        }
    }

    /***
     * 开始连接google play
     */
    private void startClient() {
        // Resets the retry budget, so every restart allows a new set of five retries.
        if(billingClient != null) {
            isConnectionEstablished = false;
            countNumber = 0;
            billingClient.startConnection(stateListener);
        }
    }

    /***
     * 可重试的错误：重新连接并通知购买失败
     */
    private void retrieableResponse(final int responseCode) {
        // Reconnects first and then reports the code as a failure for buySku with an empty third
        // argument; the purchase itself is not retried.
        startClient();

        JSPluginUtil.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // JS interface calls can only be run on the OpenGL thread
                if (AppActivity.globalInterfaceIsInit) {
                    // The numeric response code is sent as a string, e.g. '3' for
                    // BILLING_UNAVAILABLE.
                    String strCode = String.valueOf(responseCode);

                    String eval = String.format("GlobalInterface.buyFailed('%s', '%s', '%s')", mInstance.buySku, strCode, "");
                    CocosJavascriptJavaBridge.evalString(eval);
                }
            }
        });
    }

    /***
     * 连接google play的状态监听器
     */
    private final BillingClientStateListener stateListener =
        new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Only an OK setup marks the connection usable and resets the retry count.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "连接成功");
                    // The BillingClient is ready. You can query purchases here.
                    countNumber = 0;
                    isConnectionEstablished = true;
                } else {
                    Log.d(TAG, "连接失败Message = " + billingResult.getDebugMessage());
                    isConnectionEstablished = false;
                    retryBillingServiceConnection();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "连接已经断开");
                isConnectionEstablished = false;
                retryBillingServiceConnection();
            }
        };

    /**
     * 查询Google play上所配置的产品
     * @param goodId 商品id
     */

    public void queryProduct(String goodId) {
        // When not ready it starts a new connection and returns without querying or notifying JS,
        // so the caller has to ask again. If createClient was never called, billingClient is null
        // and this call throws.
        if(!billingClient.isReady()){
            startClient();
            return;
        }


        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Exactly one id, queried as a one-time INAPP product.
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(goodId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // The details arrive in productDetailsResponseListener, which starts the purchase.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }

    /**
     * 查询所有未核销的订单
     */
    public void queryPurchaseTransactions() {
        // Both queries run asynchronously and independently; nothing happens when the client is
        // not ready.
        if (billingClient != null && billingClient.isReady()) {
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    Log.d(TAG, "list1 = " + list);
                    for (Purchase purchase : list) {
                        Log.d(TAG, "purchases = " + list);

                        // Each PURCHASED item is consumed and reported; PENDING ones are skipped
                        // and come back in a later query.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            Log.d(TAG, "购买商品成功");

                            GooglePayController.getInstance().consumePurchase(purchase.getPurchaseToken());

                            JSPluginUtil.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    // JS interface calls can only be run on the OpenGL thread
                                    if (AppActivity.globalInterfaceIsInit) {
                                        // Sends the purchase's first product id rather than
                                        // buySku, then the order id, the purchase's toString text
                                        // and an empty fourth argument.
                                        String eval = String.format("GlobalInterface.buySuccess('%s', '%s', '%s', '%s')", purchase.getProducts().get(0), purchase.getOrderId(), purchase.toString(), "");
                                        CocosJavascriptJavaBridge.evalString(eval);
                                    }
                                }
                            });
                        }
                    }
                }
            });

            // Subscription purchases are only logged, not acknowledged or reported to JS.
            QueryPurchasesParams queryPurchasesParams2 = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build();
            billingClient.queryPurchasesAsync(queryPurchasesParams2, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    Log.d(TAG, "list2 = " + list);

                }
            });
        }
    }

    /**
     * 查询商品详情回调，拿到后发起购买
     */
    private final ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
            Log.d(TAG, billingResult.toString());
            Log.d(TAG, "productDetailsList = " + productDetailsList);

            // An empty result ends the flow with no JS callback.
            if (productDetailsList == null || productDetailsList.isEmpty()) {
                return;
            }
            // Only the first product is bought; queryProduct asks for exactly one.
            ProductDetails productDetails = productDetailsList.get(0);
            GooglePayController.getInstance().buy(productDetails);
        }
    };

    /**
     * 商品购买回调监听
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener =
        new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                           List<Purchase> purchases) {
                // Each outcome maps to one JS callback, and some codes also trigger a reconnect.
                final int responseCode = billingResult.getResponseCode();
                switch (responseCode) {
                    // For OK the loop assumes purchases is non-null.
                    case BillingClient.BillingResponseCode.OK:
                        // 调用 consumeAsync API。
                        //PurchaseState {PURCHASED = 1, PENDING = 2, UNSPECIFIED_STATE = 0}
                        Log.d(TAG, "调用触发的操作已成功完成");

                        // A single update can hold several purchases; each PURCHASED one is
                        // consumed and reported on its own, all under the same buySku.
                        for (Purchase purchase : purchases) {
                            Log.d(TAG, "purchases = " + purchases);

                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                Log.d(TAG, "购买商品成功");

                                GooglePayController.getInstance().consumePurchase(purchase.getPurchaseToken());

                                JSPluginUtil.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // JS interface calls can only be run on the OpenGL thread
                                        if (AppActivity.globalInterfaceIsInit) {
                                            String eval = String.format("GlobalInterface.buySuccess('%s', '%s', '%s', '%s')", buySku, purchase.getOrderId(), purchase.toString(), "");
                                            CocosJavascriptJavaBridge.evalString(eval);
                                        }
                                    }
                                });


                            } else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                // 待定
                                Log.d(TAG, "待定");
                            } else if(purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                                // 未知状态
                                Log.d(TAG, "未指定状态");

                                // An unspecified state is reported as a failure, with
                                // purchase.toString() in the slot that otherwise holds the
                                // response code.
                                JSPluginUtil.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // JS interface calls can only be run on the OpenGL thread
                                        if (AppActivity.globalInterfaceIsInit) {
                                            String eval = String.format("GlobalInterface.buyFailed('%s', '%s', '%s')", buySku, purchase.toString(), "");
                                            CocosJavascriptJavaBridge.evalString(eval);
                                        }
                                    }
                                });
                            }

                        }
                        break;
                    // Cancellation sends buyCancel with buySku and two empty strings, and the
                    // client is not reconnected.
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        // 处理用户已取消请求
                        Log.d(TAG, "取消购买");
                        JSPluginUtil.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // JS interface calls can only be run on the OpenGL thread
                                if (AppActivity.globalInterfaceIsInit) {

                                    String eval = String.format("GlobalInterface.buyCancel('%s', '%s', '%s')", buySku, "", "");
                                    CocosJavascriptJavaBridge.evalString(eval);
                                }
                            }
                        });
                        break;
                    // These seven codes go through retrieableResponse: reconnect, then buyFailed
                    // with the numeric code.
                    case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                        retrieableResponse(responseCode);
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                        retrieableResponse(responseCode);
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                        retrieableResponse(responseCode);
                        break;
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        retrieableResponse(responseCode);
                        break;
                    case BillingClient.BillingResponseCode.ERROR:
                        retrieableResponse(responseCode);
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        retrieableResponse(responseCode);
                        break;
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                        retrieableResponse(responseCode);
                        break;
                    // Any other code, such as DEVELOPER_ERROR or ITEM_UNAVAILABLE, sends buyFailed
                    // with the code and does not reconnect.
                    default:
                        Log.d(TAG, "购买失败code = " + responseCode);
                        JSPluginUtil.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // JS interface calls can only be run on the OpenGL thread
                                if (AppActivity.globalInterfaceIsInit) {

                                    String strCode = String.valueOf(responseCode);
                                    String eval = String.format("GlobalInterface.buyFailed('%s', '%s', '%s')", buySku, strCode, "");
                                    CocosJavascriptJavaBridge.evalString(eval);
                                }
                            }
                        });

                        break;
                }
            }
    };

    /***
     * 消耗type为inapp的商品回调
     */
    private final ConsumeResponseListener consumeResponseListener =
            new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                    Log.d(TAG, "核销完成后回调");
                }
            };

    /***
     * 核销type为subs的商品回调
     */
    private final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
            new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    Log.d(TAG, "核销完成后回调");
                }
            };


}
