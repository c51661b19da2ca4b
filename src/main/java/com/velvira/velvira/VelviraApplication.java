/*
 * Sets up process-wide services before any activity runs. attachBaseContext installs multidex
 * support first. onCreate then enables the compatibility helper on API 20 and later, initializes
 * Intercom, and registers a ViewPump interceptor so inflated views default to the gotham-book
 * font. It finally resets a stored activity counter to zero and runs the app initializer.
 */
package com.velvira.velvira;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.api.AppInitializer;

import compat.CompatHelper;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.intercom.android.sdk.Intercom;

import util.MultiDexHelper;

public class VelviraApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes from secondary dex files can be loaded
        // once onCreate runs.
        MultiDexHelper.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            CompatHelper.enable(this);
        }

        // Initialize the Intercom with the host app context, API KEY and APP ID
        Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");

        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("gotham-book.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(VelviraApplication.this).edit();
        // Each process start writes 0 under activity_count in the default preferences; apply saves
        // the value in the background.
        editor.putInt("com.velvira.velvira.activity_count", 0);
        editor.apply();

        AppInitializer.init();

    }
}
