/*
 * Robolectric tests that drive the ad controller in two ways: with the message strings the game
 * sends to adListenerByTs, and by calling the ads' listener callbacks directly. They then check
 * what the game's scripts were told and how many loads each ad unit logged. App.start resets the
 * singleton controller and clears the logs, so every count starts at zero after start-up. Retry
 * timing is checked by moving the main looper's clock forward with App.idleFor.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Ad unit ids as the ads log them; loads() looks for each one in the exact line "loaded
     * <unit>".
     */
    private static final String REWARDED = "YOUR_REWARDED_AD_UNIT_ID";
    private static final String INTERSTITIAL = "69deb7430975cef0";
    private static final String OPEN = "d43179bafd3f6711";
    /**
     * An empty error handed to the failure callbacks; no assertion depends on its content.
     */
    private static final MaxError ERROR = new MaxError() {
    };

    private static int loads(String unit) {
        // App.logs runs the main looper's due tasks first, so loads posted with no delay are
        // already counted.
        return Collections.frequency(App.logs("MaxAds"), "loaded " + unit);
    }

    @Test
    public void rewardedAdPlaysGrantsTheRewardAndLoadsTheNext() throws Exception {
        App.start();
        // With an ad ready, the game is told it displayed, that the reward was granted and that it
        // closed, in that order, and then exactly one load follows.
        MaxController.adListenerByTs("REWARD_AD_SHOW");

        assertEquals(Arrays.asList("GlobalApi.videoAdDisplayed()", "GlobalApi.grantReward(true)", "GlobalApi.videoAdHidden()"),
                App.scripts());
        assertEquals(1, loads(REWARDED));
    }

    @Test
    public void rewardedNotReadyTellsTheGameAndReloadsAfterZeroOneTwoThenThreeSeconds() throws Exception {
        App.start();
        for (int i = 0; i < 6; i++) {
            MaxController.adListenerByTs("REWARD_AD_SHOW");
        }

        // The first show plays the ad; the other five find none ready.
        assertEquals(5, Collections.frequency(App.scripts(), "GlobalApi.videoAdNotReady()"));
        // Two loads so far: one after the ad played and the first not-ready reload at 0 s. The
        // other four wait 1, 2, 3 and 3 s, so the count becomes 3 at 1000 ms, 4 at 2000 ms and 6
        // at 3000 ms.
        assertEquals(2, loads(REWARDED));
        // 999 ms and then 1 ms more pins the second reload to exactly 1000 ms.
        App.idleFor(999);
        assertEquals(2, loads(REWARDED));
        App.idleFor(1);
        assertEquals(3, loads(REWARDED));
        App.idleFor(1000);
        assertEquals(4, loads(REWARDED));
        App.idleFor(1000);
        assertEquals(6, loads(REWARDED));
        // Nothing more after a minute: each not-ready show schedules one reload and none repeats.
        App.idleFor(60_000);
        assertEquals(6, loads(REWARDED));
    }

    @Test
    public void rewardedLoadFailureTellsTheGameAndRetriesAfterTwoFourEightThenSixteenSeconds() throws Exception {
        App.start();
        for (int i = 0; i < 5; i++) {
            MaxController.getInstance()._rewardAd.onAdLoadFailed(REWARDED, ERROR);
        }

        assertEquals(Collections.nCopies(5, "GlobalApi.videoAdLoadFailed()"), App.scripts());
        // Indexed by seconds after the five failures, whose retries wait 2, 4, 8, 16 and 16 s: one
        // load at 2 s, the second at 4 s, the third at 8 s and two at 16 s, giving 5.
        int[] loadsAt = {0, 0, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 5};
        for (int second = 1; second <= 16; second++) {
            App.idleFor(1000);
            assertEquals("at " + second + " s", loadsAt[second], loads(REWARDED));
        }
    }

    @Test
    public void rewardedDisplayFailureOrEarlyCloseWithholdsTheReward() throws Exception {
        App.start();
        RewardedAd rewarded = MaxController.getInstance()._rewardAd;
        MaxAd ad = new MaxAd(REWARDED, MaxAdFormat.REWARDED);

        // A display failure reloads at once, with no delay to wait for.
        rewarded.onAdDisplayFailed(ad, ERROR);
        assertEquals(Collections.singletonList("GlobalApi.videoAdDisplayFailed()"), App.scripts());
        assertEquals(1, loads(REWARDED));

        // Closed with neither the reward nor the completion seen.
        rewarded.onAdHidden(ad);
        // A close with no reward seen grants false before reporting the close, and it loads again.
        assertEquals(Arrays.asList("GlobalApi.videoAdDisplayFailed()", "GlobalApi.grantReward(false)", "GlobalApi.videoAdHidden()"),
                App.scripts());
        assertEquals(2, loads(REWARDED));
    }

    @Test
    public void rewardedShownBeforeTheSdkCreatedItReportsWhy() throws Exception {
        AppActivity activity = App.start();
        // Resetting after start and then calling init leaves no rewarded ad in place when the show
        // arrives.
        App.resetAdController();
        MaxController.getInstance().init(activity);
        MaxController.adListenerByTs("REWARD_AD_SHOW");

        // The report goes through GlobalInterface.shipinReport, not GlobalApi, and the analytics
        // event below is logged as well.
        assertTrue(App.scripts().get(0).startsWith("GlobalInterface.shipinReport('MaxController._rewardAd 为 null"));
        assertTrue(App.events().contains("debug_rewardAdShow_rewardAd_isNull"));
    }

    @Test
    public void nothingHappensBeforeInitForUnknownMessagesOrWhileTheGameIsNotReady() throws Exception {
        App.resetAdController();
        // With no controller instance, this show does nothing and throws nothing.
        MaxController.adListenerByTs("REWARD_AD_SHOW");
        App.start();
        MaxController.adListenerByTs("UNKNOWN");
        assertEquals(Collections.emptyList(), App.scripts());

        // With this flag cleared, shows still run but nothing reaches the scripts.
        MaxController.setGlobalApiIsInit(false);
        MaxController.adListenerByTs("REWARD_AD_SHOW");
        MaxController.adListenerByTs("REWARD_AD_SHOW");
        assertEquals(Collections.emptyList(), App.scripts());
    }

    @Test
    public void interstitialShowsTellsTheGameAndLoadsTheNext() throws Exception {
        App.start();
        MaxController.adListenerByTs("INTERSTITIAL_AD_SHOW");

        assertEquals(Collections.singletonList("GlobalApi.interstitialAdShowed()"), App.scripts());
        assertEquals(1, loads(INTERSTITIAL));
    }

    @Test
    public void interstitialReloadsWhenNotReadyAfterFailuresAndAfterDisplayFailure() throws Exception {
        App.start();
        for (int i = 0; i < 3; i++) {
            MaxController.adListenerByTs("INTERSTITIAL_AD_SHOW");
        }
        // One show plays the ad; two find none ready and reload after 0 and 1 s.
        assertEquals(Collections.singletonList("GlobalApi.interstitialAdShowed()"), App.scripts());
        // One load after the shown ad and one for the reload at 0 s; the 1 s reload gives the
        // third.
        assertEquals(2, loads(INTERSTITIAL));
        App.idleFor(1000);
        assertEquals(3, loads(INTERSTITIAL));

        InterstitialAd interstitial = MaxController.getInstance()._interstitialAd;
        for (int i = 0; i < 5; i++) {
            interstitial.onAdLoadFailed(INTERSTITIAL, ERROR);
        }
        // Index 0 is the count before the clock moves. The retries for the five failures wait 1,
        // 2, 3, 4 and 4 s, so the count rises by one each second and by two at 4 s.
        int[] loadsAt = {3, 4, 5, 6, 8};
        for (int second = 1; second <= 4; second++) {
            App.idleFor(1000);
            assertEquals("at " + second + " s", loadsAt[second], loads(INTERSTITIAL));
        }

        interstitial.onAdDisplayFailed(new MaxAd(INTERSTITIAL, MaxAdFormat.INTERSTITIAL), ERROR);
        // As with rewarded ads, a display failure loads again at once.
        assertEquals(9, loads(INTERSTITIAL));
    }

    @Test
    public void bannerSitsHiddenAtTheBottomShowsHidesAndReportsClicks() throws Exception {
        AppActivity activity = App.start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is the last view added to the content frame.
        View banner = content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();

        assertTrue(banner instanceof MaxAdView);
        // Full width, anchored bottom-centre, and hidden until the game asks for it.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, params.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(View.GONE, banner.getVisibility());

        MaxController.adListenerByTs("BANNER_AD_SHOW");
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        MaxController.adListenerByTs("BANNER_AD_HIDE");
        assertEquals(View.GONE, banner.getVisibility());
        // A click is reported, but hiding tells the game nothing.
        assertEquals(Arrays.asList("GlobalApi.bannerAdShowed()", "GlobalApi.bannerAdClicked()"), App.scripts());
    }

    @Test
    public void openAdShowsWhenReadyAndOnlyLoadsWhenNot() throws Exception {
        App.start();
        MaxController.adListenerByTs("OPEN_AD_SHOW");
        MaxController.adListenerByTs("OPEN_AD_SHOW");

        // The second show finds no ad ready and only loads, telling the game nothing.
        assertEquals(Arrays.asList("GlobalApi.openAdShowed()", "GlobalApi.openAdHidden()"), App.scripts());
        assertEquals(2, loads(OPEN));
    }

    @Test
    public void everyFormatsPaidImpressionIsLoggedWithItsRevenue() throws Exception {
        App.start();
        MaxController.adListenerByTs("REWARD_AD_SHOW");
        MaxController.adListenerByTs("INTERSTITIAL_AD_SHOW");
        MaxController.adListenerByTs("OPEN_AD_SHOW");
        MaxController.adListenerByTs("BANNER_AD_SHOW");
        // Half a minute passes so that any work the controller posts with a delay has run before
        // the events are read.
        App.idleFor(30_000);

        List<String> events = App.events();
        String[][] formats = {{"REWARDED", REWARDED}, {"INTER", INTERSTITIAL}, {"APPOPEN", OPEN}, {"BANNER", "YOUR_MAX_AD_UNIT_ID"}};
        for (String[] format : formats) {
            // Every format must log both an ad_impression and an ad_revenue event, once each, with
            // identical parameters.
            String params = " ad_format=" + format[0] + " ad_platform=appLovin ad_source=" + MaxAd.NETWORK
                    + " ad_unit_name=" + format[1] + " currency=USD value=" + MaxAd.REVENUE;
            assertEquals(format[0], 1, Collections.frequency(events, "ad_impression" + params));
            assertEquals(format[0], 1, Collections.frequency(events, "ad_revenue" + params));
        }
    }
}
