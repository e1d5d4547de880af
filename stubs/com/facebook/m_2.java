// Stand-in for the Facebook SDK's callback manager: hands a screen's result to the callback
// registered for its request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class m_2 {
    public static final String EXTRA_ERROR = "error_message";

    /** Turns a screen's successful result into what its callback is given. */
    public interface Result {
        Object from(Intent data);
    }

    private final Map<Integer, Result> results = new HashMap<>();
    private final Map<Integer, o_2> callbacks = new HashMap<>();

    public void register(int requestCode, Result result, o_2 callback) {
        results.put(requestCode, result);
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        o_2 callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(results.get(requestCode).from(data));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.a(new s_2(data == null ? "Unexpected result " + resultCode : data.getStringExtra(EXTRA_ERROR)));
        }
        return true;
    }

    /** The factory. */
    public static class a_2 {
        public static m_2 a() {
            return new m_2();
        }
    }
}
