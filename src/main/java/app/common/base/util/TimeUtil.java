package app.common.base.util;

import android.content.Context;

public class TimeUtil {
    /** True when the time saved under key in "qtsprf" is more than an hour ago, or absent. */
    public static boolean isOver1Hour(Context context, String key) {
        return System.currentTimeMillis() - SpHelper.INSTANCE.getLong(context, "qtsprf", key) > 60 * 60 * 1000L;
    }
}
