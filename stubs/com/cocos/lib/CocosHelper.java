// Stand-in for the Cocos engine's CocosHelper: no game (GL) thread runs here, so game-thread
// work runs on the main looper.
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {
    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
