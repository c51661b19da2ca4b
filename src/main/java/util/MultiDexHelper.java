/*
 * Static pass-through to MultiDex.install for the given Context.
 */
package util;

import android.content.Context;

import androidx.multidex.MultiDex;

public class MultiDexHelper {

    public static void install(Context context) {
        MultiDex.install(context);
    }
}
