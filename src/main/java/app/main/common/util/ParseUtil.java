/*
 * Parses trimmed integer text, giving the default for null, malformed or out-of-range input.
 */
package app.main.common.util;

public class ParseUtil {
    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
