package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

/** Stand-in for the Facebook SDK's share dialog, a hosted service: it logs what it is given. */
public class ShareDialog {

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content, Mode mode) {
        Log.i("ShareDialog", activity.getClass().getSimpleName() + " shares " + content.getContentUrl() + " (" + mode + ")");
    }
}
