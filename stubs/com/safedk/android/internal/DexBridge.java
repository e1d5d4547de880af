// Stand-in for the ad-safety SDK's application hook: nothing to set up here beyond a log line.
package com.safedk.android.internal;

import android.app.Application;
import android.util.Log;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
        Log.d("SafeDK", "appClassOnCreateBefore " + application.getClass().getName());
    }
}
