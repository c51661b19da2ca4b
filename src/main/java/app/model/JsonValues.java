/*
 * Converts loosely typed JSON values into doubles, booleans, strings and dates, each with a
 * default for null input. The two date formats are created on first use and kept in static fields
 * that every parseDate call shares.
 */
package app.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JsonValues {
    /**
     * Null gives 0.0. A String is parsed, so "2.5" gives 2.5 and "abc" throws
     * NumberFormatException. An Integer is widened. Any other value must unbox as a Double, or a
     * ClassCastException follows.
     */
    public static double toDouble(Object obj) {
        if (obj == null)
            return 0.0;

        if (obj.getClass() == String.class)
            return Double.parseDouble((String)obj);

        if (obj.getClass() == Integer.class)
            return ((Integer)obj).doubleValue();

        return (double) obj;
    }

    /**
     * The string match ignores case: "y", "Yes" and "TRUE" give true, and any other string gives
     * false. A value that is neither Boolean nor String throws ClassCastException.
     */
    public static boolean toBoolean(Object obj) {
        if (obj == null)
            return false;

        if (obj.getClass().equals(Boolean.class))
            return (boolean) obj;

        String str = (String) obj;

        if (str.toUpperCase().equals("Y") || str.toUpperCase().equals("YES")|| str.toUpperCase().equals("TRUE"))
            return true;

        return false;
    }

    public static String toText(Object obj) {
        if (obj == null)
            return "";

        return (String) obj;
    }

    private static SimpleDateFormat plainFormat;
    private static SimpleDateFormat plainFormat() {
        if (plainFormat == null) {
            plainFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        return plainFormat;
    }

    private static SimpleDateFormat zonedFormat;
    private static SimpleDateFormat zonedFormat() {
        if (zonedFormat == null) {
            zonedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZ");
        }

        return zonedFormat;
    }

    public static Date parseDate(String dateStr) {
        // Tries the zoned format first, then the plain one; falls back to now.
        Date result = null;

        try {
            result = zonedFormat().parse(dateStr);
        } catch (Exception e) {
            // Ignore unparsed.
        }

        if (result != null)
            return result;

        try {
            result = plainFormat().parse(dateStr);
        } catch (Exception e) {
            // Ignore unparsed.
        }

        if (result == null)
            result = new Date();

        return result;
    }
}
