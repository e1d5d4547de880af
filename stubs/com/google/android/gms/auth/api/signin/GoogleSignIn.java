// Stand-in for Google sign-in: no Google server is reached; the sign-in screen's result extras
// are the account, and the account signed in last is kept until sign-out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    /** The status of a sign-in the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount lastSignedInAccount;

    /**
     * Options are ignored here; Google's client is built from them.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(GoogleSignInAccount.EXTRA_ID) == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        lastSignedInAccount = new GoogleSignInAccount(data.getExtras());
        return Task.forResult(lastSignedInAccount);
    }
}
