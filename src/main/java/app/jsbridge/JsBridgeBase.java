/*
 * The base class for the app's JavaScript bridge handlers. It manages one progress dialog on the
 * page's Activity and serializes answers with fastjson.
 */
package app.jsbridge;

import android.app.Activity;
import android.app.ProgressDialog;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import app.lib.jsbridge.callback.JsCallback;
import jsbridge.core.model.JsHandler;

/** Base of the app's bridges: a loading dialog on the page's activity and the answer format. */
public abstract class JsBridgeBase extends JsHandler {
    /**
     * At most one dialog at a time. showLoading closes the previous one before opening another.
     */
    private ProgressDialog loading;

    public abstract void onCall(String json, Object data, JsCallback callback);

    public void showLoading(String msg) {
        // Does nothing when the inherited context is not an Activity or is finishing, since a
        // dialog needs a live window.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dismissLoading();
            loading = ProgressDialog.show(context, null, msg);
        }
    }

    public void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /**
     * Wraps the answer as a map with code, msg and data keys. Under fastjson's defaults, null
     * values are left out of the text.
     */
    public String buildResponse(int code, String msg, Object data) {
        Map<String, Object> response = new HashMap<>();
        response.put("code", code);
        response.put("msg", msg);
        response.put("data", data);
        return JSON.toJSONString(response);
    }
}
