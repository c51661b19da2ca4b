/*
 * Robolectric tests of the login screen against the local backend. typeAndLogIn fills the username
 * and password on a fresh activity and clicks login. waitFor then idles the main looper until the
 * background request has finished the activity or shown a dialog. The tests cover staff logins
 * written client/staff, account logins by email or by an empty username with a passcode, refusals
 * caught on the device or by the server, password reset, and the automatic path taken when a
 * session or saved credentials exist.
 */
package com.velvira.velvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestBackend.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import app.model.Setting;

import core.AppSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.Dialogs;
import support.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public TestBackend server = new TestBackend();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new activity, so nothing on screen carries over between attempts.
     * App-wide state still carries over, such as the session, saved credentials and the latest
     * toast.
     */
    private LoginActivity typeAndLogIn(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_text_username)).setText(username);
        ((EditText) activity.findViewById(R.id.edit_text_password)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
        return activity;
    }

    private static String startedActivity(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Assumes an explicit intent with a component. It gives null when the activity started
        // nothing.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void staffLogInOpensTheDashboardWithTheClientsSettings() throws Exception {
        LoginActivity activity = typeAndLogIn("club/door", "door123");
        // The login finishes on another thread, so the test polls until the activity finishes
        // instead of asserting right after the click.
        waitFor(activity::isFinishing);

        assertEquals(EventDashboardActivity.class.getName(), startedActivity(activity));
        assertTrue(AppSession.isLoggedIn(context));
        assertEquals("GBP", Setting.findValue(context, "Currency"));
        // Index 2 of the saved credentials holds the password; the other slots are not checked
        // here.
        assertEquals("door123", AppSession.getInstance(context).getSavedCredentials()[2]);
    }

    @Test
    public void refusedLogInsShowWhy() throws Exception {
        LoginActivity activity = typeAndLogIn("club/door", "wrong");
        waitFor(() -> Dialogs.latest() != null);
        // A server refusal arrives as a dialog whose title and text Dialogs joins as "title:
        // text". The login button is enabled again, so the user can retry.
        assertEquals("Error: Incorrect username or password.", Dialogs.latestAlert());
        assertFalse(AppSession.isLoggedIn(context));
        assertTrue(activity.findViewById(R.id.button_login).isEnabled());

        // These three attempts are asserted without waiting, so their toasts must appear as soon
        // as login is clicked. The causes are a username with no staff part, a password that is
        // too short, and no active network.
        typeAndLogIn("club", "door123");
        assertEquals("Invalid username", ShadowToast.getTextOfLatestToast());
        typeAndLogIn("club/door", "do");
        assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
        // Clearing the active network info makes the device look offline for the rest of this
        // test.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        typeAndLogIn("club/door", "door123");
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountLogInsGiveTheirResultBack() throws Exception {
        // An email username logs in as an account, which hands RESULT_OK back to the caller
        // instead of starting the dashboard.
        LoginActivity account = typeAndLogIn("ann@example.com", "ann123");
        waitFor(account::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        assertTrue(AppSession.isUserLoggedIn(context));

        // An empty username sends the value as a passcode. That login stores the guid "-1" rather
        // than a user's id.
        LoginActivity activity = typeAndLogIn("", "4321");
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("-1", AppSession.getUserGuid(context));
    }

    @Test
    public void forgottenPasswordIsResetForAKnownLogin() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_text_username)).setText("club/door");
        activity.findViewById(R.id.button_forgot_password).performClick();
        // The reset request goes out only after this confirmation.
        Dialogs.confirm();
        waitFor(() -> Dialogs.latestAlert().startsWith("Password Reset"));

        ((EditText) activity.findViewById(R.id.edit_text_username)).setText("club/nobody");
        activity.findViewById(R.id.button_forgot_password).performClick();
        Dialogs.confirm();
        // The unknown staff name is refused by the server, and the alert repeats its message after
        // "Error: ".
        waitFor(() -> Dialogs.latestAlert().equals("Error: No account was found for club/nobody."));
    }

    @Test
    public void savedCredentialsLogInAgainAndASessionGoesStraightOn() throws Exception {
        // With a live session the screen skips the form and starts the dashboard during setup.
        server.logIn("door", "door123");
        LoginActivity withSession = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(EventDashboardActivity.class.getName(), startedActivity(withSession));

        // After this logOut the saved credentials remain: the next screen fills in the username
        // and logs in again without a click.
        AppSession.getInstance(context).logOut(context, true);
        LoginActivity saved = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("club/door", ((EditText) saved.findViewById(R.id.edit_text_username)).getText().toString());
        waitFor(saved::isFinishing);
        assertEquals(EventDashboardActivity.class.getName(), startedActivity(saved));
        assertTrue(AppSession.isLoggedIn(context));
    }
}
