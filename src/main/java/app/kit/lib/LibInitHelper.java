package app.kit.lib;

import android.content.Context;

import app.common.DebugConfig;
import app.offline.OfflineConfig;

/** Sets up the offline web library before its first use. */
public class LibInitHelper {
    public static void init(Context context) {
        OfflineConfig.getInstance().init(context);
        OfflineConfig.getInstance().setDebug(DebugConfig.isDebug);
    }
}
