/*
 * Reads a system memory snapshot into one line: available and total bytes, and the low-memory
 * flag.
 */
package app.offline.util;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {
    public static String getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return "avail:" + info.availMem + " total:" + info.totalMem + " low:" + info.lowMemory;
    }
}
