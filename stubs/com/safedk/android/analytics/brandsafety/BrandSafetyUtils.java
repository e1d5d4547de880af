// Stand-in for the ad-safety SDK's click detection: no ad network to watch here beyond a log line.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;
import android.util.Log;

public class BrandSafetyUtils {
    public static void detectAdClick(Intent intent, String packageName) {
        Log.d("SafeDK", "detectAdClick " + intent + " from " + packageName);
    }
}
