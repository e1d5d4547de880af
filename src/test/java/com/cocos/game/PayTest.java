/*
 * Robolectric tests of GooglePayController against a billing client whose next purchase answer and
 * connection failures are set per test. They check which buy callback the scripts get, that an
 * interrupted purchase is restored once, which failure codes cause a reconnect, and that
 * connection retries stop after five. Connections are counted from the controller's own log.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase.PurchaseState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The purchase text the controller passes to buySuccess, in the form it logs.
     */
    private static final String PURCHASE = "Purchase. Json: {\"orderId\":\"GPA.gem_pack.1\",\"productId\":\"gem_pack\","
            + "\"purchaseState\":1,\"purchaseToken\":\"token.gem_pack.1\"}";
    /**
     * The arguments are the product id, the order id, the purchase text and an empty last
     * argument.
     */
    private static final String BOUGHT = "GlobalInterface.buySuccess('gem_pack', 'GPA.gem_pack.1', '" + PURCHASE + "', '')";

    private static int connections() {
        // Counts the log line that marks a connection; other tests use the same count to observe
        // reconnects.
        return Collections.frequency(App.logs("GooglePayController"), "连接成功");
    }

    @Test
    public void aPaidPurchaseIsConsumedAndTellsTheGame() throws Exception {
        App.start();
        BillingClient.answerNextPurchase(BillingResponseCode.OK, PurchaseState.PURCHASED);
        GooglePayController.getInstance().queryProduct("gem_pack");
        App.idle();
        // The purchase was already consumed while the looper idled, so this query adds nothing.
        GooglePayController.getInstance().queryPurchaseTransactions();

        assertEquals(Collections.singletonList(BOUGHT), App.scripts());
    }

    @Test
    public void anUnconsumedPurchaseIsRestoredOnce() throws Exception {
        App.start();
        GooglePayController pay = GooglePayController.getInstance();
        BillingClient.answerNextPurchase(BillingResponseCode.OK, PurchaseState.PURCHASED);
        pay.queryProduct("gem_pack");
        // Runs only the first posted task: the purchase is reported, but ending the client stops
        // it from being consumed.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The connection is lost before the purchase can be consumed.
        pay.endClient();
        App.idle();
        // With the client ended, this call only reconnects, as
        // withoutAConnectionAPurchaseOnlyReconnects shows.
        pay.queryProduct("gem_pack");
        App.idle();

        // The unconsumed purchase is reported again here; the second query finds nothing more.
        pay.queryPurchaseTransactions();
        App.idle();
        pay.queryPurchaseTransactions();
        assertEquals(Arrays.asList(BOUGHT, BOUGHT), App.scripts());
    }

    @Test
    public void anUnpaidPurchaseIsCancelled() throws Exception {
        App.start();
        // With no purchase answer arranged, the flow ends in buyCancel with empty arguments.
        GooglePayController.getInstance().queryProduct("gem_pack");

        assertEquals(Collections.singletonList("GlobalInterface.buyCancel('gem_pack', '', '')"), App.scripts());
    }

    @Test
    public void failedPurchasesTellTheGameTheirCodeAndRetryableOnesReconnect() throws Exception {
        App.start();
        // Each of these seven codes is reported with its number and causes one reconnect, so the
        // count equals the length of this array.
        int[] retryable = {BillingResponseCode.SERVICE_TIMEOUT, BillingResponseCode.SERVICE_DISCONNECTED,
                BillingResponseCode.SERVICE_UNAVAILABLE, BillingResponseCode.BILLING_UNAVAILABLE, BillingResponseCode.ERROR,
                BillingResponseCode.ITEM_ALREADY_OWNED, BillingResponseCode.ITEM_NOT_OWNED};
        // These are reported the same way but cause no reconnect, so the count stays at seven.
        int[] other = {BillingResponseCode.ITEM_UNAVAILABLE, BillingResponseCode.DEVELOPER_ERROR};
        List<String> expected = new ArrayList<>();
        for (int code : retryable) {
            BillingClient.answerNextPurchase(code, PurchaseState.PURCHASED);
            GooglePayController.getInstance().queryProduct("gem_pack");
            App.idle();
            expected.add("GlobalInterface.buyFailed('gem_pack', '" + code + "', '')");
        }
        assertEquals(retryable.length, connections());
        for (int code : other) {
            BillingClient.answerNextPurchase(code, PurchaseState.PURCHASED);
            GooglePayController.getInstance().queryProduct("gem_pack");
            App.idle();
            expected.add("GlobalInterface.buyFailed('gem_pack', '" + code + "', '')");
        }
        // A pending purchase tells the game nothing.
        BillingClient.answerNextPurchase(BillingResponseCode.OK, PurchaseState.PENDING);
        GooglePayController.getInstance().queryProduct("gem_pack");

        assertEquals(expected, App.scripts());
        assertEquals(retryable.length, connections());
    }

    @Test
    public void withoutAConnectionAPurchaseOnlyReconnects() throws Exception {
        App.start();
        GooglePayController.getInstance().endClient();
        // Without a connection the purchase only reconnects, once, and the game is told nothing.
        GooglePayController.getInstance().queryProduct("gem_pack");

        assertEquals(Collections.emptyList(), App.scripts());
        assertEquals(1, connections());
    }

    @Test
    public void aFailedConnectionIsRetriedAtMostFiveTimes() throws Exception {
        App.start();
        GooglePayController pay = GooglePayController.getInstance();
        pay.endClient();
        // One failure more than the retries: a sixth retry would connect.
        BillingClient.failNextConnections(6);
        pay.queryProduct("gem_pack");
        App.idle();

        assertEquals(0, connections());
        // Five retries, each logged, and none succeeds because six connections were set to fail.
        assertEquals(5, pay.countNumber);
        assertEquals(5, Collections.frequency(App.logs("GooglePayController"), "重新连接"));
    }

    @Test
    public void nothingReachesTheGameBeforeItsInterfaceIsReady() throws Exception {
        App.start();
        AppActivity.setGlobalInterfaceIsInit(false);
        BillingClient.answerNextPurchase(BillingResponseCode.OK, PurchaseState.PURCHASED);
        GooglePayController.getInstance().queryProduct("gem_pack");
        // Even a paid purchase is withheld while the game's interface flag is false.
        GooglePayController.getInstance().queryProduct("gem_pack");

        assertEquals(Collections.emptyList(), App.scripts());
    }
}
