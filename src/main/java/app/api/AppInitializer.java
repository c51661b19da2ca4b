package app.api;

import java.util.Date;

/**
 * The app's clock: "now" for the data model and the screens, and the server's time, which is the device's time
 * moved by the offset that the last server answer showed.
 */
public class AppInitializer {

    private static long serverOffset;

    public static void init() {
        serverOffset = 0;
    }

    public static Date currentDate() {
        return new Date();
    }

    public static Date getServerTime() {
        return new Date(System.currentTimeMillis() + serverOffset);
    }

    static void setServerTime(Date serverTime) {
        serverOffset = serverTime.getTime() - System.currentTimeMillis();
    }
}
