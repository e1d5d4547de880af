/*
 * Singleton that starts the AppLovin SDK, owns the four ad wrappers and routes show and hide
 * requests from the game's scripts to them. When the SDK finishes initializing, the open ad is
 * created and openAdLoadEnd creates the banner, rewarded and interstitial ads once. adListenerByTs
 * maps message strings to instance methods, and each of those ignores the request while its
 * wrapper is still null.
 */
package com.cocos.game;

import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.cocos.lib.CocosJavascriptJavaBridge;

public class MaxController {

    private static final String TAG = "MaxController";

    OpenAd  _openAd = null;
    BannerAd  _bannerAd = null;
    RewardedAd _rewardAd = null;
    InterstitialAd _interstitialAd = null;
    public static boolean globalApiIsInit = false;

    /**
     * Called by the game's scripts once GlobalApi exists.
     */
    public static void setGlobalApiIsInit(boolean isInit) {
        globalApiIsInit = isInit;
    }

    private static MaxController mInstance = null;

    /**
     * Private, so getInstance is the only way to build it; _startTime records creation time for
     * the elapsed value in the rewarded-ad diagnostic.
     */
    private MaxController(){
        _startTime = System.currentTimeMillis();
    }

    public static void adListenerByTs(String message)
    {
        Log.d(TAG, "adListenerByTs = " + message );
        // _activity is only set by init, so messages that arrive before init are dropped; unknown
        // messages match no case and do nothing.
        if (_activity == null) {
            return;
        }

        switch (message)
        {
            case "REWARD_AD_SHOW":
                mInstance.rewardAdShow();
                break;
            case "INTERSTITIAL_AD_SHOW":
                mInstance.interstitialAdShow();
                break;
            case "BANNER_AD_SHOW":
                mInstance.bannerAdShow();
                break;
            case "BANNER_AD_HIDE":
                mInstance.bannerAdHide();
                break;
            case "OPEN_AD_SHOW":
                mInstance.openAdShow();
                break;

        }
    }

    public static MaxController getInstance()
    {
        // Created on the first call; later calls return the same instance.
        if(mInstance == null)
        {
            mInstance = new MaxController();
        }

        return mInstance;
    }

    public void bannerAdHide()
    {
        if (_bannerAd != null)
            _bannerAd.bannerAdHide();
    }

    public void bannerAdShow()
    {
        if (_bannerAd != null)
            _bannerAd.bannerAdShow();
    }

    public void rewardAdShow()
    {
        if (_rewardAd != null)
            _rewardAd.rewardAdShow();
        else {
            // With no rewarded ad yet, the milliseconds since construction and the current wrapper
            // fields are sent to the scripts as a report, but only once AppActivity says the
            // script interface is ready.
            JSPluginUtil.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (AppActivity.globalInterfaceIsInit) {
                        CocosJavascriptJavaBridge.evalString(String.format("GlobalInterface.shipinReport('%s')",
                                "MaxController._rewardAd 为 null, 启动间隔=" + (System.currentTimeMillis() - _startTime) + " _isInit=" + _isInit + " _bannerAd=" + _bannerAd + " _interstitialAd=" + _interstitialAd));
                    }
                }
            });

            // A tracking event for the same case is also recorded on the UI thread through
            // GoogleController.
            JSPluginUtil.runOnUiThread(() -> {
                GoogleController.trackEvent("debug_rewardAdShow_rewardAd_isNull", null, null);
            });
        }
    }

    public void interstitialAdShow()
    {
        if (_interstitialAd != null)
            _interstitialAd.interstitialAdShow();
    }

    public void openAdShow()
    {
        if (_openAd != null)
            _openAd.showAdIfReady();
    }

    boolean _isInit = false;
    long _startTime = 0;
    public void init(AppActivity activity)
    {
        _activity = activity;


        Log.d(TAG, "max初始化开始");

        AppLovinSdk.getInstance( _activity ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( _activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                Log.d(TAG, "max初始化完成");

                // The open ad is created first, then openAdLoadEnd builds the other ads at once,
                // without waiting for the open ad's first load.
                _openAd = new OpenAd();
                _openAd.createOpenAd(_activity);
                openAdLoadEnd();
            }
        } );


    }
    public void openAdLoadEnd()
    {
        // The _isInit guard makes the wrappers get built once; later calls from OpenAd's load
        // callbacks return here.
        if (_isInit) { return; }
        _isInit = true;

        _bannerAd = new BannerAd();
        _rewardAd = new RewardedAd();
        _interstitialAd = new InterstitialAd();

        _bannerAd.createBannerAd(_activity);
        _rewardAd.createRewardedAd(_activity);
        _interstitialAd.createInterstitialAd(_activity);
    }

    private static AppActivity _activity;
}
