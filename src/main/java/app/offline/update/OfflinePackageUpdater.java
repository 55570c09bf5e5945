package app.offline.update;

import app.common.base.util.offline.OfflineConfigHelper;
import app.lib.jsbridge.callback.JsCallback;
import jsbridge.core.model.JsHandler;

/** "offlinePackageUpdate": a page asks for the offline package config to be fetched again. */
public class OfflinePackageUpdater extends JsHandler {
    @Override
    public void onCall(String data, JsCallback callback) {
        OfflineConfigHelper.requestConfig();
        callback.onCallBack("{\"code\":0}");
    }
}
