/*
 * Returns the status bar height for the given context through AndroidVersion.
 */
package app.main.common.util;

import android.content.Context;

import sdk.shared.core.base.util.AndroidVersion;

public class StatusBarUtil {
    public static int getStatusBarHeight(Context context) {
        return AndroidVersion.getStatusBarHeight(context);
    }
}
