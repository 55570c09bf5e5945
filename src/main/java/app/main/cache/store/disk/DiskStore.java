package app.main.cache.store.disk;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.DebugConfig;

/** Values that pages store on disk through the bridge. */
public class DiskStore {
    private static SharedPreferences sp() {
        return DebugConfig.context.getSharedPreferences("disk_store", Context.MODE_PRIVATE);
    }

    public static String getDisk(String key) {
        return sp().getString(key, null);
    }
}
