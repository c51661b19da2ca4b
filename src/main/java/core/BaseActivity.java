package core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.velvira.velvira.sync.SyncService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/** The screens' base: the app's font on every view, and the device's kind (tablet, handheld scanner). */
public class BaseActivity extends AppCompatActivity {

    private static final String ACTIVITY_COUNT = "com.velvira.velvira.activity_count";
    private static Typeface typeface;
    private ProgressDialog loading;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /** The sync service runs while screens are in use: each resumed screen counts until it pauses. */
    @Override
    protected void onResume() {
        super.onResume();
        countActivity(1);
        startService(new Intent(this, SyncService.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        countActivity(-1);
    }

    private void countActivity(int change) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putInt(ACTIVITY_COUNT, preferences.getInt(ACTIVITY_COUNT, 0) + change).apply();
    }

    public void showLoading(boolean show) {
        if (show && loading == null) {
            loading = ProgressDialog.show(this, null, "Loading...");
        } else if (!show && loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public static Typeface getTypeface(Context context) {
        if (typeface == null) typeface = Typeface.createFromAsset(context.getAssets(), "gotham-book.ttf");
        return typeface;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The handheld barcode scanners, whose maker's scan service sends the com.jb.action broadcasts. */
    public static boolean isHandheld() {
        return "JB".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The public app is not for a scanner: it logs in to the door app. */
    public static boolean needsLogin() {
        return isScannerMode();
    }

    /** A handheld scanner runs the door app only: straight from the dashboard to check-in. */
    public static boolean isScannerMode() {
        return isHandheld();
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
