// Stand-in for the Bugly crash-report service: keeps the strategy and user data it is given.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class CrashReport {
    public static final Map<String, String> userData = new HashMap<>();
    public static String userId;
    public static String appId;
    public static UserStrategy strategy;

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Only keeps the app id and strategy and ignores debug. Bugly starts crash capture and
     * reporting here; this stub installs no handler and sends nothing.
     */
    public static void initCrashReport(Context context, String id, boolean debug, UserStrategy userStrategy) {
        appId = id;
        strategy = userStrategy;
    }

    public static class CrashHandleCallback {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        public String appChannel, appPackageName, appVersion, deviceId, deviceModel;
        public boolean catchAnrTrace;
        public CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String v) { appChannel = v; }
        public void setAppPackageName(String v) { appPackageName = v; }
        public void setAppVersion(String v) { appVersion = v; }
        public void setEnableCatchAnrTrace(boolean v) { catchAnrTrace = v; }
        public void setDeviceID(String v) { deviceId = v; }
        public void setDeviceModel(String v) { deviceModel = v; }
        public void setCrashHandleCallback(CrashHandleCallback v) { crashHandleCallback = v; }
    }
}
