/*
 * Wraps one AppLovin MAX interstitial ad unit and keeps it loaded. createInterstitialAd builds the
 * ad and starts the first load, and interstitialAdShow shows it on the UI thread and tells the
 * game's scripts through the Cocos bridge. A hidden or failed-to-display ad starts a new load, a
 * failed load retries after a growing delay, and a successful load resets both retry counters.
 * createInterstitialAd must run before any show, because interstitialAd is null until then.
 */
package com.cocos.game;

import android.os.Bundle;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

public class InterstitialAd implements MaxAdListener, MaxAdRevenueListener {

    private static final String LOG_TAG = "InterstitialAd";

    /**
     * Static, so the activity and the analytics handle are shared by every instance and replaced
     * by each createInterstitialAd call.
     */
    private static AppActivity _activity;
    private MaxInterstitialAd interstitialAd = null;
    private static FirebaseAnalytics _mFirebaseAnalytics;

    /**
     * Counts consecutive load failures for the backoff in onAdLoadFailed; onAdLoaded sets it back
     * to 0.
     */
    private int retryAttempt = 0;
    void createInterstitialAd(AppActivity activity) {
        
        _activity = activity;
        _mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        //公共插全
        interstitialAd = new MaxInterstitialAd( "69deb7430975cef0", _activity );
        interstitialAd.setExtraParameter( "container_view_ads", "true" );

        interstitialAd.setListener( this );
        interstitialAd.setRevenueListener( this );
        interstitialAd.loadAd();
    }

    /**
     * Counts show requests that found no ready ad since the last successful load, and sets the
     * reload delay in interstitialAdShow.
     */
    private int notReadyAttempt = 0;
    public void interstitialAdShow() {
        JSPluginUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( interstitialAd.isReady() )
                {
                    interstitialAd.showAd();

                    // The script notification is queued on the game thread right after showAd is
                    // requested, not when MAX reports the ad as displayed.
                    JSPluginUtil.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            CocosJavascriptJavaBridge.evalString("GlobalApi.interstitialAdShowed()");
                        }
                    });
                }
                else
                {
                    // The delay grows one second per miss and is capped at 3: notReadyAttempt 0
                    // gives 0 ms, 1 gives 1000 ms and 5 gives 3000 ms. Nothing is shown for this
                    // request, so the game has to ask again after the reload.
                    long delayMillis = TimeUnit.SECONDS.toMillis(Math.min(3, notReadyAttempt));
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            interstitialAd.loadAd();
                        }
                    }, delayMillis);
                    notReadyAttempt++;
                }
            }
        });
    }

    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        retryAttempt = 0;
        notReadyAttempt = 0;
    }


    @Override
    public void onAdDisplayed(final MaxAd ad) { }

    @Override
    public void onAdHidden(final MaxAd ad)
    {
        // Loads the next ad as soon as the shown one closes, so a later show call can find it
        // ready.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(final MaxAd ad) { }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        // Interstitial ad failed to load
        // Retry with a delay growing one second per attempt, up to 4 seconds

        retryAttempt++;
        // Worked values: retryAttempt 1 waits 1000 ms, 3 waits 3000 ms and 7 waits 4000 ms.
        long delayMillis = TimeUnit.SECONDS.toMillis(Math.min(4, retryAttempt));

        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                interstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        // Interstitial ad failed to display; load the next ad.
        interstitialAd.loadAd();
    }


    @Override
    public void onAdRevenuePaid(final MaxAd ad)
    {
        // Ad revenue paid. Use this callback to track user revenue.
        if (_mFirebaseAnalytics != null) {
            double revenue = ad.getRevenue();

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin");
            params.putString(FirebaseAnalytics.Param.AD_SOURCE, ad.getNetworkName());
            params.putString(FirebaseAnalytics.Param.AD_FORMAT, ad.getFormat().getDisplayName());
            params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, ad.getAdUnitId());
            params.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
            params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");

            // The same bundle is logged as both the standard ad impression event and a custom
            // ad_revenue event, with the currency fixed to USD.
            _mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
            _mFirebaseAnalytics.logEvent("ad_revenue", params);
        }
    }
}
