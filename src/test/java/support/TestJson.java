package support;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/** Test data: JSON written with single quotes, and times relative to now in the server's date format. */
public class TestJson {

    public static JSONObject json(String text) {
        return (JSONObject) JSONValue.parse(text);
    }

    public static String time(int minutesFromNow) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date(minutesFromNow));
    }

    public static Date date(int minutesFromNow) {
        return new Date((System.currentTimeMillis() / 1000 + minutesFromNow * 60L) * 1000);
    }
}
