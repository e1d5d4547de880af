/*
 * Keeps a static activity reference set by the constructor; once it is set, trackEvent builds a
 * one-entry map from label and value, but only when both are non-null, and onKillProcess does
 * nothing.
 */
package com.cocos.game;

import java.util.HashMap;
import java.util.Map;

public class UmengController {

    private static final String TAG = "UmengController";
    public static AppActivity _activity = null;

    public UmengController(AppActivity context) {
        _activity = context;
    }

    public static void trackEvent(String eventId, String label, String value) {
        if (_activity != null) {
	        Map<String, String> map = new HashMap<>();
	        if ( label != null && value != null ) {
	        	map.put(label, value);
	        }
        }
    }

    public void onKillProcess() {
    }
}
