// Stand-in for the Facebook SDK's login manager: login starts the login screen for a result; a
// successful result's extras are the user, whose token becomes the current one.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.a_2;
import com.facebook.m_2;
import com.facebook.o_2;

import java.util.ArrayList;
import java.util.Collection;

public class d0_2 {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_APPLICATION_ID = "application_id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_PICTURE_URL = "picture_url";

    private static d0_2 instance;

    /** The login manager. */
    public static synchronized d0_2 i() {
        if (instance == null) {
            instance = new d0_2();
        }
        return instance;
    }

    /** Registers the callback of the login screen's result. */
    public void q(m_2 callbackManager, o_2 callback) {
        callbackManager.register(REQUEST_CODE, data -> {
            a_2 token = new a_2(data.getStringExtra(EXTRA_USER_ID), data.getStringExtra(EXTRA_APPLICATION_ID),
                    data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_PICTURE_URL));
            a_2.setCurrent(token);
            return new f0_2(token);
        }, callback);
    }

    /** Starts the login screen, asking for these read permissions. */
    public void l(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Logs out: no current token is left. */
    public void m() {
        a_2.setCurrent(null);
    }
}
