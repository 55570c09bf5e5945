/*
 * A start-up task holding app-wide static values. The constructor stores build values, and attach
 * derives the rest from them and the package. attach must run before readers such as ConfigCenter
 * and HttpInitTask use the derived fields.
 */
package app.common.base;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.common.base.util.ChannelConfig;
import app.common.base.util.MetaDataUtil;
import app.common.startup.task.InitTask;

/**
 * App-wide values, filled first in the main start-up group. domain is the setting "app.domain"
 * that a run points at this machine.
 */
public class AppConfig extends InitTask {
    public static boolean debug;
    public static int versionCode;
    public static String versionName = "";
    public static String productName = "";
    public static String flavor = "";
    public static String appId = "";
    public static String appKey = "";
    public static String appVerName = "";
    public static int appVerCode;
    public static String appGroup = "com.obdatix.mobile.android";
    /**
     * Read once when the class loads. Without the "app.domain" property it is "localhost".
     */
    public static String domain = System.getProperty("app.domain", "localhost");
    public static String apiBaseDomain = "";
    public static String trackPort = "0";
    public static String wechatAppid = "";
    public static String copyrightText;

    /**
     * Writes straight into the static fields, so creating a second instance overwrites the first
     * one's values.
     */
    public AppConfig(boolean debug, int versionCode, String versionName, String productName) {
        AppConfig.debug = debug;
        AppConfig.versionCode = versionCode;
        AppConfig.versionName = versionName;
        AppConfig.productName = productName;
    }

    @Override
    public void attach(Application context) {
        // The flavor is simply the product name.
        flavor = productName;
        // appId and appKey are both the package name, which ConfigCenter sends as its request key.
        appId = context.getPackageName();
        appKey = context.getPackageName();
        appVerName = versionName;
        appVerCode = versionCode;
        apiBaseDomain = "https://api." + domain;
        // Built from productName as set by the constructor, so a later constructor call changes
        // only the static fields, not this text.
        copyrightText = "Copyright © " + productName;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle or CHANNEL entry yields an empty channel, and a present
            // value is trimmed.
            ChannelConfig.channel = MetaDataUtil.getMetaData(meta == null ? null : meta.getString("CHANNEL"));
        } catch (PackageManager.NameNotFoundException ignore) {
        }
    }

    @Override
    public boolean needPermission() {
        return false;
    }

    @Override
    public String tag() {
        return "AppConfig";
    }
}
