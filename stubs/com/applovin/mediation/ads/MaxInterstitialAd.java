// Stand-in for the AppLovin MAX interstitial ad (see FullscreenAd).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;

import java.util.HashMap;
import java.util.Map;

public class MaxInterstitialAd extends FullscreenAd {
    private final Map<String, String> extraParameters = new HashMap<>();

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }
}
