/*
 * Robolectric tests of AddGuestActivity in two uses. In the first it adds or edits a guest-list
 * booking for event E2, and the tests check the guests and bookings the backend stored. In the
 * second it collects guest data with a postcode address lookup and hands the answers back as the
 * activity result. guestForm logs in as door staff and fetches event ids before opening the form,
 * then fills three fields and submits.
 */
package com.velvira.velvira;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.TestBackend.waitFor;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import app.api.EventApi;
import app.model.Event;

import core.AppSession;

import net.minidev.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Dialogs;
import support.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class AddGuestActivityTest {

    @Rule
    public TestBackend server = new TestBackend();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The component is set here, so callers pass only the extras.
     */
    private AddGuestActivity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(AddGuestActivity.class, intent.setClass(context, AddGuestActivity.class)).setup().get();
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * The submit click is the last step, so callers read whichever alert it left: a confirmation
     * or a validation error. Each call logs in again and opens a new activity.
     */
    private AddGuestActivity guestForm(String forename, String surname, String email) throws Exception {
        server.logIn("door", "door123");
        EventApi.fetchEventIds(context, null, true);
        AddGuestActivity activity = open(new Intent().putExtra(Event.EVENT_ID_KEY, "E2"));
        type(activity, R.id.edittext_guest_forename, forename);
        type(activity, R.id.edittext_guest_surname, surname);
        type(activity, R.id.edittext_guest_email, email);
        activity.findViewById(R.id.btn_add_guest).performClick();
        return activity;
    }

    @Test
    public void aNewBookingIsAddedToTheGuestList() throws Exception {
        guestForm("Gil", "Ash", "gil@example.com");
        // A valid form asks for confirmation first, and the booking is sent only after
        // Dialogs.confirm.
        assertEquals("Are you sure?: You are about to add a guest with name Gil Ash. Continue?", Dialogs.latestAlert());
        Dialogs.confirm();
        waitFor(() -> Dialogs.latestAlert().equals("Success: Guest Added Successfully"));

        JSONObject guest = EventCheckinActivityTest.backendItem(server.backend, "guests", "GuestForename", "Gil");
        // The booking is found by a GuestID equal to the new guest's id, which ties it to the
        // guest just created. The Number cast accepts whichever numeric type the JSON parser
        // produced.
        JSONObject booking = EventCheckinActivityTest.backendItem(server.backend, "bookings", "GuestID", (String) guest.get("id"));
        assertEquals("R2", booking.get("event_tier_id"));
        assertEquals(1.0, ((Number) booking.get("NoBooked")).doubleValue(), 0);
    }

    @Test
    public void eachMissingOrWrongFieldIsRefused() throws Exception {
        guestForm("", "Ash", "");
        assertEquals("Error: Please enter a forename.", Dialogs.latestAlert());
        guestForm("Gil", "", "");
        assertEquals("Error: Please enter a surname.", Dialogs.latestAlert());
        guestForm("Gil", "Ash", "gil@");
        assertEquals("Error: Email address is invalid.", Dialogs.latestAlert());
    }

    @Test
    public void anExistingBookingIsUpdated() throws Exception {
        server.logIn("door", "door123");
        EventApi.fetchEventIds(context, null, true);
        // The guest list is synced so entry L1 exists on the device. Passing ListEntryID puts the
        // form into edit mode and prefills it, so the forename shows "Ann".
        EventApi.syncGuestList(context, "E2", true);
        AddGuestActivity activity = open(new Intent().putExtra(Event.EVENT_ID_KEY, "E2").putExtra("ListEntryID", "L1"));
        assertEquals("Ann", ((EditText) activity.findViewById(R.id.edittext_guest_forename)).getText().toString());
        type(activity, R.id.edittext_guest_surname, "Leigh");
        activity.findViewById(R.id.btn_add_guest).performClick();
        Dialogs.confirm();
        waitFor(() -> Dialogs.latestAlert().equals("Success: Guest Updated Successfully"));

        // Only the surname was changed, and the backend's guest G1 must now carry it.
        assertEquals("Leigh", EventCheckinActivityTest.backendItem(server.backend, "guests", "id", "G1").get("GuestSurname"));
    }

    @Test
    public void guestDataForAMembershipCardComesBackWithTheChosenAddress() throws Exception {
        // No login is made here; the session is only initialized.
        AppSession.initialize(context);
        AddGuestActivity activity = open(new Intent().putExtra("GUEST_DATA", true).putExtra("firstname", "Cy"));
        type(activity, R.id.edittext_guest_surname, "Poe");
        // The month follows the DatePicker's zero-based count, so 1990, 3, 7 is returned below as
        // "1990-04-07".
        activity.onDateSet(null, 1990, 3, 7);
        type(activity, R.id.edittext_guest_postcode, "XX1 1XX");
        activity.findViewById(R.id.btn_add_guest).performClick();
        // A postcode with no addresses leaves the form open with an error alert; a known postcode
        // opens a list to choose from.
        waitFor(() -> Dialogs.latestAlert().equals("Error: No addresses found"));

        type(activity, R.id.edittext_guest_postcode, "LS1 1AA");
        activity.findViewById(R.id.btn_add_guest).performClick();
        waitFor(() -> Dialogs.latest() instanceof AlertDialog);
        ListView addresses = ((AlertDialog) Dialogs.latest()).getListView();
        // Choosing row 1 fills the address fields, so the next submit returns RESULT_OK with the
        // typed, passed-in and chosen values as extras, for example address2 "Flat 3".
        addresses.performItemClick(addresses.getChildAt(1), 1, 1);
        activity.findViewById(R.id.btn_add_guest).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Cy", result.getStringExtra("firstname"));
        assertEquals("1990-04-07", result.getStringExtra("dob"));
        assertEquals("Flat 3", result.getStringExtra("address2"));
        assertEquals("LS1 1AA", result.getStringExtra("zip"));
    }
}
