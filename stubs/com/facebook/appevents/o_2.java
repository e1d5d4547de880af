// Stand-in for the Facebook SDK's app events logger: no Facebook server is reached; each event
// is written to the log.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class o_2 {
    public static final String TAG = "FacebookAppEvents";

    /** Marks the app as activated. */
    public static void a(Application application) {
        Log.i(TAG, "activateApp " + application.getPackageName());
    }

    /** A new logger. */
    public static o_2 e(Context context) {
        return new o_2();
    }

    /** Logs an event. */
    public void c(String eventName) {
        Log.i(TAG, eventName);
    }

    /** Logs an event with its parameters. */
    public void d(String eventName, Bundle parameters) {
        StringBuilder line = new StringBuilder(eventName);
        for (String key : new TreeSet<>(parameters.keySet())) {
            line.append(' ').append(key).append('=').append(parameters.get(key));
        }
        Log.i(TAG, line.toString());
    }
}
