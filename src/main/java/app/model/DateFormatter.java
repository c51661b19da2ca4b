package app.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Text helpers of the screens: dates as shown, and checks of typed text. */
public class DateFormatter {

    public static String formatDate(Date date) {
        return new SimpleDateFormat("EEE d MMM yyyy, HH:mm", Locale.UK).format(date);
    }

    /** "this weekend" gives "This Weekend". */
    public static String capitalize(String text) {
        StringBuilder words = new StringBuilder();
        for (String word : text.split(" ")) {
            if (words.length() > 0) words.append(' ');
            if (!word.isEmpty()) words.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return words.toString();
    }

    public static boolean isValidEmail(String email) {
        return email != null && PatternUtil.matches(email, "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    }

    /** {latitude, longitude} of the device's last known place, or null when none is known or allowed. */
    public static double[] getCurrentLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) return new double[]{location.getLatitude(), location.getLongitude()};
            }
        } catch (SecurityException e) {
            return null;
        }
        return null;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
