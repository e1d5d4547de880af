// Stand-in for the Facebook SDK's access token: the user and app a login gave, kept as the
// current token until logout. No Facebook server is reached, so the token also holds the user's
// name and picture that the "me" request answers with.
package com.facebook;

public class a_2 {
    private static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static a_2 current;

    private final String userId;
    private final String applicationId;
    final String name;
    final String pictureUrl;
    private final long expires = System.currentTimeMillis() + LIFETIME_MILLIS;

    public a_2(String userId, String applicationId, String name, String pictureUrl) {
        this.userId = userId;
        this.applicationId = applicationId;
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    /** The current token, or null when nobody is logged in. */
    public static a_2 d() {
        return current;
    }

    public static void setCurrent(a_2 token) {
        current = token;
    }

    /** Whether the token has expired. */
    public boolean o() {
        return System.currentTimeMillis() > expires;
    }

    /** The user's id. */
    public String n() {
        return userId;
    }

    /** The app's id. */
    public String c() {
        return applicationId;
    }
}
