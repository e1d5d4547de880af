/*
 * Wraps one AppLovin MAX app open ad unit and keeps it loaded. createOpenAd registers the object
 * as a process lifecycle observer, then builds the ad and starts the first load. The callbacks
 * reload after the ad is hidden or fails to load, and tell the game's scripts when it is shown or
 * hidden. Both load outcomes call MaxController.openAdLoadEnd, which acts only on its first call.
 * showAdIfReady shows a ready ad or starts another load, and revenue goes to Firebase Analytics.
 */
package com.cocos.game;

import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.firebase.analytics.FirebaseAnalytics;

public class OpenAd implements MaxAdListener, LifecycleObserver, MaxAdRevenueListener {

    private static final String LOG_TAG = "OpenAd";

    /**
     * Static, shared by every instance and replaced by each createOpenAd call.
     */
    private static AppActivity _activity;
    private MaxAppOpenAd appOpenAd = null;
    private static FirebaseAnalytics _mFirebaseAnalytics;


    public void createOpenAd(AppActivity activity) {
        
        // Registration makes onStart run on process start events; its body is empty, so nothing
        // extra happens then.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        _activity = activity;
        _mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);


        appOpenAd = new MaxAppOpenAd( "d43179bafd3f6711", activity );
        appOpenAd.setListener( this );
        appOpenAd.setRevenueListener( this );
        appOpenAd.loadAd();
    }

    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        Log.d(LOG_TAG, "开屏广告加载成功, 准备展示");
        MaxController.getInstance().openAdLoadEnd();
    }

    @Override
    public void onAdDisplayed(final MaxAd ad)
    {
        JSPluginUtil.runOnGLThread(() -> {
            CocosJavascriptJavaBridge.evalString("GlobalApi.openAdShowed()");
        });
    }
    
    @Override
    public void onAdHidden(final MaxAd ad)
    {
        // Request a fresh app open ad once the current one is closed.
        
        JSPluginUtil.runOnGLThread(() -> {
            CocosJavascriptJavaBridge.evalString("GlobalApi.openAdHidden()");
        });
        
        // The reload comes after the script notification is queued, so the next show request can
        // find an ad ready.
        appOpenAd.loadAd();
    }
    
    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        Log.d(LOG_TAG, "开屏广告加载失败");
        // App Open Ad failed to load; request another one right away.
        
        appOpenAd.loadAd();
        // Same call as in onAdLoaded; after the first call anywhere, openAdLoadEnd returns at its
        // _isInit guard.
        MaxController.getInstance().openAdLoadEnd();
    }
    
    @Override
    public void onAdClicked(final MaxAd ad) { }
    
    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) { }
    
    @OnLifecycleEvent( Lifecycle.Event.ON_START )
    public void onStart() { }

    public void showAdIfReady()
    {
        // Runs on the UI thread. When no ad is ready nothing is shown for this request, so the
        // caller has to ask again after the new load completes.
        JSPluginUtil.runOnUiThread(() -> {
            // If an app open ad is ready to be shown, show it
            if ( appOpenAd.isReady() )
            {
                appOpenAd.showAd( "" );
            }
            else
            {
               appOpenAd.loadAd(); // Call AppLovin SDK to preload the next ad
            }
        });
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

            // As in the interstitial wrapper, one bundle is logged as both the standard impression
            // event and a custom ad_revenue event in USD.
            _mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
            _mFirebaseAnalytics.logEvent("ad_revenue", params);
        }
    }
}
