// Stand-in for a Google account that signed in: what the sign-in screen gave back.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Bundle;

/**
 * Each getter reads one key of the sign-in screen's result extras, and a missing key gives null.
 */
public class GoogleSignInAccount {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_GIVEN_NAME = "givenName";
    public static final String EXTRA_FAMILY_NAME = "familyName";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_PHOTO_URL = "photoUrl";

    private final Bundle extras;

    GoogleSignInAccount(Bundle extras) {
        this.extras = extras;
    }

    public String getId() {
        return extras.getString(EXTRA_ID);
    }

    public String getDisplayName() {
        return extras.getString(EXTRA_DISPLAY_NAME);
    }

    public String getGivenName() {
        return extras.getString(EXTRA_GIVEN_NAME);
    }

    public String getFamilyName() {
        return extras.getString(EXTRA_FAMILY_NAME);
    }

    public String getEmail() {
        return extras.getString(EXTRA_EMAIL);
    }

    public Uri getPhotoUrl() {
        String url = extras.getString(EXTRA_PHOTO_URL);
        return url == null ? null : Uri.parse(url);
    }
}
