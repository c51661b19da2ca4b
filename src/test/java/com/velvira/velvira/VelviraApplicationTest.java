/*
 * Checks that Robolectric starts the app as VelviraApplication with the activity count preference
 * stored as zero. It also checks that views inflated through a ViewPump-wrapped context get the
 * gotham-book font by default.
 */
package com.velvira.velvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.widget.TextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

@RunWith(RobolectricTestRunner.class)
public class VelviraApplicationTest {

    @Test
    public void startsTheApplicationWithTheDefaultFont() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof VelviraApplication);
        // The -1 default tells a missing preference apart from one written as 0.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app)
                .getInt("com.velvira.velvira.activity_count", -1));

        TextView text = (TextView) LayoutInflater.from(ViewPumpContextWrapper.wrap(app))
                .inflate(android.R.layout.simple_list_item_1, null);
        // ShadowLegacyTypeface keeps the font description the typeface was built from, which is
        // how the font file's name is read back.
        ShadowLegacyTypeface font = Shadow.extract(text.getTypeface());
        assertEquals("gotham-book.ttf", font.getFontDescription().getFamilyName());
    }
}
