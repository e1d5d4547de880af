/*
 * Connects the game's script layer to the Facebook SDK for login, profile lookup, link sharing and
 * event logging. The constructor stores the activity in a static field and registers login and
 * share callbacks on one shared callback manager. onActivityResult forwards activity results to
 * that manager. Every callback posts a GlobalInterface call to the GL thread, but only when
 * AppActivity.globalInterfaceIsInit is true, so results that arrive earlier are dropped. The flag
 * passed to login is echoed back in the login and user-info calls so the script side can tell
 * requests apart.
 */
package com.cocos.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.facebook.appevents.o_2;
import com.facebook.j0_2;
import com.facebook.login.d0_2;
import com.facebook.login.f0_2;
import com.facebook.m_2;
import com.facebook.o0;
import com.facebook.s_2;

import java.util.Arrays;

import l0.f_2;

import m0.a_2;

import org.json.JSONObject;

public class FacebookController {
    private static final String TAG = "FacebookController";

    public static AppActivity _activity;
    private static o_2 _facebookLogger;
    /**
     * Set by login and read when a login callback fires; a second login before the first resolves
     * overwrites it.
     */
    private static String _flag;
    private static a_2 _shareDialog;
    private static m_2 _callbackManager;

    public FacebookController(AppActivity activity){
        _activity = activity;
        _facebookLogger = o_2.e(activity);

        _callbackManager = m_2.a_2.a();

        // Login results send a status first: 1 with the user id on success, 0 with the text null
        // on cancel, and -1 with the escaped error text on error.
        d0_2.i().q(_callbackManager, new com.facebook.o_2() {
            @Override
            public void onSuccess(Object result) {
                f0_2 loginResult = (f0_2) result;
                Log.d(TAG, "Facebook登录成功");
                Log.d(TAG, "facebook userId: " + loginResult.a().n());
                Log.d(TAG, "facebook applicationId: " + loginResult.a().c());
                final String userId = loginResult.a().n();
                JSPluginUtil.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppActivity.globalInterfaceIsInit) {
                            String js = String.format("GlobalInterface.facebookLoginCallback(%d, '%s', '%s')", 1, _flag, userId);
                            CocosJavascriptJavaBridge.evalString(js);
                        }
                    }
                });
                // A successful login goes straight on to the profile lookup with the same flag.
                getUserInfo(_flag);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Facebook登录取消");
                JSPluginUtil.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppActivity.globalInterfaceIsInit) {
                            String js = String.format("GlobalInterface.facebookLoginCallback(%d, '%s', '%s')", 0, _flag, "null");
                            CocosJavascriptJavaBridge.evalString(js);
                        }
                    }
                });
            }

            @Override
            public void a(s_2 error) {
                Log.d(TAG, "Facebook登录失败：" + error);
                JSPluginUtil.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppActivity.globalInterfaceIsInit) {
                            // The error text can hold quotes or line breaks that would end the JS
                            // string early, so it is escaped first.
                            String js = String.format("GlobalInterface.facebookLoginCallback(%d, '%s', '%s')", -1, _flag, escapeJs(String.valueOf(error)));
                            CocosJavascriptJavaBridge.evalString(js);
                        }
                    }
                });
            }
        });

        _shareDialog = new a_2(_activity);
        // Share results send 1 only on success; cancel and error both send 0, so the script side
        // cannot tell those two apart.
        _shareDialog.h(_callbackManager, new com.facebook.o_2() {
            @Override
            public void onSuccess(Object result) {
                JSPluginUtil.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppActivity.globalInterfaceIsInit) {
                            String js = String.format("GlobalInterface.shareCallback(%d)", 1);
                            CocosJavascriptJavaBridge.evalString(js);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                JSPluginUtil.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppActivity.globalInterfaceIsInit) {
                            String js = String.format("GlobalInterface.shareCallback(%d)", 0);
                            CocosJavascriptJavaBridge.evalString(js);
                        }
                    }
                });
            }

            @Override
            public void a(s_2 error) {
                JSPluginUtil.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppActivity.globalInterfaceIsInit) {
                            String js = String.format("GlobalInterface.shareCallback(%d)", 0);
                            CocosJavascriptJavaBridge.evalString(js);
                        }
                    }
                });
            }
        });
    }

    // Escapes a value for use inside a single-quoted JS string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are replaced first so the ones added for quotes and line breaks are not
        // doubled again; for example, it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Requests id, name and picture for the current access token, then sends the name and picture
     * URL with the given flag to GlobalInterface.facebookUserInfo.
     */
    public static void getUserInfo(String flag) {
        // This local copy shadows the static _flag, so the callback echoes the flag passed here
        // even if a later login changes the static field.
        final String _flag = flag;
        com.facebook.a_2 accessToken = com.facebook.a_2.d();
        j0_2 request = j0_2.B(accessToken, new j0_2.d_2() {
            @Override
            public void a(JSONObject object, o0 response) {
                // Both early returns only log, so the script side gets no call when the lookup
                // fails.
                if (response == null) {
                    Log.d(TAG, "无法获取facebook用户基本信息");
                    return;
                }
                //处理失败情形
                if (response.c() == null) {
                    Log.d(TAG, "无法获取facebook用户基本信息" + response.b().f() + "   " + response.b().e());
                    return;
                }

                String name = object.optString("name");
                JSONObject dataObj = object.optJSONObject("picture");
                String url = dataObj.optJSONObject("data").optString("url");
                JSPluginUtil.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppActivity.globalInterfaceIsInit) {
                            String js = String.format("GlobalInterface.facebookUserInfo('%s', '%s', '%s')", _flag, escapeJs(name), escapeJs(url));
                            CocosJavascriptJavaBridge.evalString(js);
                        }
                    }
                });
            }
        });
        // The fields parameter asks for these three keys, with the picture nested as
        // picture.data.url, which is the path the callback reads.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture.type(large)");
        request.H(parameters);
        // Parameters are attached before l() is called on the request; the reply comes back
        // through the callback above.
        request.l();
    }

    /**
     * Does nothing until the constructor has set _activity. Any current access token has o()
     * called on it first, then login starts with only public_profile; the result arrives through
     * the callbacks registered in the constructor.
     */
    public static void login(String flag) {
        if (_activity != null) {
            _flag = flag;
            com.facebook.a_2 accessToken = com.facebook.a_2.d();
            if (accessToken != null) {
                accessToken.o();
            }
            Log.d(TAG, "Facebook未登录或者登录过期");
            d0_2.i().l(_activity, Arrays.asList("public_profile"));
        }
    }

    /**
     * Shares only when the activity is set and a_2.n(f_2.class) returns true; the outcome comes
     * back through the share callback.
     */
    public static void share() {
        if (_activity != null && a_2.n(f_2.class)) {
            f_2 content = new f_2.a_2()
                    .h(Uri.parse("https://studio.example/share.html"))
                    .n();
            _shareDialog.j(content);
        }
    }

    /**
     * When keyName or value is null the event is logged without parameters; otherwise it gets a
     * one-entry bundle, so (level_up, level, 3) logs level=3.
     */
    public static void trackEvent(String eventType, String keyName, String value) {
        if (_activity != null) {
            if (keyName == null || value == null) {
                _facebookLogger.c(eventType);
            } else {
                Bundle parameters = new Bundle();
                parameters.putString(keyName, value);
                _facebookLogger.d(eventType, parameters);
            }
        }
    }

    /**
     * Login and share results reach the callbacks registered in the constructor only through this
     * forward to the shared callback manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (_activity != null) {
            _callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void signOut() {
        d0_2.i().m();
    }
}
