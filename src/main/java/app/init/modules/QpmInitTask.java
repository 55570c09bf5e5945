/*
 * Configures the performance monitor. attach pre-initializes it with LoadingActivity's class name.
 * init reads switches and limits from ConfigCenter, turns monitoring off when the running version
 * code is listed in "disableVersion", and adds device, location, channel, version, city and user
 * details before calling QPM.init. A device probe is then sent.
 */
package app.init.modules;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.galrarel.customer.LoadingActivity;
import com.obdatix.common.util.DBUtil;
import com.obdatix.common.util.SPUtil;
import com.qtshe.mobile.qpm.QPM;
import com.qtshe.mobile.qpm.bean.DeviceBean;

import app.common.base.AppConfig;
import app.common.base.util.ChannelConfig;
import app.common.base.util.DeviceInfoUtil;
import app.common.startup.task.InitTask;
import app.kit.core.config.ConfigCenter;
import app.qpm.config.QpmConfig;

import java.util.Arrays;
import java.util.UUID;

public class QpmInitTask extends InitTask {
    public static final String mjTestKey = "QTSHE_ANDROID_MJ_TEST";

    /**
     * Returns the default for null, empty or unparsable text. For example, "500" gives 500, while
     * "" or "abc" with a default of 300 gives 300.
     */
    private long parseLongOr(String value, long defaultValue) {
        long result = defaultValue;
        try {
            if (!TextUtils.isEmpty(value)) {
                result = Long.parseLong(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    /**
     * Only the exact string "0" turns a switch off, so "1", "true" and "" all count as on.
     */
    private boolean isFlagEnabled(String value) {
        return !value.equals("0");
    }

    @Override
    public void attach(Application context) {
        super.attach(context);
        QPM.INSTANCE.preInit(context, LoadingActivity.class.getName());
    }

    @Override
    public void init(Application context) {
        super.init(context);
        // The list is comma-separated and matched by whole entries. For example, "30012,30013"
        // disables version code 30013 but not 3001.
        String disableValue = ConfigCenter.getValue("disableVersion", "0");
        boolean isDisableVersionCode = false;
        // The default "0" never matches a version code unless that code is 0, so monitoring stays
        // on unless the code is listed.
        if (!TextUtils.isEmpty(disableValue)) {
            isDisableVersionCode = Arrays.asList(disableValue.split(",")).contains(AppConfig.versionCode + "");
        }
        String lon = SPUtil.getLongitude(context);
        String lat = SPUtil.getLatitude(context);
        QpmConfig.Companion.Builder config = new QpmConfig.Companion.Builder()
                .setEnable(!isDisableVersionCode && isFlagEnabled(ConfigCenter.getValue("enableQPM", "1")))
                .setCrash(false)
                .setEnableAppLaunch(isFlagEnabled(ConfigCenter.getValue("enableAppLaunch", "1")))
                .setEnableFPS(isFlagEnabled(ConfigCenter.getValue("enableFPS", "0")))
                .setEnablePageLaunch(isFlagEnabled(ConfigCenter.getValue("enablePageLaunch", "0")))
                .setEnableHTTP(isFlagEnabled(ConfigCenter.getValue("enableHTTP", "0")))
                .setMaxCount(parseLongOr(ConfigCenter.getValue("maxCount", "300"), 300))
                .setFpsThreshold(parseLongOr(ConfigCenter.getValue("fpsThreshold", "15"), 15))
                .setDeviceId(DeviceInfoUtil.getIMEI(context))
                .setAppId(AppConfig.appId)
                .setLon(lon)
                .setLat(lat)
                .setChannel(ChannelConfig.channel)
                .setVersionCode("" + AppConfig.versionCode)
                .setVersion(AppConfig.versionName)
                .setTownId(String.valueOf(DBUtil.getCityId(context)))
                .setSessionId(UUID.randomUUID().toString())
                .setLoginId(String.valueOf(DBUtil.getUserId(context)))
                .setReportGroupId(5)
                .isDebug(false)
                .setPercent(100)
                .setIgnoreActivity("QtsFlutterActivity");
        QPM.INSTANCE.init(context, config.builder());
        // The probe reports model, brand, the literal "Android", an empty field, the SDK level as
        // a string and the current network type.
        QPM.getDeviceProbe()
                .probe(new DeviceBean(Build.MODEL, Build.BRAND, "Android", "",
                        Build.VERSION.SDK_INT + "", DeviceInfoUtil.getNetStateType(context)));
    }

    @Override
    public int process() {
        return 1;
    }

    @Override
    public String tag() {
        return "QPMInit";
    }
}
