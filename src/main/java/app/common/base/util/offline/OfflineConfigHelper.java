package app.common.base.util.offline;

import android.app.Application;

import app.common.base.AppConfig;
import app.common.thread.ThreadUtils;
import app.kit.core.config.ConfigCenter;
import app.offline.InternalPkgManager;
import app.offline.OfflineParams;
import app.offline.model.ClientParams;

/** Unpacks the built-in offline package (assets/offweb) and asks the config center for updates. */
public class OfflineConfigHelper {
    public static final String ASSET_PATH = "offweb";
    public static final String DATA_ID = "offlineConfig";

    public static void init(Application context) {
        OfflineParams params = new OfflineParams(new ClientParams().appKey(AppConfig.appKey).acmGroup(AppConfig.appGroup));
        ThreadUtils.executor.io(() -> InternalPkgManager.init(context, ASSET_PATH, null, null, params));
    }

    public static void requestConfig() {
        ConfigCenter.updateConfigs(AppConfig.appGroup, DATA_ID, null);
    }
}
