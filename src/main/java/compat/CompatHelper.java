package compat;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

public class CompatHelper {

    /** Lets vector drawables load from resources through AppCompat. */
    public static void enable(Context context) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
