/*
 * Robolectric tests of FacebookController. Each action starts a screen for a result; the test
 * answers that screen and then checks what the scripts were told, including how quotes,
 * backslashes and line breaks are escaped. Sharing, user info after sign-out, and the app events
 * the controller logs are covered too.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.d0_2;
import com.facebook.m_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /** Opens the screen that action started and answers it. */
    private static IntentForResult answer(AppActivity activity, int requestCode, int resultCode, Intent data) {
        // Takes the most recently started screen and checks its request code before delivering the
        // given result.
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        return screen;
    }

    private static void login(AppActivity activity, int resultCode, Intent data) {
        FacebookController.login("flag");
        // Login always uses the flag "flag", which every callback below repeats.
        answer(activity, d0_2.REQUEST_CODE, resultCode, data);
    }

    private static Intent user(String id, String name, String picture) {
        // The extras a successful login screen answers with: the user id, app id, name and
        // picture.
        return new Intent().putExtra(d0_2.EXTRA_USER_ID, id).putExtra(d0_2.EXTRA_APPLICATION_ID, "app1")
                .putExtra(d0_2.EXTRA_NAME, name).putExtra(d0_2.EXTRA_PICTURE_URL, picture);
    }

    @Test
    public void loginTellsTheGameTheUserThenTheirEscapedInfo() throws Exception {
        AppActivity activity = App.start();
        login(activity, Activity.RESULT_OK, user("fb1", "Zoë 'Z' \\ O\nK", "https://pics.example/fb1.jpg"));

        // A quote becomes \', a backslash becomes \\ and a newline becomes \n, and the login
        // callback comes before the user info.
        assertEquals(Arrays.asList("GlobalInterface.facebookLoginCallback(1, 'flag', 'fb1')",
                "GlobalInterface.facebookUserInfo('flag', 'Zoë \\'Z\\' \\\\ O\\nK', 'https://pics.example/fb1.jpg')"),
                App.scripts());
    }

    @Test
    public void cancelledAndFailedLoginsTellTheGame() throws Exception {
        AppActivity activity = App.start();
        login(activity, Activity.RESULT_CANCELED, null);
        login(activity, Activity.RESULT_FIRST_USER, new Intent().putExtra(m_2.EXTRA_ERROR, "it's \\ down\r\n"));

        // Cancelling gives 0 with the text 'null'. An error gives -1 with the error's class name
        // and escaped message, where \r is escaped like \n.
        assertEquals(Arrays.asList("GlobalInterface.facebookLoginCallback(0, 'flag', 'null')",
                "GlobalInterface.facebookLoginCallback(-1, 'flag', 'com.facebook.s_2: it\\'s \\\\ down\\r\\n')"),
                App.scripts());
    }

    @Test
    public void withNoUserOrAfterSignOutUserInfoTellsTheGameNothing() throws Exception {
        AppActivity activity = App.start();
        FacebookController.getUserInfo("flag");
        assertEquals(Collections.emptyList(), App.scripts());
        // With no user, only the controller's own log line appears.
        assertTrue(App.logs("FacebookController").get(0).startsWith("无法获取facebook用户基本信息2500"));

        login(activity, Activity.RESULT_OK, user("fb1", "Ann", "https://pics.example/fb1.jpg"));
        App.idle();
        activity._facebookController.signOut();
        FacebookController.getUserInfo("flag");
        // Two scripts come from the login (callback and info); after sign-out, neither the
        // sign-out nor the info request adds one.
        assertEquals(2, App.scripts().size());
    }

    @Test
    public void shareOpensTheShareScreenForTheLinkAndTellsTheGameHowItEnded() throws Exception {
        AppActivity activity = App.start();
        int[] results = {Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_FIRST_USER};
        for (int result : results) {
            FacebookController.share();
            // Sharing uses request code 64207. RESULT_OK reports 1, while both cancel and any
            // other result report 0.
            IntentForResult screen = answer(activity, 64207, result, new Intent());
            assertEquals("https://studio.example/share.html", screen.intent.getStringExtra(Intent.EXTRA_TEXT));
        }

        assertEquals(Arrays.asList("GlobalInterface.shareCallback(1)", "GlobalInterface.shareCallback(0)",
                "GlobalInterface.shareCallback(0)"), App.scripts());
    }

    @Test
    public void eventsCarryTheirParameterOnlyWithKeyAndValueAndNeedTheController() throws Exception {
        App.start();
        FacebookController.trackEvent("level_up", "level", "3");
        // A null key drops the parameter but still logs the event.
        FacebookController.trackEvent("start", null, "3");
        // With the controller's activity cleared, the event is not logged at all.
        FacebookController._activity = null;
        FacebookController.trackEvent("lost", null, null);

        List<String> events = App.logs("FacebookAppEvents");
        assertTrue(events.contains("level_up level=3"));
        assertTrue(events.contains("start"));
        assertFalse(events.contains("lost"));
    }
}
