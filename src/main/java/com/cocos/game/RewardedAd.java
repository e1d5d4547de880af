/*
 * Wraps one AppLovin MAX rewarded ad unit for a Cocos game. createRewardedAd builds the ad and
 * starts the first load, the SDK then drives the listener callbacks, and rewardAdShow is the entry
 * point for showing the ad. Callbacks pass results to the JavaScript side by evaluating GlobalApi
 * calls on the GL thread, but only once MaxController.globalApiIsInit is set; when isTest is set
 * they also send debug text to GlobalInterface.shipinReport. The two reward flags are cleared
 * before each show, set by the reward callbacks, and read in onAdHidden to pick grantReward(true)
 * or grantReward(false).
 */
package com.cocos.game;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

public class RewardedAd implements MaxRewardedAdListener, MaxAdRevenueListener {
    private static final String LOG_TAG = "RewardedAd";
    /**
     * These are static, so every instance shares them and each call to createRewardedAd overwrites
     * them; onAdRevenuePaid checks the analytics handle for null before use.
     */
    private static AppActivity _activity;
    private static FirebaseAnalytics _mFirebaseAnalytics;

    /* rewarded */
    private MaxRewardedAd rewardedAd = null;
    // 加载失败次数
    private int retryAttempt = 0;
    // 展示时视频未就绪次数
    private int notReadyAttempt = 0;
    /* rewarded */

    public boolean isHaveReward = false;
    /**
     * Set by onRewardedVideoCompleted; onAdHidden grants the reward if either this or isHaveReward
     * is true.
     */
    public boolean isRewardComplete = false;
    /**
     * Off by default; when true, callbacks also send debug messages to
     * GlobalInterface.shipinReport, and it has no other effect.
     */
    public boolean isTest = false;


    /**
     * Must run before rewardAdShow or any callback, because rewardedAd stays null until this
     * method assigns it.
     */
    void createRewardedAd(AppActivity activity) {
        _activity = activity;
        _mFirebaseAnalytics = FirebaseAnalytics.getInstance(_activity);

        /* rewarded */
        rewardedAd = MaxRewardedAd.getInstance( "YOUR_REWARDED_AD_UNIT_ID" , _activity );
        // Both listeners are registered before loadAd so the result of the first load reaches this
        // object.
        rewardedAd.setListener( this );
        rewardedAd.setRevenueListener( this );
        rewardedAd.loadAd();

        GoogleController.trackEvent("debug_createRewardedAd", null, null);
        /* rewarded */
    }

    public void log(final String tag, final String message) {
        Log.d(tag, message);
    }
	
