/*
 * Static helpers that hand runnables to the Cocos game thread or the Android UI thread; each
 * catches and prints any exception, so a failed post drops the runnable instead of throwing to the
 * caller.
 */
package com.cocos.game;

import android.app.Activity;

import com.cocos.lib.CocosHelper;

public class JSPluginUtil {
    public static Activity getActivity()
    {
        return AppActivity._activity;
    }

    public static void runOnGLThread(Runnable runnable) {
        try {
            CocosHelper.runOnGameThread(runnable);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        try {
            getActivity().runOnUiThread(runnable);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
