/*
 * Sets up the offline web layer. attach starts the library helper, using DebugConfig.context
 * instead of the passed context, and then the JS bridge. init prepares the offline config helper
 * and registers a foreground listener. On each foreground the listener tells AppState and requests
 * both offline configs again, and on background it tells AppState only. After that, init starts
 * the web cache, requests the offline config once straight away, and installs the web event
 * interceptor.
 */
package app.init.modules;

import android.app.Application;

import com.obdatix.jsbridge.JsBridgeManager;

import app.client.lifecycle.ForegroundMonitor;
import app.common.DebugConfig;
import app.common.base.util.offline.OfflineConfigHelper;
import app.common.base.web.WebEventInterceptor;
import app.common.cache.web.WebCacheManager;
import app.offline.AppState;
import app.common.monitor.OfflineConfigLoader;
import app.common.startup.task.InitTask;
import app.kit.lib.LibInitHelper;

public class OfflineWebInitTask extends InitTask {
    @Override
    public void attach(Application context) {
        super.attach(context);
        LibInitHelper.init(DebugConfig.context);
        JsBridgeManager.init();
    }

    public void init(Application context) {
        OfflineConfigHelper.init(context);
        ForegroundMonitor.get(context).addListener(new ForegroundMonitor.Listener() {
            @Override
            public void onBecameForeground() {
                AppState.onBecameForeground();
                OfflineConfigHelper.requestConfig();
                OfflineConfigLoader.requestConfig();
            }

            @Override
            public void onBecameBackground() {
                AppState.onBecameBackground();
            }
        });
        WebCacheManager.init(context);
        // This requests the config right away. The listener above adds a request only on each
        // later foreground change.
        OfflineConfigHelper.requestConfig();
        WebEventInterceptor.interceptWebEventListener(context);
    }

    @Override
    public String tag() {
        return "OfflineWebInit";
    }
}
