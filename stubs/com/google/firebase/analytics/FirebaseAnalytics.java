// Stand-in for Firebase Analytics: no analytics server is reached; each event is written to the
// log with its parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

/**
 * Each event only goes to the device log, parameters sorted by key, without Firebase's name checks
 * or upload.
 */
public class FirebaseAnalytics {
    public static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder(name);
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, line.toString());
    }

    public static class Param {
        public static final String AD_PLATFORM = "ad_platform";
        public static final String AD_SOURCE = "ad_source";
        public static final String AD_FORMAT = "ad_format";
        public static final String AD_UNIT_NAME = "ad_unit_name";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }

    public static class Event {
        public static final String AD_IMPRESSION = "ad_impression";
    }
}
