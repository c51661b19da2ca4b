/*
 * Shows a settings screen with one switch that stores a boolean in the app's default
 * SharedPreferences under SETTING_DOWNLOAD_PICTURES. The static helpers read and write any boolean
 * key there, so other code can read the same flag with the same default. On create the switch
 * shows the stored value, true when none is stored, and each toggle writes the new state at once.
 */
package com.velvira.velvira;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;

import core.BaseActivity;

public class SettingsActivity extends BaseActivity {
    @Bind(R.id.switch_guest_pictures) Switch switchGuestPictures;

    public final static String SETTING_DOWNLOAD_PICTURES = "com.velvira.velvira.setting_download_pictures";

    public static boolean getBooleanSetting(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(key, defaultValue);
    }

    public static void putBooleanSetting(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.settings);
        ButterKnife.bind(this);

        // The stored value is set before the listener is attached, so this initial setChecked
        // writes nothing back.
        switchGuestPictures.setChecked(getBooleanSetting(this, SETTING_DOWNLOAD_PICTURES, true));
        switchGuestPictures.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The boxing and unboxing yield the same value as b.
                putBooleanSetting(SettingsActivity.this, SETTING_DOWNLOAD_PICTURES, ((Boolean)b).booleanValue());
            }
        });
    }
}
