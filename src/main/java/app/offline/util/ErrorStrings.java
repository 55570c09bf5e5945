/*
 * Joins strings, and formats a throwable as its text followed by its stack trace.
 */
package app.offline.util;

import android.util.Log;

public class ErrorStrings {
    public static String appendUnsafeString(String... parts) {
        StringBuilder sb = new StringBuilder();
        // StringBuilder appends a null part as the text "null".
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String getErrorString(Throwable throwable) {
        // A null throwable yields an empty string.
        return throwable == null ? "" : throwable + "\n" + Log.getStackTraceString(throwable);
    }
}
