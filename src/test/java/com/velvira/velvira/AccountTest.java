/*
 * Robolectric tests that drive the discover screen's account and rep tabs, the account-creation
 * screen and the settings screens against a TestBackend rule, checking both the rendered views and
 * the records the backend stored. The tab helper builds a fresh DiscoverActivity, switches tab and
 * drains the main looper, and signedIn logs in through EventApi before building it. Dialogs are
 * handled by answer, which fills the first EditText of the latest AlertDialog and presses one
 * button. Server replies arrive asynchronously, so after most clicks the tests poll with waitFor
 * instead of asserting at once.
 */
package com.velvira.velvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestBackend.waitFor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.EventApi;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import support.Dialogs;
import support.Lists;
import support.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Each test gets its own backend from this rule, and tests read server.backend directly to
     * check what the app wrote.
     */
    @Rule
    public TestBackend server = new TestBackend();

    /**
     * Robolectric's application context, used for EventApi and AppSession calls made outside any
     * activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The activity runs through its full lifecycle before the tab button is clicked, and the
     * looper is idled afterwards so views added by the tab switch exist before the caller looks
     * them up. Each call builds a new activity.
     */
    private DiscoverActivity tab(int tab) {
        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        activity.findViewById(tab).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The cast is unchecked: a missing id gives a NullPointerException and a non-TextView gives a
     * ClassCastException, either of which fails the test.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Works on whatever dialog Robolectric showed last, so it must follow the click that opened
     * that dialog. When the dialog has no EditText, as with a plain confirmation, text is ignored
     * and may be null. Idling after the click lets the button's handler, and any dialog it opens,
     * run before the caller continues.
     */
    private static void answer(String text, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        if (input != null) input.setText(text);
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Logging in before the activity is built makes the account tab open already signed in. The
     * wait for three rows depends on the bookings the backend holds for this user.
     */
    private DiscoverActivity signedIn() throws Exception {
        EventApi.loginInstall(context, "ann@example.com", "ann123");
        DiscoverActivity activity = tab(R.id.tab_button4);
        ListView events = activity.findViewById(R.id.my_events_list_view);
        waitFor(() -> events.getAdapter().getCount() == 3);
        return activity;
    }

    /**
     * getNextStartedActivity consumes each started intent, so the second check sees only the
     * intent from the register button.
     */
    @Test
    public void theAccountTabLogsInRegistersAndShowsTheSignedInUsersBookings() throws Exception {
        DiscoverActivity signedOut = tab(R.id.tab_button4);
        assertTrue(signedOut.findViewById(R.id.login_fragment_container).isShown());
        signedOut.findViewById(R.id.rep_list_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        signedOut.findViewById(R.id.rep_list_register).performClick();
        assertEquals(CreateAccountActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        // After login the header shows the name, the initials and two counts, and opening the
        // signup shows that booking's guest name and tier.
        DiscoverActivity activity = signedIn();
        assertEquals("Ann Lee", text(activity.getWindow().getDecorView(), R.id.user_name));
        assertEquals("AL", text(activity.getWindow().getDecorView(), R.id.txtUserInitials));
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.txtNumberTickets));
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.txtNumberSignups));
        ListView events = activity.findViewById(R.id.my_events_list_view);
        // The row is looked up by its title so the test does not depend on list order; indexOf
        // gives -1 if the title is absent.
        int signup = Lists.column(events, R.id.search_item_title).indexOf("Next Week's Gig");
        events.performItemClick(null, signup, signup);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Ann Lee", text(activity.getWindow().getDecorView(), R.id.list_guest_name));
        assertEquals("Guestlist", text(activity.getWindow().getDecorView(), R.id.list_tier));
    }

    /**
     * Tapping a ticket order opens a choice dialog with two items: item 1 asks for card digits to
     * verify the order, and item 0 shows its tickets.
     */
    @Test
    public void anOrderIsVerifiedByItsCardAndItsTicketsRenamed() throws Exception {
        DiscoverActivity activity = signedIn();
        ListView events = activity.findViewById(R.id.my_events_list_view);
        int tonight = Lists.column(events, R.id.search_item_title).indexOf("Tonight Live");
        events.performItemClick(null, tonight, tonight);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, choices.getAdapter().getCount());
        choices.performItemClick(null, 1, 1);
        answer("9999", DialogInterface.BUTTON_POSITIVE);
        // A wrong answer leaves only the error alert, so the order is tapped again and the choice
        // dialog reopened before the correct digits are sent.
        waitFor(() -> Dialogs.latestAlert().equals("Error: Those digits don't match the card used for this order."));
        events.performItemClick(null, tonight, tonight);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        answer("1111", DialogInterface.BUTTON_POSITIVE);
        // Correct digits open the transaction view, which shows the card number masked down to the
        // last four digits entered.
        waitFor(() -> activity.findViewById(R.id.transaction_card_no) != null);
        assertEquals("**** **** **** 1111", text(activity.getWindow().getDecorView(), R.id.transaction_card_no));

        // Removes the transaction fragment so the bookings list is back in front for the next tap.
        activity.getSupportFragmentManager().popBackStackImmediate();
        events.performItemClick(null, tonight, tonight);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor(() -> activity.findViewById(R.id.ticket_qr) != null);
        // The casts require the QR view to hold a BitmapDrawable with a bitmap; any other drawable
        // fails the test.
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ticket_qr)).getDrawable()).getBitmap());
        activity.findViewById(R.id.edit_name_btn).performClick();
        answer("Zoe Lee", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.guest_name).equals("Zoe Lee"));
        // The rename is confirmed at the backend: the first ticket of order O1 in account_orders
        // must carry the new name, not just the screen.
        JSONArray tickets = (JSONArray) EventCheckinActivityTest.backendItem(server.backend, "account_orders", "id", "O1").get("tickets");
        assertEquals("Zoe Lee", ((JSONObject) tickets.get(0)).get("name"));
    }

    /**
     * Each click of btn_next reports only the first failing check, so the fields are filled step
     * by step: no forename, then the email "joe@", then passwords that differ. The final click
     * adds a signup code, which links the new account to a venue.
     */
    @Test
    public void aNewAccountIsValidatedAndSignedUpWithAVenueCode() throws Exception {
        CreateAccountActivity activity = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("Error: Enter a first name", Dialogs.latestAlert());
        ((EditText) activity.findViewById(R.id.edittext_register_forename)).setText("Joe");
        ((EditText) activity.findViewById(R.id.edittext_register_surname)).setText("Bloggs");
        ((EditText) activity.findViewById(R.id.edittext_register_email)).setText("joe@");
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("Error: Email address is invalid", Dialogs.latestAlert());
        ((EditText) activity.findViewById(R.id.edittext_register_email)).setText("joe@example.com");
        ((EditText) activity.findViewById(R.id.edittext_register_password)).setText("secret1");
        ((EditText) activity.findViewById(R.id.edittext_register_password_confirm)).setText("secret2");
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("Error: Passwords don't match", Dialogs.latestAlert());
        ((EditText) activity.findViewById(R.id.edittext_register_password_confirm)).setText("secret1");
        ((EditText) activity.findViewById(R.id.edittext_register_signup_code)).setText("CLUB2026");
        activity.findViewById(R.id.btn_next).performClick();
        // Sign-up waits on the backend, and the confirmation layout is shown only once it answers.
        waitFor(() -> activity.findViewById(R.id.layout_confirmation).isShown());

        assertTrue(text(activity.getWindow().getDecorView(), R.id.txt_confirmation_message).contains("successfully signed up to rep for this venue"));
        // The stored staff entry is found by its field named "j.doe" matching the email, and its
        // Email field is checked.
        assertEquals("joe@example.com", EventCheckinActivityTest.backendItem(server.backend, "staff", "j.doe", "joe@example.com").get("Email"));
    }

    /**
     * The account is created and logged in through EventApi, bypassing the screens. Linking the
     * same code twice must leave exactly one install for this user, and an unknown code must show
     * an error.
     */
    @Test
    public void theRepTabLinksAVenueOnceOpensItsDashboardAndLogsOut() throws Exception {
        EventApi.createAccount(context, new Object[]{"forename", "Joe", "surname", "Bloggs", "email", "joe@example.com", "password", "secret1"});
        EventApi.loginInstall(context, "joe@example.com", "secret1");
        DiscoverActivity activity = tab(R.id.tab_button3);
        ListView installs = activity.findViewById(R.id.rep_list_view);
        activity.findViewById(R.id.btn_link_venue).performClick();
        answer("CLUB2026", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> installs.getAdapter().getCount() == 1);
        activity.findViewById(R.id.btn_link_venue).performClick();
        // The repeat link is not waited on; the count check below shows it added no second
        // install.
        answer("CLUB2026", DialogInterface.BUTTON_POSITIVE);
        activity.findViewById(R.id.btn_link_venue).performClick();
        answer("NOPE", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> Dialogs.latestAlert().equals("Error: That signup code is not valid."));
        String guid = core.AppSession.getUserGuid(context);
        // Counts installs in the backend state whose user_id equals the session's user guid; the
        // repeat link with the same code must leave this at 1.
        assertEquals(1, ((JSONArray) server.backend.state.get("installs")).stream().filter(install -> guid.equals(((JSONObject) install).get("user_id"))).count());

        // peekNextStartedActivity waits without consuming the intent, so getNextStartedActivity
        // can still read it below. Opening the venue also signs the user in as staff, which is why
        // the staff forename is available.
        installs.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(EventDashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Joe", core.AppSession.getInstance(context).getLoggedInStaff(context, core.AppSession.getRealm(context)).getForenameField());

        // The back button logs out: the login container returns and the session reports no login.
        activity.findViewById(R.id.event_list_back).performClick();
        assertTrue(activity.findViewById(R.id.login_fragment_container).isShown());
        assertFalse(core.AppSession.isLoggedIn(context));
        // After logging in again, the venue linked earlier is listed without linking it again, and
        // opening it signs in once more.
        EventApi.loginInstall(context, "joe@example.com", "secret1");
        DiscoverActivity again = tab(R.id.tab_button3);
        ListView venues = again.findViewById(R.id.rep_list_view);
        waitFor(() -> venues.getAdapter().getCount() == 1);
        venues.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertTrue(core.AppSession.isLoggedIn(context));
    }

    @Test
    public void settingsChangeTheUsersDetailsLeadToRatingAndLogOut() throws Exception {
        DiscoverActivity activity = signedIn();
        // A link is added through EventApi before settings are opened.
        EventApi.linkAccount(context, "U1", "I2", "club");
        activity.findViewById(R.id.btn_account_settings).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Logged in as Ann Lee", text(activity.getWindow().getDecorView(), R.id.txt_user_name));

        activity.findViewById(R.id.layout_my_details).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.editEmail)).setText("ann.lee");
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals("Error: Please enter a valid email", Dialogs.latestAlert());
        ((EditText) activity.findViewById(R.id.editEmail)).setText("ann.lee@example.com");
        activity.findViewById(R.id.btnSave).performClick();
        // The save asks for confirmation in a dialog with no input field, so null text is passed.
        answer(null, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "ann.lee@example.com".equals(EventCheckinActivityTest.backendItem(server.backend, "users", "id", "U1").get("email")));
        waitFor(() -> activity.findViewById(R.id.layout_rate_us) != null && activity.findViewById(R.id.layout_rate_us).isShown());
        // The saved login credentials must follow the changed email, with the email as their first
        // element.
        assertEquals("ann.lee@example.com", core.AppSession.getSavedCredentials(context)[0]);

        activity.findViewById(R.id.layout_rate_us).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnFeedback).performClick();
        // The feedback button starts an intent that carries another intent in EXTRA_INTENT, and
        // that inner intent is a SENDTO action.
        Intent feedback = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        activity.findViewById(R.id.btnRate).performClick();
        // Rating first asks for confirmation and then opens the store page for the app's package
        // through a market: URI.
        answer(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.velvira.velvira", shadowOf(activity).getNextStartedActivity().getDataString());

        // Pops back to the screen that holds the log-out button.
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.findViewById(R.id.btn_log_out).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.login_fragment_container).isShown());
    }
}
