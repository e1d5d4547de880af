// Stand-in for the AppLovin MAX banner view: a plain view; a load fills it with an ad that is
// paid on display, a click on it is the ad's click, and auto refresh loads a new ad every 30 s.
// Each load is written to the log.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
    private static final long REFRESH_MILLIS = 30_000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAd();
            handler.postDelayed(this, REFRESH_MILLIS);
        }
    };
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        ad = new MaxAd(adUnitId, MaxAdFormat.BANNER);
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(view -> listener.onAdClicked(ad));
    }

    public void setListener(MaxAdViewAdListener listener) {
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
            Log.i(FullscreenAd.TAG, "loaded " + ad.getAdUnitId());
            listener.onAdLoaded(ad);
            if (getVisibility() == VISIBLE) {
                listener.onAdDisplayed(ad);
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    public void startAutoRefresh() {
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void stopAutoRefresh() {
        handler.removeCallbacks(refresh);
    }
}
