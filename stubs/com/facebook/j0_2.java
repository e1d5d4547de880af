// Stand-in for the Facebook SDK's graph request: no Facebook server is reached; the "me" request
// is answered on the main looper, with the fields asked for, from the user that the token's
// login gave.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class j0_2 {
    private final a_2 token;
    private final d_2 callback;
    private Bundle parameters = new Bundle();

    private j0_2(a_2 token, d_2 callback) {
        this.token = token;
        this.callback = callback;
    }

    /** A request for the token's user. */
    public static j0_2 B(a_2 token, d_2 callback) {
        return new j0_2(token, callback);
    }

    /** Sets the request's parameters. */
    public void H(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs the request; the callback gets the answer on the main looper. */
    public void l() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null) {
                callback.a(null, new o0(null, new o0.Error(2500,
                        "An active access token must be used to query information about the current user.")));
                return;
            }
            JSONObject me = new JSONObject();
            try {
                for (String field : parameters.getString("fields", "id,name,picture").split(",")) {
                    String name = field.replaceAll("\\..*", "");
                    if (name.equals("id")) {
                        me.put("id", token.n());
                    } else if (name.equals("name")) {
                        me.put("name", token.name);
                    } else if (name.equals("picture")) {
                        me.put("picture", new JSONObject().put("data", new JSONObject().put("url", token.pictureUrl)));
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.a(me, new o0(me, null));
        });
    }

    /** The callback of a request for a user. */
    public interface d_2 {
        void a(JSONObject object, o0 response);
    }
}
