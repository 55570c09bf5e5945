/*
 * Platform version and the status bar height the system reports.
 */
package sdk.shared.core.base.util;

import android.content.Context;
import android.os.Build;

public class AndroidVersion {
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
