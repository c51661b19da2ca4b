package app.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Text helpers of the screens: dates as shown, and checks of typed text. */
public class DateFormatter {

    public static String formatDate(Date date) {
        return new SimpleDateFormat("EEE d MMM yyyy, HH:mm", Locale.UK).format(date);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
