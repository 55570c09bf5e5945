/*
 * Keeps a single WebView that loads a pre-fetch page and passes pre-fetch requests for native
 * pages to it through MessageBridge. init must run before preFetch: it builds the WebView with the
 * shared settings, clients and JS bridge, lets a registered WebViewRegistrar add handlers, stamps
 * the trace timestamp and loads the page. Static helpers take the pre-fetch key from a page URL's
 * fragment and use the current time in milliseconds as the unique id. Joined together, these two
 * form the PreFetchStore key. destroy tears down the bridge and the WebView and empties the store.
 */
package app.webview.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obdatix.jsbridge.JsBridgeManager;
import com.obdatix.offline.info.ReportLog;
import com.obdatix.offline.preFetch.entity.FetchParams;
import com.obdatix.offline.preFetch.entity.PreFetchParams;
import com.obdatix.offline.widget.EnhOfflineWebView;

import app.common.DebugConfig;
import app.offline.model.DeviceInfo;
import app.offline.log.LogUploader;
import app.bridge.message.MessageBridge;
import app.web.view.client.OfflineWebViewClient;

import java.util.HashMap;
import java.util.Map;

public class PreFetchManager {
    /**
     * Created lazily by getInstance on first call; it holds the WebView and its Context for the
     * life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    public static PreFetchManager instance;
    /**
     * Must be set through setRegisterWebView before init, because init is the only place it is
     * used.
     */
    public WebViewRegistrar webViewRegistrar;
    public EnhOfflineWebView webView;
    public JsBridgeManager jsBridgeManager;

    public static PreFetchManager getInstance() {
        if (instance == null) {
            instance = new PreFetchManager();
        }
        return instance;
    }

    /**
     * Order is bridge, then WebView, then the static store; any exception is swallowed, so destroy
     * never throws.
     */
    public void destroy() {
        try {
            if (jsBridgeManager != null) {
                jsBridgeManager.onContainerDestroy();
                jsBridgeManager = null;
            }
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            PreFetchStore.clear();
        } catch (Exception ignore) {
        }

    }

    public void init(Context context, String preFetchWebUrl, String userAgentString) {
        webView = new EnhOfflineWebView(new MutableContextWrapper(context));
        // The blank-page monitor is switched off for this WebView.
        webView.getBlankMonitor().setEnableBlankMonitor(false);
        WebViewSettings.defWebViewSetting(webView, context, userAgentString);
        webView.setWebViewClient(new OfflineWebViewClient(webView));
        webView.setWebChromeClient(new WebChromeClient());
        jsBridgeManager = JsBridgeManager.inject(context, webView, null);
        if (webViewRegistrar != null) {
            webViewRegistrar.registerHandler(webView, jsBridgeManager);
        }
        WebView.setWebContentsDebuggingEnabled(DebugConfig.isDebug);
        // Stamped just before loadUrl, so durations measured from the trace timestamp start at
        // this load.
        webView.getWebTraceInfo().timestamp = System.currentTimeMillis();
        webView.loadUrl(preFetchWebUrl);
    }

    public EnhOfflineWebView getWebView(){
        return webView;
    }

    /**
     * Example: "page?a=1&b&c=2=3" gives {a:"1", b:"", c:"2"}. Text after the first '?' is split
     * without URL-decoding, and a repeated key keeps its last value. A '?' at index 0 yields no
     * params.
     */
    private Map<String, Object> parseUrlParams(String nativePage) {
        Map<String, Object> params = new HashMap<>();
        int index = nativePage.indexOf("?");
        if (index > 0) {
            String paramStr = nativePage.substring(index + 1);
            String[] paramArray = paramStr.split("&");
            for (String s : paramArray) {
                String[] pair = s.split("=");
                // a parameter without a value maps to an empty string
                params.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
        }
        return params;
    }

    /**
     * Sends the caller's FetchParams together with the query params of preFetchPage as a
     * "pagePreFetch" message to the WebView built by init.
     */
    public void preFetch(String preFetchPage, FetchParams preFetchParams) {
        PreFetchParams detailPreFetchParams = new PreFetchParams();
        Map<String, Object> params = parseUrlParams(preFetchPage);
        detailPreFetchParams.preFetchParams = preFetchParams;
        detailPreFetchParams.bizParams = params;
        MessageBridge.instance.post(webView, "pagePreFetch", detailPreFetchParams);
    }

    public static FetchParams getPreFetchParams(String nativePage) {
        String url = getFragmentPage(nativePage);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        FetchParams preFetchParams = new FetchParams();
        // getDuration later parses this id back to compute elapsed time; two calls in the same
        // millisecond get the same id.
        String uniId = String.valueOf(System.currentTimeMillis());
        preFetchParams.preFetchUniId = uniId;
        preFetchParams.preFetchKey = url;
        return preFetchParams;
    }

    /**
     * Returns an empty string if the id is not a number, e.g. null or text.
     */
    public static String getDuration(String preFetchUniId) {
        String duration = "";
        try {
            duration = String.valueOf(System.currentTimeMillis() - Long.parseLong(preFetchUniId));
        } catch (Exception ignore) {
        }
        return duration;
    }

    /**
     * The fragment is cut at its first '?' only when that is past index 0, so "#/a?x=1" gives "/a"
     * but "#?x=1" gives "?x=1".
     */
    public static String getFragmentPage(String nativePage) {
        Uri uri = Uri.parse(nativePage);
        String fragment = uri.getFragment();
        if (TextUtils.isEmpty(fragment)) {
            return "";
        }
        int index = fragment.indexOf("?");
        if (index > 0) {
            return fragment.substring(0, index);
        }
        return fragment;
    }

    /**
     * Example: uniId "12345" with key "/detail" gives "12345/detail"; a null argument gives "".
     */
    public static String getPreFetchLocalDataKey(FetchParams preFetchParams) {
        if (preFetchParams == null) {
            return "";
        }
        return preFetchParams.preFetchUniId + preFetchParams.preFetchKey;
    }

    /**
     * fetchParams must be non-null; the duration, trace id and offline flag are added only when
     * trace info is present.
     */
    public static void reportPreFetchFinishLog(FetchParams fetchParams, DeviceInfo webViewTraceInfo) {
        ReportLog reportLog = new ReportLog("RequestLocalNetworkDataSuccess");
        reportLog.appendMsg("h5获取原生预请求数据回调成功").appendUrl(fetchParams.preFetchKey);
        if (webViewTraceInfo != null) {
            reportLog.appendDuration(System.currentTimeMillis() - webViewTraceInfo.timestamp)
                    .traceId(webViewTraceInfo.uuid);
            reportLog.append("isOffline", webViewTraceInfo.isOffline);
        }
        LogUploader.addLog(reportLog);
    }

    public void setRegisterWebView(WebViewRegistrar webViewRegistrar) {
        this.webViewRegistrar = webViewRegistrar;
    }

    /**
     * Called from init, after the JS bridge is injected and before the page loads.
     */
    public interface WebViewRegistrar {
        void registerHandler(EnhOfflineWebView webView, JsBridgeManager jsBridgeManager);
    }
}
