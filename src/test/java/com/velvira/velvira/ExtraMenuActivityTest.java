/*
 * Robolectric tests of the extra menu and the settings screen. The menu test clicks each row and
 * reads the next started intent to see which screen or web page the row opens. The settings test
 * checks that the guest pictures switch writes a stored setting that a new settings screen reads
 * back. The TestBackend rule runs the backend for each test, so logIn can create the session the
 * menu reads.
 */
package com.velvira.velvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.velvira.velvira.sync.SyncActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ExtraMenuActivityTest {

    @Rule
    public TestBackend server = new TestBackend();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clicks the row and reports what it launched. That is the target class of an explicit intent,
     * otherwise the intent's data string (a web address), or null when nothing was started. Each
     * call takes one intent off the shadow's queue, so calls must follow the clicks in order.
     */
    private static String started(ExtraMenuActivity menu, int row) {
        menu.findViewById(row).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void menuRowsOpenSyncSettingsAndSupportByAccessLevel() throws Exception {
        server.logIn("door", "door123");
        ExtraMenuActivity menu = Robolectric.buildActivity(ExtraMenuActivity.class).setup().get();

        assertEquals("Version 2.4.7", ((TextView) menu.findViewById(R.id.app_version_text)).getText().toString());
        assertEquals(SyncActivity.class.getName(), started(menu, R.id.sync_layout));
        assertEquals(SettingsActivity.class.getName(), started(menu, R.id.settings_layout));
        assertEquals("https://support.example/help/?intercom&intercom_user=The%20Club/door&intercom_name=Dee%20Door"
                + "&intercom_email=door%40club.example", started(menu, R.id.support_layout));

        // The same menu instance is reused after a different staff member logs in, and the support
        // row then starts nothing. This shows the row checks the current session when it is
        // clicked, not when the screen was built.
        server.logIn("manager", "manager123");
        assertNull(started(menu, R.id.support_layout));
    }

    @Test
    public void guestPicturesSettingIsStoredAndReadBack() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch pictures = settings.findViewById(R.id.switch_guest_pictures);
        assertEquals(true, pictures.isChecked());
        // Unchecking alone must persist the value, because no save step comes before the static
        // read below.
        pictures.setChecked(false);

        assertFalse(SettingsActivity.getBooleanSetting(context, SettingsActivity.SETTING_DOWNLOAD_PICTURES, true));
        // A fresh activity shows that the stored false, not the default true, sets the switch.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.switch_guest_pictures)).isChecked());
    }
}
