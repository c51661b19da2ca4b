package support;

import android.app.Dialog;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** What the latest dialog shows. */
public class Dialogs {

    public static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** The latest SweetAlert dialog's title and text, "title: text". */
    public static String latestAlert() {
        Dialog dialog = latest();
        return ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText() + ": "
                + ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText();
    }

    public static void confirm() {
        latest().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }
}
