package app.offline.prefetch.bridge;

import com.alibaba.fastjson.JSON;
import com.obdatix.offline.preFetch.entity.FetchParams;
import com.obdatix.offline.widget.EnhOfflineWebView;

import java.util.HashMap;
import java.util.Map;

import app.lib.jsbridge.callback.JsCallback;
import app.webview.settings.PreFetchManager;
import app.webview.settings.PreFetchStore;
import jsbridge.core.model.JsHandler;

/**
 * "startPreFetch": a page asks for the data fetched ahead for it (data is the FetchParams JSON).
 * A stored result is answered at once; otherwise the page is answered when setPreFetchResult
 * stores it.
 */
public class PreFetchStarter extends JsHandler {
    @Override
    public void onCall(String data, JsCallback callback) {
        FetchParams params = JSON.parseObject(data, FetchParams.class);
        String key = PreFetchManager.getPreFetchLocalDataKey(params);
        Object result = PreFetchStore.removePreResult(key);
        EnhOfflineWebView page = (EnhOfflineWebView) webView;
        if (result != null) {
            callback.onCallBack(answer(result));
            PreFetchStore.clear(params);
            PreFetchManager.reportPreFetchFinishLog(params, page.getWebTraceInfo());
        } else {
            PreFetchStore.addRequestStart(key, true);
            PreFetchStore.addResponseCallBack(key, fetched -> {
                callback.onCallBack(answer(fetched));
                PreFetchManager.reportPreFetchFinishLog(params, page.getWebTraceInfo());
            });
        }
    }

    static String answer(Object result) {
        Map<String, Object> response = new HashMap<>();
        response.put("code", 0);
        response.put("data", result);
        return JSON.toJSONString(response);
    }
}
