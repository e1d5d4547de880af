/*
 * Robolectric tests of GoogleController. They sign in through the sign-in screen (request code
 * 777), then check what the scripts were told, with escaping. They also check that a signed-in
 * user is answered without the screen, that sign-out sends the next login back to the screen, and
 * that nothing reaches the scripts while the game's interface flag is false.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GoogleTest {
    /** Logs in through the sign-in screen, which answers with this account, or with none for a null id. */
    private static void loginThroughTheScreen(AppActivity activity, String flag, String id, String name, String photo) {
        // The screen is answered with RESULT_OK, and a null id stands for a result with no
        // account.
        GoogleController.login(flag);
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(777, screen.requestCode);
        Intent result = new Intent()
                .putExtra(GoogleSignInAccount.EXTRA_ID, id)
                .putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, name)
                .putExtra(GoogleSignInAccount.EXTRA_PHOTO_URL, photo);
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void newUserLogsInThroughTheScreenAndIsThenAnsweredAtOnce() throws Exception {
        AppActivity activity = App.start();
        loginThroughTheScreen(activity, "flag", "g1", "Ann", "https://photos.example/ann.png");
        // Lets the sign-in finish, so the second login finds the account and opens no screen.
        App.idle();
        GoogleController.login("again");

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList(
                "GlobalInterface.googleLoginCallback(1, 'flag', 'Ann', 'https://photos.example/ann.png', 'g1')",
                "GlobalInterface.googleLoginCallback(1, 'again', 'Ann', 'https://photos.example/ann.png', 'g1')"),
                App.scripts());
    }

    @Test
    public void aScreenResultWithoutAnAccountFailsTheLogin() throws Exception {
        AppActivity activity = App.start();
        loginThroughTheScreen(activity, "flag", null, null, null);

        // Failure reports 0, with bare null, not quoted, for the name, photo and id.
        assertEquals(Collections.singletonList("GlobalInterface.googleLoginCallback(0, 'flag', null, null, null)"), App.scripts());
    }

    @Test
    public void userInfoIsEscapedAndNothingWhenNobodyIsSignedIn() throws Exception {
        AppActivity activity = App.start();
        // With nobody signed in, user info tells the game nothing.
        GoogleController.getUserInfo();
        assertEquals(Collections.emptyList(), App.scripts());

        loginThroughTheScreen(activity, "flag", "g2", "O'Brien \\ Jr", null);
        GoogleController.getUserInfo();
        // A missing photo stays a bare null, while the name's quote and backslash are escaped.
        assertEquals(Arrays.asList(
                "GlobalInterface.googleLoginCallback(1, 'flag', 'O\\'Brien \\\\ Jr', null, 'g2')",
                "GlobalInterface.googleUserInfo('O\\'Brien \\\\ Jr', null)"),
                App.scripts());
    }

    @Test
    public void signOutTellsTheGameAndTheNextLoginNeedsTheScreen() throws Exception {
        AppActivity activity = App.start();
        loginThroughTheScreen(activity, "flag", "g1", "Ann", null);
        activity._googleController.signOut();

        assertEquals("GlobalInterface.signOutSuccess()", App.scripts().get(1));
        GoogleController.login("flag");
        // After sign-out, login opens the screen again.
        assertEquals(777, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void eventsCarryTheirParameterOnlyWithKeyAndValue() throws Exception {
        App.start();
        GoogleController.trackEvent("level_up", "level", "3");
        GoogleController.trackEvent("start", "level", null);

        // A null value drops the parameter, so only the event name is logged.
        assertEquals(Arrays.asList("level_up level=3", "start"), App.events());
    }

    @Test
    public void nothingReachesTheGameBeforeItsInterfaceIsReady() throws Exception {
        AppActivity activity = App.start();
        // Clearing the flag after start suppresses the login, info and sign-out callbacks alike.
        AppActivity.setGlobalInterfaceIsInit(false);
        loginThroughTheScreen(activity, "flag", "g1", "Ann", null);
        GoogleController.getUserInfo();
        activity._googleController.signOut();

        assertEquals(Collections.emptyList(), App.scripts());
    }
}
