/*
 * Passes each loadUrl through its OfflineWebViewProxy, which picks the URL that is actually
 * loaded, and records the requested URL, loaded URL, project, offline state and time in a trace
 * record that the page status is also given. Offline loads register the view with the page
 * manager, and destroy stops the blank monitor and unregisters it. onPause and onResume keep a
 * flag that others read through isPagePause.
 */
package com.obdatix.offline.widget;

import android.content.Context;
import android.webkit.WebView;

import app.offline.OfflineConfig;
import app.offline.model.DeviceInfo;
import app.offline.monitor.webview.BlankMonitor;
import app.offline.monitor.webview.WebPageStatus;
import app.offline.webview.OfflineWebViewProxy;

/**
 * A WebView that loads a page from its offline package when one is installed, and watches the
 * page's load and blank state.
 */
public class EnhOfflineWebView extends WebView {
    private final OfflineWebViewProxy offlineWebViewProxy = new OfflineWebViewProxy();
    private final DeviceInfo webTraceInfo = new DeviceInfo();
    private final WebPageStatus pageStatus = new WebPageStatus();
    private final BlankMonitor blankMonitor;
    public BlankMonitorListener blankMonitorListener;
    public boolean destroyed;
    private boolean pagePause;

    public EnhOfflineWebView(Context context) {
        super(context);
        blankMonitor = new BlankMonitor(this);
        // The page status is given this trace record once, at construction; loadUrl later rewrites
        // the record's fields in place.
        pageStatus.setWebViewTraceInfo(webTraceInfo);
    }

    @Override
    public void loadUrl(String url) {
        String target = offlineWebViewProxy.match(url);
        webTraceInfo.isOffline = offlineWebViewProxy.isOffline();
        webTraceInfo.url = url;
        webTraceInfo.projectName = offlineWebViewProxy.projectName;
        webTraceInfo.loadedUrl = target;
        webTraceInfo.timestamp = System.currentTimeMillis();
        // Only offline loads register with the page manager, while destroy unregisters whatever
        // the load was.
        if (offlineWebViewProxy.isOffline()) {
            OfflineConfig.getInstance().getPageManager().open(this);
        }
        // The page status gets the URL as requested, while super loads the matched target.
        pageStatus.onLoadUrl(url);
        super.loadUrl(target);
    }

    @Override
    public void onPause() {
        super.onPause();
        pagePause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        pagePause = false;
    }

    @Override
    public void destroy() {
        // Set before anything else so that a blank check running now sees the view as destroyed
        // and skips drawing it.
        destroyed = true;
        blankMonitor.stopBlankMonitor();
        OfflineConfig.getInstance().getPageManager().close(this);
        super.destroy();
    }

    public boolean isPagePause() {
        return pagePause;
    }

    public OfflineWebViewProxy getOfflineWebViewProxy() {
        return offlineWebViewProxy;
    }

    public DeviceInfo getWebTraceInfo() {
        return webTraceInfo;
    }

    public WebPageStatus getPageStatus() {
        return pageStatus;
    }

    public BlankMonitor getBlankMonitor() {
        return blankMonitor;
    }

    public interface BlankMonitorListener {
        void onBlankMonitor(Boolean isBlank);
    }
}
