// Stand-in for the AppLovin MAX interstitial ad (see FullscreenAd).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;

public class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    /** No ad network reads extra parameters here, so they change nothing. */
    public void setExtraParameter(String key, String value) {
    }
}
