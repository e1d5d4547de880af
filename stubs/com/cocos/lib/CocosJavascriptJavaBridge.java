// Stand-in for the Cocos engine's script bridge: no script engine runs here, so each script the
// game is handed is written to the log under one tag, where runs and tests read it.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static final String TAG = "evalString";

    public static int evalString(String script) {
        Log.i(TAG, script);
        return 0;
    }
}
