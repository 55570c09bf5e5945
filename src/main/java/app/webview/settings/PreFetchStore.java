/*
 * Holds three static, process-wide maps keyed by PreFetchManager.getPreFetchLocalDataKey: each
 * pre-fetch's result, whether its request has started, and the callback waiting for its response.
 * They are plain HashMaps with no locking.
 */
package app.webview.settings;

import androidx.annotation.Nullable;

import com.obdatix.offline.preFetch.entity.FetchParams;
import com.obdatix.offline.preFetch.entity.PreFetchResultCallback;

import java.util.HashMap;
import java.util.Map;

public class PreFetchStore {

    public static final Map<String, Object> preResults = new HashMap<>();

    public static final Map<String, Boolean> requestStarts = new HashMap<>();

    public static final Map<String, PreFetchResultCallback> responseCallbacks = new HashMap<>();

    public static void addPreResult(String key, Object preResult) {
        preResults.put(key, preResult);
    }

    public static void addRequestStart(String key, boolean requestStart) {
        requestStarts.put(key, requestStart);
    }

    public static void addResponseCallBack(String key, PreFetchResultCallback callBack) {
        responseCallbacks.put(key, callBack);
    }

    /**
     * Removes one pre-fetch's entries from all three maps; a null argument does nothing.
     */
    public static void clear(FetchParams preFetchParams) {
        if (preFetchParams != null) {
            String key = PreFetchManager.getPreFetchLocalDataKey(preFetchParams);
            preResults.remove(key);
            requestStarts.remove(key);
            responseCallbacks.remove(key);
        }
    }

    @Nullable
    public static Object getPreResult(String key) {
        return preResults.get(key);
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getRequestStart(String key) {
        Boolean requestStart = requestStarts.get(key);
        return requestStart != null && requestStart;
    }

    @Nullable
    public static PreFetchResultCallback getResponseCallBack(String key) {
        return responseCallbacks.get(key);
    }

    public static Object removePreResult(String key) {
        return preResults.remove(key);
    }

    public static Object removeRequestStart(String key) {
        return requestStarts.remove(key);
    }

    @Nullable
    public static Object removeResponseCallBack(String key) {
        return responseCallbacks.remove(key);
    }

    /**
     * Empties all three maps; PreFetchManager.destroy calls it.
     */
    public static void clear() {
        preResults.clear();
        requestStarts.clear();
        responseCallbacks.clear();
    }
}
