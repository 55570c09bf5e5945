package app.qpm.config;

import static org.junit.Assert.*;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.galrarel.customer.AppHost;
import com.obdatix.qtsconfigurationcenter.ACMConfiguration;
import com.qtshe.mobile.qpm.QPM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.base.AppConfig;
import app.init.modules.QpmInitTask;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QpmConfigTest {
    Application app = RuntimeEnvironment.getApplication();
    Map<String, JSONObject> configs = ACMConfiguration.getInstance().configs;
    Map<String, JSONObject> earlier = new HashMap<>();

    QpmConfig initWith(String remote) {
        configs.put("test/qpm", JSONObject.parseObject(remote));
        new QpmInitTask().init(app);
        return QPM.INSTANCE.getConfig();
    }

    /**
     * The configuration centre is one static instance: other tests' configs are set aside meanwhile,
     * once the fetches that app starts send to the ACM stand-in have landed.
     */
    @Before
    public void setAside() throws InterruptedException {
        AppHost.await(AppHost::acmIdle);
        earlier.putAll(configs);
        configs.clear();
    }

    /** QPM is set up again from the restored configs, so a later test's probes are not dropped by a config of this one. */
    @After
    public void restore() {
        configs.clear();
        configs.putAll(earlier);
        new QpmInitTask().init(app);
    }

    @Test
    public void initTaskBuildsTheConfigFromDefaultsAndRemoteValues() {
        QpmConfig config = initWith("{}");
        assertTrue(config.getEnable());
        assertFalse(config.getCrash());
        assertTrue(config.getEnableAppLaunch());
        assertFalse(config.getEnableFPS() || config.getEnablePageLaunch() || config.getEnableHTTP());
        assertEquals(300, config.getMaxCount());
        assertEquals(15, config.getFpsThreshold());
        assertEquals(0, config.getStrategy());
        assertEquals(100, config.getPercent());
        assertFalse(config.isDebug());
        assertEquals("QtsFlutterActivity", config.getIgnoreActivity());
        assertNull(config.getIgnoreFragment());
        assertEquals("5", config.getCommonBean().getReportGroupId());
        assertEquals(AppConfig.appId, config.getCommonBean().getAppId());

        // Any flag other than "0" enables; an unparsable number keeps the default.
        config = initWith("{enableQPM:'yes',enableFPS:'1',enableHTTP:'0',maxCount:'abc',fpsThreshold:'20'}");
        assertTrue(config.getEnable());
        assertTrue(config.getEnableFPS());
        assertFalse(config.getEnableHTTP());
        assertEquals(300, config.getMaxCount());
        assertEquals(20, config.getFpsThreshold());

        // QPM is off when switched off or when this version code is listed as disabled.
        assertFalse(initWith("{enableQPM:'0'}").getEnable());
        assertFalse(initWith("{disableVersion:'1," + AppConfig.versionCode + ",9'}").getEnable());
    }
}
