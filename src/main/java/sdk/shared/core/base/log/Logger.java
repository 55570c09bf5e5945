/*
 * The ads SDK's log: one tag, android.util.Log underneath.
 */
package sdk.shared.core.base.log;

import android.util.Log;

public class Logger {
    /**
     * Every message goes under this one tag. debug(tag, msg) folds the caller's tag into the text,
     * so ("Net", "timeout") logs "Net: timeout".
     */
    public static final String TAG = "ValnoLixAds";

    public static void d(String msg) {
        debug(msg);
    }

    public static void debug(String msg) {
        // String.valueOf makes a null message log as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
