package app.common.monitor;

import app.common.base.AppConfig;
import app.kit.core.config.ConfigCenter;

/** Asks the config center for the page-load monitor's settings. */
public class OfflineConfigLoader {
    public static final String DATA_ID = "webMonitorConfig";

    public static void requestConfig() {
        ConfigCenter.updateConfigs(AppConfig.appGroup, DATA_ID, null);
    }
}
