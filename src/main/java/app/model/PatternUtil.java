/*
 * Reports whether the whole text matches a regex, compiling the pattern on every call.
 */
package app.model;

import java.util.regex.Pattern;

public class PatternUtil {
    public static boolean matches(String text, String regex) {
        return Pattern.compile(regex).matcher(text).matches();
    }
}
