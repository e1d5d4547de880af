/*
 * Drives one AppLovin MAX banner at the bottom of the game screen. createBannerAd builds the view,
 * adds it to the activity and starts the first load, but leaves it hidden with auto-refresh
 * stopped. bannerAdShow and bannerAdHide then toggle visibility and refresh on the UI thread.
 * Shows and clicks are reported to the script layer through CocosJavascriptJavaBridge on the GL
 * thread, and paid revenue is logged to Firebase Analytics. createBannerAd must run before show or
 * hide, since both dereference adView. The activity and analytics fields are static and shared by
 * all instances, while adView belongs to each instance.
 */
package com.cocos.game;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.firebase.analytics.FirebaseAnalytics;

public class BannerAd implements MaxAdViewAdListener, MaxAdRevenueListener {
    private static final String LOG_TAG = "BannerAd";
    /**
     * Stays null until createBannerAd runs; onAdRevenuePaid checks it and logs nothing while it is
     * null.
     */
    private static FirebaseAnalytics _mFirebaseAnalytics;
    private static AppActivity _activity;

    private MaxAdView adView = null;
    /**
     * Posted to the UI thread because the view is touched there; hiding also stops auto-refresh,
     * so the banner does not reload while out of sight.
     */
    public void bannerAdHide()
    {
        JSPluginUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.GONE);
                adView.stopAutoRefresh();
            }
        });
    }

    public void bannerAdShow()
    {
        JSPluginUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The script call is posted to the GL thread rather than made from the UI thread,
                // so it runs separately from the visibility change below.
                JSPluginUtil.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        CocosJavascriptJavaBridge.evalString("GlobalApi.bannerAdShowed()");
                    }
                });
                adView.setVisibility(View.VISIBLE);
                adView.startAutoRefresh();
            }
        });

    }

    void createBannerAd(AppActivity activity) {
        _activity = activity;
        _mFirebaseAnalytics = FirebaseAnalytics.getInstance(_activity);
        adView = new MaxAdView( "YOUR_MAX_AD_UNIT_ID", _activity );
        adView.setListener( this );
        adView.setRevenueListener(this);

        // Stretch to the width of the screen for banners to be fully functional
        int heightDp = MaxAdFormat.BANNER.getAdaptiveSize( _activity ).getHeight();
        // The adaptive height converted for this screen, e.g. 50 dp is 150 px at density 3.0.
        int heightPx = AppLovinSdkUtils.dpToPx( _activity, heightDp );

        // Full screen width and adaptive height, pinned to the bottom centre of the activity's
        // content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, heightPx );
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        _activity.addContentView(adView, params);
        // Load the first ad
        adView.loadAd();
        // Loading starts before hiding so an ad can be ready, but the banner stays hidden and does
        // not refresh until bannerAdShow.
        adView.setVisibility(View.GONE);
        adView.stopAutoRefresh();
    }

    /**
     * The remaining MAX callbacks are left empty; only clicks and paid revenue lead to any action.
     */
    @Override
    public void onAdLoaded(final MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {

    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {

    }

    @Override
    public void onAdHidden(final MaxAd ad) {

    }

    @Override
    public void onAdClicked(final MaxAd ad) {

        // Clicks arrive on a listener thread, so the script notice is posted to the GL thread like
        // the show notice.
        JSPluginUtil.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("GlobalApi.bannerAdClicked()");
            }
        });
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

    }

    @Override
    public void onAdExpanded(final MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(final MaxAd ad) {

    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // Firebase SDK is initialized
        if (_mFirebaseAnalytics != null) {
            /**
             * MAX revenue are available in USD
             */
            final double revenue = ad.getRevenue();

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin");
            params.putString(FirebaseAnalytics.Param.AD_SOURCE, ad.getNetworkName());
            params.putString(FirebaseAnalytics.Param.AD_FORMAT, ad.getFormat().getDisplayName());
            params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, ad.getAdUnitId());
            // Revenue is stored as a double in USD, for example 0.0015 for one impression.
            params.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
            params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");    // All AppLovin revenue is sent in USD

            // The same bundle is logged twice, once as the standard ad_impression event and once
            // as a custom ad_revenue event.
            _mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
            _mFirebaseAnalytics.logEvent("ad_revenue", params);
        }
    }

}
