package app.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtil {
    /**
     * The whole input must match, not just a substring. The pattern is compiled again on every
     * call.
     */
    public static boolean matches2(String uuid, String phonePattern) {
        Pattern pattern = Pattern.compile(phonePattern);
        Matcher matcher = pattern.matcher(uuid);
        return matcher.matches();
    }
}
