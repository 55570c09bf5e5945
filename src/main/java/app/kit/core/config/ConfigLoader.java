package app.kit.core.config;

import app.common.base.AppConfig;

/** The app's own settings group in the remote configuration. */
public class ConfigLoader {
    public static final String DATA_ID = "appConfig";

    public static void loadConfig() {
        ConfigCenter.updateConfigs(AppConfig.appGroup, DATA_ID, null);
    }

    public static String getValue(String key, String defaultValue) {
        return ConfigCenter.getValue(key, defaultValue, DATA_ID, AppConfig.appGroup);
    }
}
