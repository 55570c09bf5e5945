/*
 * Main-thread checks and posting for the ads SDK.
 */
package sdk.support.base.common.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    /**
     * One handler is bound to the main looper and created when the class loads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnUiThread(Runnable runnable) {
        // The runnable is always posted, even from the main thread, so it runs after the current
        // work rather than at once.
        MAIN.post(runnable);
    }
}
