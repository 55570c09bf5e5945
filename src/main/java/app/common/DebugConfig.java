package app.common;

import android.content.Context;

/** Debug switches and the application context, set by the Application when it is created. */
public class DebugConfig {
    public static Context context;
    public static boolean isDebug;
}
