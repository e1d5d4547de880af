/*
 * Connects Google Sign-In and Firebase Analytics to the Cocos JavaScript layer. The constructor
 * stores the activity, the analytics instance and the sign-in client in static fields, so the
 * static entry points login, getUserInfo and trackEvent only act once an instance has been built.
 * login either reports a cached account at once or opens the sign-in screen. In the second case
 * the activity's result has to reach onActivityResult, which passes the completed task to
 * handleSignInResult. Each JS callback is built as a GlobalInterface call string and evaluated on
 * the GL thread, and it is dropped while AppActivity.globalInterfaceIsInit is false.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

public class GoogleController {

    private static final String TAG = "GoogleController";
    /**
     * Built from DEFAULT_SIGN_IN in the constructor and shared by login and signOut; null until a
     * controller exists.
     */
    private static GoogleSignInClient _googleSignInClient;

    /**
     * Caller-supplied tag from the latest login call, echoed back unchanged as the second argument
     * of googleLoginCallback; a newer login overwrites it even if an earlier sign-in has not
     * finished.
     */
    private static String _flag;

    /**
     * Null until the constructor runs; the static methods check it and return early before then.
     */
    public static AppActivity _activity = null;

    /**
     * Request code that login passes to startActivityForResult and that onActivityResult matches;
     * results with any other code are ignored there.
     */
    private static final int RC_SIGN_IN = 777;
    private static FirebaseAnalytics _mFirebaseAnalytics;

    /**
     * Constructing another controller replaces all three static fields, so the static methods
     * always use the latest instance's activity and client.
     */
    public GoogleController(AppActivity activity) {
        _activity = activity;
        _mFirebaseAnalytics = FirebaseAnalytics.getInstance(_activity);
        _googleSignInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN);
    }

    // Escapes a value for use inside a single-quoted JS string literal
    private static String escapeJs(String value) {
        // A null name stays null, and String.format then writes the text null between the quotes,
        // giving the JS string 'null'.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes are not doubled again;
        // e.g. O'Brien becomes O\'Brien.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * 处理获取用户信息
     */
    public static void getUserInfo() {
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.

        if (_activity == null) {
            return;
        }

        // Reads only the cached account and starts no sign-in, so nothing is sent to JS when no
        // account is cached.
        GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount(_activity);
        if (googleAccount != null) {
            final String personName = googleAccount.getDisplayName();
            String personGivenName = googleAccount.getGivenName();
            String personFamilyName = googleAccount.getFamilyName();
            String personEmail = googleAccount.getEmail();
            String personId = googleAccount.getId();
            final Uri personPhoto = googleAccount.getPhotoUrl();

            Log.d(TAG, "personName = " + personName);
            Log.d(TAG, "personGivenName = " + personGivenName);
            Log.d(TAG, "personFamilyName = " + personFamilyName);
            Log.d(TAG, "personEmail = " + personEmail);
            Log.d(TAG, "personId = " + personId);
            Log.d(TAG, "personPhoto = " + personPhoto);



            // The account values are captured in final locals so the GL-thread runnable can read
            // them after this method returns.
            JSPluginUtil.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Results that arrive before the JS GlobalInterface is ready are dropped, not
                    // queued.
                    if (AppActivity.globalInterfaceIsInit) {
                        // Without a photo the second argument is a bare JS null, because %s
                        // formats a null reference as the unquoted text null.
                        String eval = String.format("GlobalInterface.googleUserInfo('%s', %s)", escapeJs(personName), null);

                        if (personPhoto != null) {
                            // With a photo, its URI text replaces that null as a quoted JS string.
                            eval = String.format("GlobalInterface.googleUserInfo('%s', '%s')", escapeJs(personName), personPhoto.toString());
                        }

                        CocosJavascriptJavaBridge.evalString(eval);
                    }
                }
            });
        }
    }

    /**
     * Called from onActivityResult with an already completed task; getResult throws ApiException
     * when sign-in did not succeed, and that selects the failure callback.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);

            Log.d(TAG, "Google登录成功");

            final String personName = account.getDisplayName();
            String personGivenName = account.getGivenName();
            String personFamilyName = account.getFamilyName();
            String personEmail = account.getEmail();
            final String personId = account.getId();
            final Uri personPhoto = account.getPhotoUrl();
            Log.d(TAG, "personName = " + personName);
            Log.d(TAG, "personGivenName = " + personGivenName);
            Log.d(TAG, "personFamilyName = " + personFamilyName);
            Log.d(TAG, "personEmail = " + personEmail);
            Log.d(TAG, "personId = " + personId);
            Log.d(TAG, "personPhoto = " + personPhoto);

            JSPluginUtil.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // JS interface calls can only be run on the OpenGL thread
                    if (AppActivity.globalInterfaceIsInit) {
                        // Arguments are success flag 1, the login tag, the name, the photo URL or
                        // null, and the account id; e.g. a user without a photo yields
                        // googleLoginCallback(1, 'tag', 'Ann', null, '123').
                        String eval = String.format("GlobalInterface.googleLoginCallback(1, '%s', '%s', %s, '%s')", _flag, escapeJs(personName), null, personId);
                        if (personPhoto != null) {
                            eval = String.format("GlobalInterface.googleLoginCallback(1, '%s', '%s', '%s', '%s')", _flag, escapeJs(personName), personPhoto.toString(), personId);
                        }
                        CocosJavascriptJavaBridge.evalString(eval);
                    }
                }
            });
        } catch (ApiException e) {
            Log.d(TAG, "Google登录失败1 = " + e);
            // The status code is only logged; JS receives just the tag and nulls.
            Log.d(TAG, "Google登录失败2 code = " + e.getStatusCode());
            JSPluginUtil.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // JS interface calls can only be run on the OpenGL thread
                    if (AppActivity.globalInterfaceIsInit) {
                        // Failure sends 0 with the tag, and the three nulls become bare JS null
                        // literals.
                        String eval = String.format("GlobalInterface.googleLoginCallback(0, '%s', %s, %s, %s)", _flag, null, null, null);
                        CocosJavascriptJavaBridge.evalString(eval);
                    }
                }
            });
        }
    }

    /**
     * Called from JS with a tag that comes back in the callback; returns silently when no
     * controller has been constructed.
     */
    public static void login(final String flag) {

        Log.d(TAG, "Google登录中");
        if (_activity == null) return;

        // The account lookup and the sign-in launch run on the UI thread; the JS reply is then
        // posted back to the GL thread.
        JSPluginUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored inside the runnable, so the tag changes only when this task runs;
                // handleSignInResult later reads it from the static field.
                _flag = flag;
                GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount(_activity);
                if (googleAccount == null) {
                    Log.d(TAG, "该用户未登录过");

                    Intent signInIntent = _googleSignInClient.getSignInIntent();
                    // The outcome reaches handleSignInResult only if the activity forwards its
                    // result to this controller's onActivityResult.
                    safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(_activity, signInIntent, RC_SIGN_IN);
                }  else {
                    // A user who is already signed in gets the same success callback as a fresh
                    // sign-in, with no UI shown.
                    Log.d(TAG, "该用户已经登录过");
                    final String personName = googleAccount.getDisplayName();
                    String personGivenName = googleAccount.getGivenName();
                    String personFamilyName = googleAccount.getFamilyName();
                    String personEmail = googleAccount.getEmail();
                    final String personId = googleAccount.getId();
                    final Uri personPhoto = googleAccount.getPhotoUrl();
                    Log.d(TAG, "personName = " + personName);
                    Log.d(TAG, "personGivenName = " + personGivenName);
                    Log.d(TAG, "personFamilyName = " + personFamilyName);
                    Log.d(TAG, "personEmail = " + personEmail);
                    Log.d(TAG, "personId = " + personId);
                    Log.d(TAG, "personPhoto = " + personPhoto);

                    JSPluginUtil.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // JS interface calls can only be run on the OpenGL thread
                            if (AppActivity.globalInterfaceIsInit) {
                                String eval = String.format("GlobalInterface.googleLoginCallback(1, '%s', '%s', %s, '%s')", _flag, escapeJs(personName), null, personId);
                                if (personPhoto != null) {
                                    eval = String.format("GlobalInterface.googleLoginCallback(1, '%s', '%s', '%s', '%s')", _flag, escapeJs(personName), personPhoto.toString(), personId);
                                }
                                CocosJavascriptJavaBridge.evalString(eval);
                            }
                        }
                    });
                }
            }
        });
    }

    // Starts the activity through the SafeDK ad-click detection; a null intent is ignored
    private static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.chukong.cocosplay");
        activity.startActivityForResult(intent, requestCode);
    }




    /**
     * Logs a Firebase Analytics event with at most one string parameter; does nothing before a
     * controller exists, since _mFirebaseAnalytics is set together with _activity.
     */
    public static void trackEvent(String eventID, String keyStr, String valueStr) {

        Log.d(TAG, "trackEvent eventID = " + eventID + ", keyStr = " + keyStr + ", valueStr = " + valueStr);

        if (_activity != null) {

            Bundle params = new Bundle();
            // When either key or value is null the event is still logged, but with an empty
            // bundle.
            if (keyStr != null && valueStr != null)
                params.putString(keyStr, valueStr);

            _mFirebaseAnalytics.logEvent(eventID, params);
            
        }
    }

    /**
     * Instance method, so the activity must call it on the controller it built; any other request
     * code falls through untouched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == RC_SIGN_IN) {

          Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
          // The Task returned from this call is always completed, no need to attach
          // a listener.
          handleSignInResult(task);
          return;
      }
    }


    /**
     * Uses the instance's client, which is also the static one, so it signs out the same client
     * that login used.
     */
    public void signOut() {

        // The listener is tied to the activity, so the Tasks API removes it if the activity stops
        // before sign-out completes.
        _googleSignInClient.signOut()
                .addOnCompleteListener(_activity, new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {

                        JSPluginUtil.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                            // JS interface calls can only be run on the OpenGL thread
                                if (AppActivity.globalInterfaceIsInit) {
                                    CocosJavascriptJavaBridge.evalString("GlobalInterface.signOutSuccess()");
                                }
                            }
                        });
                    }
                });
    }


}
