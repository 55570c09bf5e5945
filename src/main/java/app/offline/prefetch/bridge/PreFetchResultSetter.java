package app.offline.prefetch.bridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obdatix.offline.preFetch.entity.FetchParams;
import com.obdatix.offline.preFetch.entity.PreFetchResultCallback;

import app.lib.jsbridge.callback.JsCallback;
import app.webview.settings.PreFetchManager;
import app.webview.settings.PreFetchStore;
import jsbridge.core.model.JsHandler;

/**
 * "setPreFetchResult": the pre-fetch page hands over what it fetched ({preFetchParams, result}).
 * A page already waiting gets it; otherwise it is stored for the page that asks later.
 */
public class PreFetchResultSetter extends JsHandler {
    @Override
    public void onCall(String data, JsCallback callback) {
        JSONObject json = JSON.parseObject(data);
        FetchParams params = json.getObject("preFetchParams", FetchParams.class);
        Object result = json.get("result");
        String key = PreFetchManager.getPreFetchLocalDataKey(params);
        PreFetchResultCallback waiting = PreFetchStore.getResponseCallBack(key);
        if (waiting != null) {
            PreFetchStore.clear(params);
            waiting.onResult(result);
        } else {
            PreFetchStore.addPreResult(key, result);
        }
        callback.onCallBack(PreFetchStarter.answer(null));
    }
}
