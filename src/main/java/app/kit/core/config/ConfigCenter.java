/*
 * Static access to the remote configuration. Requests are keyed by AppConfig.appKey and a
 * group/dataId pair, and values are read back from ACMConfiguration.
 */
package app.kit.core.config;

import com.obdatix.qtsconfigurationcenter.ACMConfiguration;
import com.obdatix.qtsconfigurationcenter.entity.RequestEntity;

import app.common.acm.callback.AcmCallback;
import app.common.base.AppConfig;

/** The app's remote configuration, kept by ACMConfiguration. */
public class ConfigCenter {
    public static String getKey() {
        // This is the package name once AppConfig.attach has run. Before that, it is the field's
        // initial value.
        return AppConfig.appKey;
    }

    public static void getVersionControl() {
        // Requests the "versionControl" data in the app's group and ignores the result.
        updateConfigs(AppConfig.appGroup, "versionControl", null);
    }

    public static void updateConfigs(String group, String dataId, AcmCallback callback) {
        RequestEntity entity = new RequestEntity();
        entity.setKey(getKey());
        entity.setGroup(group);
        entity.setDataId(dataId);
        // A null callback is replaced with an empty one, so the library always receives a
        // callback.
        ACMConfiguration.getInstance().updateConfigs(entity, callback != null ? callback : new AcmCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * This overload leaves the choice of data and group to ACMConfiguration.
     */
    public static String getValue(String key, String defaultValue) {
        return ACMConfiguration.getInstance().getValue(key, defaultValue);
    }

    /**
     * Reads from the given dataId and group, returning defaultValue as the library does when the
     * key is absent.
     */
    public static String getValue(String key, String defaultValue, String dataId, String group) {
        return ACMConfiguration.getInstance().getValue(key, defaultValue, dataId, group);
    }
}
