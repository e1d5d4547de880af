// Stand-in for the AppLovin MAX ad formats.
package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 50);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", 0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", 0);
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("APPOPEN", 0);

    private final String displayName;
    private final int heightDp;

    private MaxAdFormat(String displayName, int heightDp) {
        this.displayName = displayName;
        this.heightDp = heightDp;
    }

    public String getDisplayName() {
        return displayName;
    }

    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        // Fixed height that ignores the screen, whereas MAX adapts the banner height to the device
        // width.
        return new AppLovinSdkUtils.Size(heightDp);
    }
}
