/*
 * Launches the app through App.start under Robolectric and checks three things: the application
 * object is an AdSampleApplication, the returned activity is the one AppActivity keeps in
 * _activity, and the MaxController singleton holds a banner, rewarded, interstitial and app-open
 * ad.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsTheAppAndTheAdSdkCreatesTheAds() throws Exception {
        AppActivity activity = App.start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof AdSampleApplication);
        assertSame(activity, AppActivity._activity);
        MaxController max = MaxController.getInstance();
        assertNotNull(max._bannerAd);
        assertNotNull(max._rewardAd);
        assertNotNull(max._interstitialAd);
        assertNotNull(max._openAd);
    }
}
