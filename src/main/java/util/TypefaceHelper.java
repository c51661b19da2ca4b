/*
 * Sets a TextView's typeface to the one BaseActivity.getTypeface returns for the given Context.
 */
package util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import core.BaseActivity;

/** Gives a view the app's typeface. */
public class TypefaceHelper {

    public static void apply(TextView view, Context context, AttributeSet attrs) {
        view.setTypeface(BaseActivity.getTypeface(context));
    }
}
