/*
 * Checks, through the JS bridge, what a page of the started app is answered when it calls
 * getInitInfo. The answer must carry code 0 and data that matches the build, the package, the
 * device and the QPM session values, each read directly from the platform or the app.
 */
package app.web.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrarel.customer.AppHost;
import com.qtshe.mobile.qpm.QPM;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.base.util.DeviceInfoUtil;

/** getInitInfo from a page of the started app answers with the device's and the app's values. */
@RunWith(RobolectricTestRunner.class)
public class InitInfoHandlerTest {
    @BeforeClass
    public static void servers() throws Exception {
        // This runs before any activity is built, so the app's settings already point at the
        // servers AppHost starts.
        AppHost.startServers();
    }

    @Test
    public void answersDeviceAndAppValues() throws Exception {
        // started() resumes the launcher and taps agree on the privacy dialog, so the start-up
        // tasks that wait for consent have run before the call is made.
        Activity activity = AppHost.started();
        // The answer is the second argument the bridge passes to onAnswer, parsed as JSON holding
        // code and data.
        JSONObject answer = JSON.parseObject(AppHost.call(AppHost.page(activity), "getInitInfo", "{}"));
        assertEquals(0, answer.getIntValue("code"));
        JSONObject data = answer.getJSONObject("data");
        System.out.println("getInitInfo: " + data);
        assertEquals("3.0.13", data.getString("version"));
        assertEquals(30013, data.getIntValue("versionCode"));
        assertEquals(activity.getPackageName(), data.getString("appKey"));
        assertEquals(activity.getPackageName() + ".intent", data.getString("scheme"));
        assertEquals("local", data.getString("channel"));
        assertEquals(Build.BRAND, data.getString("brand"));
        assertEquals(Build.PRODUCT, data.getString("product"));
        assertEquals(DeviceInfoUtil.getPrePrivacyAgreeDeviceId(activity), data.getString("deviceId"));
        // Equality alone would pass if both sides were empty, so the device id must also be
        // non-empty.
        assertFalse(data.getString("deviceId").isEmpty());
        assertEquals(QPM.getQPMSessionId(), data.getString("reportSessionId"));
        // As with the device id, the session id must be non-empty as well as equal.
        assertFalse(data.getString("reportSessionId").isEmpty());
        assertEquals("3.0.13", data.getJSONObject("commonInfo").getString("version"));
    }
}
