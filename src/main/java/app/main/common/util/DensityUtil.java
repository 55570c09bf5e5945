/*
 * Converts pixels to dp, rounding half up: 301 px at density 2.0 gives 151.
 */
package app.main.common.util;

import android.content.Context;

public class DensityUtil {
    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
