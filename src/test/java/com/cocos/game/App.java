package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.facebook.login.d0_2;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as its launcher does, with the game's scripts ready, and reads what it logs. */
final class App {
    private App() {
    }

    /** Starts the app and lets what it started settle; the logs then start empty. */
    static AppActivity start() throws Exception {
        // Cleared before anything else so that this start builds its ad setup afresh.
        resetAdController();
        // A fresh device: nobody is signed in.
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        d0_2.i().m();
        // Set before the activity exists so that callbacks fired during setup reach the scripts
        // log.
        AppActivity.setGlobalInterfaceIsInit(true);
        MaxController.setGlobalApiIsInit(true);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start and resume.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        idle();
        // Cleared after idling so each test sees only what it caused.
        ShadowLog.clear();
        return activity;
    }

    /** The ad controller is a process-wide singleton that sets its ads up once: as before any start. */
    static void resetAdController() throws Exception {
        for (String name : new String[] {"mInstance", "_activity"}) {
            Field field = MaxController.class.getDeclaredField(name);
            field.setAccessible(true);
            // Both fields are static, hence the null target.
            field.set(null, null);
        }
    }

    /**
     * Runs the tasks already due without moving the clock. idleFor moves the clock and runs
     * whatever falls due.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the game's scripts were told, in order. */
    static List<String> scripts() {
        return logs(CocosJavascriptJavaBridge.TAG);
    }

    /** The analytics events logged, in order. */
    static List<String> events() {
        return logs(FirebaseAnalytics.TAG);
    }

    static List<String> logs(String tag) {
        // Idles first so posted callbacks log before they are read.
        idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
