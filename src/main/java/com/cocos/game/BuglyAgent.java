/*
 * Static entry points the script layer can call to log messages, report exceptions and set a user
 * id. Each call is posted to the UI thread, writes a logcat line, and forwards its arguments to
 * a_2 and b_2 calls.
 */
package com.cocos.game;

import android.util.Log;

import java.util.Map;

import r0.a_2;
import r0.b_2;

public class BuglyAgent {
    public static void log(final String message) {
        JSPluginUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("TsLog", message);
                a_2.a("TsLog", message);
                // Each log line is also passed to b_2.c with category 5, a fixed name and no extra
                // info, the same five-argument form that postException uses.
                b_2.c(5, "TsLog", message, "my TsLog", null);
            }
        });
    }

    /**
     * Overload for callers with no extra info; it forwards null as extraInfo.
     */
    public static void postException(int category, String exceptionName, String reason, String stackTrace) {
        postException(category, exceptionName, reason, stackTrace, null);
    }

    /**
     * Parameters are final so the posted Runnable can capture them; the report is sent later on
     * the UI thread, not before this returns.
     */
    public static void postException(final int category, final String exceptionName, final String reason, final String stackTrace, final Map<String, String> extraInfo) {
        JSPluginUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("BuglyAgent", "reason: " + reason);
                b_2.c(category,exceptionName,reason,stackTrace,extraInfo);

            }
        });
    }

    public static void setUserId(final String userId) {
        JSPluginUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("BuglyAgent", "userId=" + userId);
                b_2.h(userId);
            }
        });
    }

}
