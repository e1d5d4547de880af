/*
 * Application entry point that installs MultiDex before anything else. On creation it runs the
 * base Application.onCreate, then starts a background thread for initUM and initFacebookEvents. It
 * then makes two b_2 calls with the application context on the calling thread, the second passing
 * AppActivity.getDeviceModel().
 */
package com.cocos.game;

import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.support.multidex.MultiDex;

import com.facebook.appevents.o_2;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import r0.b_2;

public class AdSampleApplication extends Application {
    final void initFacebookEvents() {
        o_2.a(this);
    }

    final void initUM() {

    }

    public static void safedk_AdSampleApplication_onCreate_d61a6cbc38e0599fee077740dd5f50f5(final AdSampleApplication app ) {
        app.superOnCreate();
        // The thread lets onCreate return without waiting on these calls; they run at background
        // priority in order, so initFacebookEvents follows the empty initUM.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                app.initUM();
                app.initFacebookEvents();

            }
        }).start();
        b_2.a(app.getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        b_2.f(app.getApplicationContext(), AppActivity.getDeviceModel());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install comes after super.attachBaseContext, which gives it a base context, and
        // before onCreate, so classes from secondary dex files can load.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/cocos/game/AdSampleApplication;->onCreate()V");
        // DexBridge.appClassOnCreateBefore runs first, so the base onCreate inside the wrapper
        // always happens after it.
        DexBridge.appClassOnCreateBefore(this);
        safedk_AdSampleApplication_onCreate_d61a6cbc38e0599fee077740dd5f50f5(this);
    }

    /**
     * Lets the static wrapper, which has no this of its own, reach Application.onCreate through
     * the instance it is given.
     */
    private void superOnCreate() {
        super.onCreate();
    }
}
