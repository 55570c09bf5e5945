/*
 * Sets up crash reporting through the CrashReport API. attach reads the app id and ABI value from
 * manifest metadata into static fields. preInit tags reports with the ABI, and init builds a
 * UserStrategy (channel, package, version, device id, model, user id callback) before starting the
 * reporter. When init runs, it records a timestamp in "qtsprf" if at least an hour has passed.
 */
package app.init.modules;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obdatix.common.util.DBUtil;
import com.tencent.bugly.crashreport.CrashReport;

import app.build.config.AppBuildConfig;
import app.common.base.util.ChannelConfig;
import app.common.base.util.DeviceInfoUtil;
import app.common.base.util.MetaDataUtil;
import app.common.base.util.SpHelper;
import app.common.base.util.TimeUtil;
import app.common.startup.task.InitTask;

import java.util.HashMap;
import java.util.Map;

/**
 * bugly接入
 */

public class BuglyInitTask extends InitTask {
    /**
     * Set by attach from the BUGLY_ID metadata through MetaDataUtil. It stays "" if the package
     * lookup throws NameNotFoundException, and init then passes that value to initCrashReport.
     */
    public static String buglyAppId = "";
    /**
     * Set by attach. preInit reports whatever value is here, so it sends "" if attach did not set
     * it.
     */
    public static String abiType = "";

    @Override
    public void attach(Application context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            buglyAppId = MetaDataUtil.getMetaData(ai.metaData.getString("BUGLY_ID"));
            // The ABI entry is read as an int and defaults to 7 when it is absent. It is turned
            // into a string before MetaDataUtil maps it.
            abiType = MetaDataUtil.getMetaData(String.valueOf(ai.metaData.getInt("ABI", 7)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void preInit(final Application context) {
        super.preInit(context);
        CrashReport.putUserData(context, "arm", abiType);
    }

    public void init(final Application context) {
        String channel = ChannelConfig.channel;
        // An empty channel, or the text "null" in any letter case (for example "NULL"), is
        // replaced by "998". toLowerCase is only reached after the emptiness check, so a null
        // channel never gets there.
        if (TextUtils.isEmpty(channel) || "null".equals(channel.toLowerCase())) {
            channel = "998";
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(channel);
        strategy.setAppPackageName(context.getPackageName());
        strategy.setAppVersion(AppBuildConfig.versionName);
        strategy.setEnableCatchAnrTrace(true);
        // The device id is chosen in this order: OAID first, then Android ID. If both are empty,
        // setDeviceID is never called and the strategy keeps its default.
        String deviceId = DeviceInfoUtil.getDeviceOaid(context);
        if (!TextUtils.isEmpty(deviceId)) {
            strategy.setDeviceID(deviceId);
        } else {
            deviceId = DeviceInfoUtil.getDeviceAndroidId(context);
            if (!TextUtils.isEmpty(deviceId)) {
                strategy.setDeviceID(deviceId);
            }
        }
        strategy.setDeviceModel(DBUtil.getSystemModel());
        // Stored as custom user data apart from the strategy's device id, so a report carries both
        // values.
        CrashReport.putUserData(context, "qts_device_id", DeviceInfoUtil.getPrePrivacyAgreeDeviceId(context));
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            // Runs when a crash is handled. With a non-zero user id it sets the reporter's user id
            // and returns {"userId": id}. A zero id, or any exception from DBUtil, falls through
            // to the superclass's default extras.
            public synchronized Map<String, String> onCrashHandleStart(
                    int crashType,
                    String errorType,
                    String errorMessage,
                    String errorStack) {
                try {
                    int userId = DBUtil.getUserId(context);
                    if (userId != 0) {
                        CrashReport.setUserId(String.valueOf(userId));
                        Map<String, String> map = new HashMap<>();
                        map.put("userId", String.valueOf(userId));
                        return map;
                    }
                } catch (Exception e) {
                    return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
                }
                return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
            }
        });
        // Bugly initializes in every start; bugly_init_time is renewed only when isOver1Hour passes
        // for it, after initCrashReport returns.
        CrashReport.initCrashReport(context, buglyAppId, false, strategy);
        if (TimeUtil.isOver1Hour(context, "bugly_init_time")) {
            SpHelper.INSTANCE.putLong(context, "qtsprf", "bugly_init_time", System.currentTimeMillis());
        }
    }

    @Override
    public boolean needPermission() {
        return false;
    }

    @Override
    public int process() {
        return 1;
    }

    @Override
    public String tag() {
        return "BuglyInit";
    }
}
