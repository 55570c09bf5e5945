/*
 * Subclasses answer a call in onCall, receiving the raw data string and a callback for the reply.
 * GsonString turns a reply object into JSON through JsonUtils, and build creates a handler from
 * its class by reflection.
 */
package jsbridge.core.model;

import android.content.Context;
import android.webkit.WebView;

import app.lib.jsbridge.callback.JsCallback;
import app.offline.util.JsonUtils;

/** One bridge call's handler; JsBridgeManager sets the page's context and WebView before a call. */
public abstract class JsHandler {
    public Context context;
    public WebView webView;

    public abstract void onCall(String data, JsCallback callback);

    public String GsonString(Object object) {
        return JsonUtils.toJson(object);
    }

    /**
     * The class needs a no-argument constructor. Any reflection failure is rethrown as
     * IllegalArgumentException carrying the class name and the cause.
     */
    public static JsHandler build(Class<? extends JsHandler> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }
}
