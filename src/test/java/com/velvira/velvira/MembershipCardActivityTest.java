/*
 * Robolectric test of registering a scanned membership card to a logged-in account. It reports a
 * camera, logs an account in through EventApi.loginInstall, and passes QR codes straight to
 * onQRCodeRead. It supplies guest details through the activity result of the details screen. It
 * then reads the backend's state to check the stored registration and its guest.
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
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.TextView;

import app.api.EventApi;

import net.minidev.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import support.Dialogs;
import support.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class MembershipCardActivityTest {

    @Rule
    public TestBackend server = new TestBackend();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clicking the overlay restarts scanning. The code then goes straight to the read callback
     * with no camera frame, and the status text shows the verdict.
     */
    private static String scan(MembershipCardActivity activity, String code) {
        activity.findViewById(R.id.scanner_overlay).performClick();
        activity.onQRCodeRead(code, null);
        return ((TextView) activity.findViewById(R.id.scanner_status_text)).getText().toString();
    }

    @Test
    public void aScannedCardIsRegisteredToTheAccountWithTheGuestsDetails() throws Exception {
        // Reports a camera feature and one camera so the scanner screen has a camera to work with
        // under Robolectric.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        EventApi.loginInstall(context, "ann@example.com", "ann123");
        MembershipCardActivity activity = Robolectric.buildActivity(MembershipCardActivity.class).setup().get();
        activity.findViewById(R.id.scanner_tap_to_scan).performClick();

        // A code without the "_m" form is invalid. The part before "_m" must be the logged-in
        // account's id, so U9 is refused and U1 is accepted. A scan alone leaves the register
        // button disabled while no guest details are given.
        assertEquals("Invalid Code", scan(activity, "CARD7"));
        assertEquals("Card not for this account", scan(activity, "U9_mCARD7"));
        assertEquals("Code Scanned", scan(activity, "U1_mCARD7"));
        assertFalse(activity.findViewById(R.id.btn_register_card).isEnabled());

        activity.findViewById(R.id.guest_details_container).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        // The details screen is opened in guest-data mode. Its result is delivered by hand, as if
        // the user had filled in the form.
        assertTrue(details.getBooleanExtra("GUEST_DATA", false));
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK,
                new Intent().putExtra("firstname", "Ivy").putExtra("lastname", "Ng").putExtra("dob", "1990-04-07")
                        .putExtra("address1", "2 Park Row").putExtra("town", "Leeds").putExtra("zip", "LS1 1AA"));
        assertEquals("Ivy Ng", ((TextView) activity.findViewById(R.id.guest_details_name_label)).getText().toString());
        // Restarting the scan drops the earlier code, so the button is disabled again until a code
        // is read once more with details present.
        activity.findViewById(R.id.scanner_overlay).performClick();
        assertFalse(activity.findViewById(R.id.btn_register_card).isEnabled());
        assertEquals("Code Scanned", scan(activity, "U1_mCARD7"));
        activity.findViewById(R.id.btn_register_card).performClick();
        waitFor(() -> Dialogs.latestAlert().equals("Success: Card Registered"));

        // The registration is looked up by the card part of the code. It must link the account id
        // U1 to a new guest built from the details returned above.
        JSONObject registration = EventCheckinActivityTest.backendItem(server.backend, "registrations", "card_code", "CARD7");
        assertEquals("U1", registration.get("user_id"));
        JSONObject guest = EventCheckinActivityTest.backendItem(server.backend, "guests", "id", (String) registration.get("guest_id"));
        assertEquals("2 Park Row, LS1 1AA", guest.get("GuestAddress1") + ", " + guest.get("GuestPostcode"));
    }
}
