// Stand-in for what the AppLovin MAX full-screen ads share: no ad network is reached; a load
// makes the ad ready, a show plays the ready ad through and spends it, each callback on the main
// looper. Each load is written to the log.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {
    public static final String TAG = "MaxAds";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready = false;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        ad = new MaxAd(adUnitId, format);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * A load always succeeds here; MAX may answer onAdLoadFailed.
     */
    public void loadAd() {
        handler.post(() -> {
            ready = true;
            Log.i(TAG, "loaded " + ad.getAdUnitId());
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            handler.post(() -> listener.onAdDisplayFailed(ad, new MaxError() {
                @Override
                public String toString() {
                    return "MaxError{message=ad not ready}";
                }
            }));
            return;
        }
        ready = false;
        handler.post(() -> {
            listener.onAdDisplayed(ad);
            revenueListener.onAdRevenuePaid(ad);
            played(ad);
            listener.onAdHidden(ad);
        });
    }

    /** What happens between the impression and the ad being closed. */
    void played(MaxAd ad) {
    }
}
