/*
 * Collects the app version, version code, channel, OS release and device model into one map.
 */
package com.obdatix.common.http;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import app.common.base.AppConfig;
import app.common.base.util.ChannelConfig;
import com.obdatix.common.util.DBUtil;

/** Common parameters that go with requests and pages. */
public class ExtraCommonParamEntity {
    public static Map<String, Object> getCommonInfoParams() {
        // A new map is built on each call, so a caller may add to it without affecting others.
        Map<String, Object> params = new HashMap<>();
        params.put("version", AppConfig.appVerName);
        params.put("versionCode", AppConfig.appVerCode);
        params.put("channel", ChannelConfig.channel);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("model", DBUtil.getSystemModel());
        return params;
    }
}
