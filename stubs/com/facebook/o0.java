// Stand-in for the Facebook SDK's graph response: the answer's object, or its error.
package com.facebook;

import org.json.JSONObject;

public class o0 {
    private final JSONObject object;
    private final Error error;

    o0(JSONObject object, Error error) {
        this.object = object;
        this.error = error;
    }

    /** The answer's object, null on error. */
    public JSONObject c() {
        return object;
    }

    /** The error, null on success. */
    public Error b() {
        return error;
    }

    public static class Error {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /** The error's code. */
        public int f() {
            return code;
        }

        /** The error's message. */
        public String e() {
            return message;
        }
    }
}