	//  revenue --------------------------------------------------------------------------------
    @Override
    public void onAdRevenuePaid( @NonNull final MaxAd ad ) {
        log(LOG_TAG, "onAdRevenuePaid:" + ad);
        if (this.isTest) {
            JSPluginUtil.runOnGLThread(() -> {
		        if ( AppActivity.globalInterfaceIsInit ) {
                    String message = "onAdRevenuePaid, impressionData = " + ad;
                    // Picks the quote style of the JS string literal from the message: if the text
                    // contains a single quote, such as "it's", it is wrapped in double quotes so
                    // the quote does not end the literal early; otherwise single quotes are used.
                    final String jsFormat = message.indexOf('\'') != -1 ? "GlobalInterface.shipinReport(\"%s\")" : "GlobalInterface.shipinReport('%s')";
                    CocosJavascriptJavaBridge.evalString( String.format( jsFormat, message ) );
		        }
            });
        }

        // The same bundle is logged twice, as Firebase's standard ad_impression event and as a
        // custom ad_revenue event; the value comes from ad.getRevenue() and the currency is always
        // reported as USD.
        if (_mFirebaseAnalytics != null) {
            double revenue = ad.getRevenue();
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin");
            params.putString(FirebaseAnalytics.Param.AD_SOURCE, ad.getNetworkName());
            params.putString(FirebaseAnalytics.Param.AD_FORMAT, ad.getFormat().getDisplayName());
            params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, ad.getAdUnitId());
            params.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
            params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            _mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
            _mFirebaseAnalytics.logEvent("ad_revenue", params);
        }
    }



    /**
     * rewarded
     */

    @Override
    public void onAdLoaded( @NonNull final MaxAd ad ) {
        // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
        // Reset retry attempt
        log(LOG_TAG, "视频加载成功, 准备展示");
        // Resetting both counters here, the only place they go back to zero, makes the next
        // failure or not-ready miss start again from the shortest delay.
        retryAttempt = 0;
        notReadyAttempt = 0;

        GoogleController.trackEvent("debug_videoAdLoadedSuccess", null, null);

        if ( this.isTest ) {
            JSPluginUtil.runOnGLThread(() -> {
                // sdk 测试使用
                if ( AppActivity.globalInterfaceIsInit ) CocosJavascriptJavaBridge.evalString( String.format( "GlobalInterface.shipinReport('%s')", "视频加载成功, 准备展示" ) );
            });
        }
    }

    @Override
    public void onAdLoadFailed( @NonNull final String adUnitId, @NonNull final MaxError error ) {
        log(LOG_TAG, "视频加载失败, adUnitId:" + adUnitId + ", error:" + error);

        // Rewarded ad failed to load 
        // Retry with exponentially higher delays up to a maximum delay (in this case 16 seconds)
        
        retryAttempt++;
        // retryAttempt is incremented before this line, so the delays are 2^1 = 2 s, then 4 s,
        // then 8 s, and 16 s for every attempt from the fourth on, because min(4, n) caps the
        // exponent.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 4, retryAttempt ) ) );
        
        // new Handler() binds to the calling thread's Looper, so the delayed reload runs on the
        // thread that received this callback.
        new Handler().postDelayed(() -> rewardedAd.loadAd(), delayMillis);

        // The JS side is told about every failed attempt, and the scheduled retry goes ahead
        // whatever the JS side does.
        JSPluginUtil.runOnGLThread(() -> {
	        if ( MaxController.globalApiIsInit ) CocosJavascriptJavaBridge.evalString( "GlobalApi.videoAdLoadFailed()" );
            
            if ( this.isTest ) {
                if ( AppActivity.globalInterfaceIsInit ) CocosJavascriptJavaBridge.evalString( String.format( "GlobalInterface.shipinReport('%s')", "视频加载失败, adUnitId:" + adUnitId + ", error:" + error ) );
            }
        });
    }

    @Override
    public void onAdDisplayFailed( @NonNull final MaxAd ad, @NonNull final MaxError error ) {
        log(LOG_TAG, "视频展示失败, error:" + error);

        // Reloads at once, with no backoff and without changing either retry counter.
        rewardedAd.loadAd();

        JSPluginUtil.runOnGLThread(() -> {
	        if ( MaxController.globalApiIsInit ) CocosJavascriptJavaBridge.evalString( "GlobalApi.videoAdDisplayFailed()" );

            if ( this.isTest ) {
                if ( AppActivity.globalInterfaceIsInit ) CocosJavascriptJavaBridge.evalString( String.format( "GlobalInterface.shipinReport('%s')", "视频展示失败, maxAd:" + ad + ", error:" + error ) );
            }
        });
    }

    @Override
    public void onAdDisplayed( @NonNull final MaxAd ad ) {
        log(LOG_TAG, "onAdDisplayed:" + ad);

        JSPluginUtil.runOnGLThread(() -> {
	        if ( MaxController.globalApiIsInit ) CocosJavascriptJavaBridge.evalString( "GlobalApi.videoAdDisplayed()" );

            if ( this.isTest ) {
                if ( AppActivity.globalInterfaceIsInit ) CocosJavascriptJavaBridge.evalString( String.format( "GlobalInterface.shipinReport('%s')", "视频被打开" ) );
            }
        });
    }

    @Override
    public void onAdHidden( @NonNull final MaxAd ad ) {
        // The flags are not cleared here; they keep their values until the next rewardAdShow.
        log(LOG_TAG, "onAdHidden:" + ad);

        // Rewarded ad is hidden. Pre-load the next ad
        rewardedAd.loadAd();

        JSPluginUtil.runOnGLThread(() -> {
            // isHaveReward is checked first and isRewardComplete second. Either one gives
            // grantReward(true), and only when both are false is grantReward(false) sent, so the
            // three branches differ only in their debug text.
            if ( this.isHaveReward ) {
                if ( MaxController.globalApiIsInit ) CocosJavascriptJavaBridge.evalString( "GlobalApi.grantReward(true)" );
                //给奖励
                if ( this.isTest ) {
                    if ( AppActivity.globalInterfaceIsInit ) CocosJavascriptJavaBridge.evalString( String.format( "GlobalInterface.shipinReport('%s')", "已经发放奖励1" ) );
                }
            } else if ( this.isRewardComplete ) {
                if ( MaxController.globalApiIsInit ) CocosJavascriptJavaBridge.evalString( "GlobalApi.grantReward(true)" );
                //给奖励
                if ( this.isTest ) {
                    if ( AppActivity.globalInterfaceIsInit ) CocosJavascriptJavaBridge.evalString( String.format( "GlobalInterface.shipinReport('%s')", "已经发放奖励2" ) );
                }
            } else {
                if ( MaxController.globalApiIsInit ) CocosJavascriptJavaBridge.evalString( "GlobalApi.grantReward(false)" );

                if ( this.isTest ) {
                    if ( AppActivity.globalInterfaceIsInit ) CocosJavascriptJavaBridge.evalString( String.format( "GlobalInterface.shipinReport('%s')", "没有观看完全，没发放奖励" ) );
                }
            }
            // Sent after grantReward inside the same GL-thread task, so the JS side always gets
            // the reward result before the hidden notice.
            if ( MaxController.globalApiIsInit ) CocosJavascriptJavaBridge.evalString( "GlobalApi.videoAdHidden()" );

            if ( this.isTest ) {
                if ( AppActivity.globalInterfaceIsInit ) CocosJavascriptJavaBridge.evalString( String.format( "GlobalInterface.shipinReport('%s')", "视频被关闭" ) );
            }
        });
    }

    @Override
    public void onAdClicked( @NonNull final MaxAd ad ) {
        log(LOG_TAG, "onAdClicked:" + ad);
        
        if ( this.isTest ) {
            JSPluginUtil.runOnGLThread(() -> {
                if ( AppActivity.globalInterfaceIsInit ) CocosJavascriptJavaBridge.evalString( String.format( "GlobalInterface.shipinReport('%s')", "视频被点击" ) );
            });
        }
    }

    @Override
    public void onRewardedVideoStarted( @NonNull final MaxAd ad ) {
        // Only logs; no flag or JS call depends on the video starting.
        log(LOG_TAG, "onRewardedVideoStarted:" + ad);
    }

    @Override
    public void onUserRewarded( @NonNull final MaxAd ad, @NonNull final MaxReward reward ) {
        log(LOG_TAG, "onUserRewarded:" + ad);
        // Set for the show in progress and read later in onAdHidden; rewardAdShow resets it.
        this.isHaveReward = true;
        if ( this.isTest ) {
            JSPluginUtil.runOnGLThread(() -> {
		        // sdk 测试使用
		        if ( AppActivity.globalInterfaceIsInit ) CocosJavascriptJavaBridge.evalString( String.format( "GlobalInterface.shipinReport('%s')", "onUserRewarded" ) );
            });
        }
    }

    @Override
    public void onRewardedVideoCompleted( @NonNull final MaxAd ad ) {
        log(LOG_TAG, "onRewardedVideoCompleted:" + ad);
        // Same role as isHaveReward, as a second way to grant the reward when the video ran to the
        // end.
        this.isRewardComplete = true;
    }
    
    /**
     * 暴露接口
     * 视频展示
     */
    public void rewardAdShow() {
        // The whole body runs on the UI thread. Both flags are cleared before the readiness check,
        // so a reward from an earlier show cannot carry over into this one.
        JSPluginUtil.runOnUiThread( () -> {
            this.isHaveReward = false;
            this.isRewardComplete = false;

            // When the ad is not ready, nothing is shown; JS gets videoAdNotReady and a reload is
            // scheduled instead.
            if ( rewardedAd.isReady() ) {
                rewardedAd.showAd();

                if ( this.isTest ) {
                    JSPluginUtil.runOnGLThread(() -> {
                        // sdk 测试使用
    			        if ( AppActivity.globalInterfaceIsInit ) CocosJavascriptJavaBridge.evalString( String.format( "GlobalInterface.shipinReport('%s')", "展示视频" ) );
                    });
                }

                // Records whether a network was available at show time, as a separate analytics
                // event for each case.
                if ( AppActivity.isOpenNetwork() ) {
                    GoogleController.trackEvent("debug_rewardAdIsReady_net_true", null, null);
                } else {
                    GoogleController.trackEvent("debug_rewardAdIsReady_not_false", null, null);
                }
            } else {
                JSPluginUtil.runOnGLThread(() -> {
                    if ( MaxController.globalApiIsInit ) CocosJavascriptJavaBridge.evalString( "GlobalApi.videoAdNotReady()" );
                    if ( this.isTest ) {
                        if ( AppActivity.globalInterfaceIsInit ) CocosJavascriptJavaBridge.evalString( String.format( "GlobalInterface.shipinReport('%s')", "视频没准备好" ) );
                    }
                });

                // Linear backoff capped at 3 s: notReadyAttempt of 0,1,2,3+ gives 0,1,2,3 s. The
                // delay is computed before the increment, so the first miss reloads at once.
                long delayMillis = TimeUnit.SECONDS.toMillis( Math.min( 3, notReadyAttempt ) );

                new Handler().postDelayed(() -> rewardedAd.loadAd(), delayMillis);
                // Only onAdLoaded resets this counter, so repeated misses stay at the 3 s cap
                // until a load succeeds.
                notReadyAttempt++;

                if ( AppActivity.isOpenNetwork() ) {
                    GoogleController.trackEvent("debug_rewardAdNoRead_net_true", null, null);
                } else {
                    GoogleController.trackEvent("debug_rewardAdNoRead_not_false", null, null);
                }
            }
        });
    }
}
