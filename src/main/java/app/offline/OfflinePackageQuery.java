package app.offline;

import com.obdatix.offline.info.OffPkgInfo;

import app.offline.config.NewConfigStore;
import app.offline.config.OffConfigCache;

public class OfflinePackageQuery {
    public static OffPkgInfo getCurOffPkgInfo(String projectName) {
        return NewConfigStore.getInstance().get(projectName);
    }

    public static OffPkgInfo getNewOffPkgInfo(String projectName) {
        return OffConfigCache.getInstance().get(projectName);
    }
}
