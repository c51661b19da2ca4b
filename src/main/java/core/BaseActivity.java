package core;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/** The screens' base: the app's font on every view, and the device's kind (tablet, handheld scanner). */
public class BaseActivity extends AppCompatActivity {

    private static Typeface typeface;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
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

    /** A handheld scanner runs the door app only: straight from the dashboard to check-in. */
    public static boolean isScannerMode() {
        return isHandheld();
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
