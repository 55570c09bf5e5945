/*
 * Registers JS bridge handlers by call name. Of the four load hooks, only loadJsNormalInto adds
 * entries, mapping three names to handler classes; the other three leave the map unchanged.
 */
package jsbridge.registry;

import app.offline.prefetch.bridge.PreFetchResultSetter;
import app.offline.prefetch.bridge.PreFetchStarter;
import app.offline.update.OfflinePackageUpdater;
import jsbridge.core.JsLoader;
import jsbridge.core.model.JsHandler;

import java.util.Map;

public class JsBridgeRegistry implements JsLoader {

    @Override
    public void loadGlobalInto(Map<String, JsHandler> jsHandlers) {}

    @Override
    public void loadNormalInto(Map<String, JsHandler> jsHandlers) {
    }

    @Override
    public void loadJsHostInto(Map<String, JsHandler> jsHandlers) {
    }

    @Override
    public void loadJsNormalInto(Map<String, JsHandler> jsHandlers) {
        // Map.put replaces any handler already registered under the same name.
        jsHandlers.put("offlinePackageUpdate", JsHandler.build(OfflinePackageUpdater.class));
        jsHandlers.put("startPreFetch", JsHandler.build(PreFetchStarter.class));
        jsHandlers.put("setPreFetchResult", JsHandler.build(PreFetchResultSetter.class));
    }
}
