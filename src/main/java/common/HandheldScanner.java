package common;

import android.content.Context;
import android.content.Intent;

/** The handheld scanner's trigger: its scan service starts or stops scanning on these broadcasts. */
public class HandheldScanner {

    private final Context context;

    public HandheldScanner(Context context) {
        this.context = context;
    }

    public void setScanning(boolean scanning) {
        context.sendBroadcast(new Intent(scanning ? "com.jb.action.START_SCAN" : "com.jb.action.STOP_SCAN"));
    }
}
