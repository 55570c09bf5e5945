/*
 * Connects WebView pages to handlers by name. init() fills the shared loaders and annotated lists
 * once. inject() builds a manager whose handler map is copied from every loader and then from each
 * annotated class, and exposes it to the page as JsBridge. A call from the page is handled on the
 * main thread, and the answer is sent back by script. onContainerDestroy detaches the object and
 * drops the handlers.
 */
package com.obdatix.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.media.ChooseMediaBridge;
import app.jsbridge.log.JsBridgeHost;
import app.lib.jsbridge.callback.JsCallback;
import app.web.jsapi.InitInfoHandler;
import jsbridge.annotation.JsBridgeMethod;
import jsbridge.core.JsLoader;
import jsbridge.core.model.JsHandler;
import jsbridge.registry.JsBridgeRegistry;

/**
 * Joins pages to the bridge handlers: init registers the loaders and the annotated handlers,
 * inject gives a WebView the "JsBridge" object whose call(name, data, callbackId) reaches the
 * handler; the answer goes back through window.JsBridge.onAnswer(callbackId, answer).
 */
public class JsBridgeManager {
    public static final String JS_OBJECT = "JsBridge";
    /**
     * Shared by all instances. A manager built before init() gets no handlers except those added
     * through registerHandler.
     */
    private static final List<JsLoader> loaders = new ArrayList<>();
    private static final List<Class<? extends JsHandler>> annotated = new ArrayList<>();

    private final Context context;
    private WebView webView;
    /**
     * Each manager has its own map, filled in the constructor.
     */
    private final Map<String, JsHandler> handlers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Synchronized, with a non-empty loaders list as its marker, so a second call adds nothing.
     */
    public static synchronized void init() {
        if (!loaders.isEmpty()) {
            return;
        }
        loaders.add(new JsBridgeRegistry());
        annotated.add(ChooseMediaBridge.class);
        annotated.add(InitInfoHandler.class);
    }

    public static JsBridgeManager inject(Context context, WebView webView, Object host) {
        JsBridgeManager manager = new JsBridgeManager(context, webView);
        // Only @JavascriptInterface methods are exposed, so the page can reach call() alone.
        webView.addJavascriptInterface(manager, JS_OBJECT);
        return manager;
    }

    private JsBridgeManager(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
        for (JsLoader loader : loaders) {
            // Later loaders and phases overwrite a name already present. The annotated classes,
            // added after them, win over all.
            loader.loadGlobalInto(handlers);
            loader.loadNormalInto(handlers);
            loader.loadJsHostInto(handlers);
            loader.loadJsNormalInto(handlers);
        }
        for (Class<? extends JsHandler> type : annotated) {
            // Each annotated class must carry @JsBridgeMethod, or getAnnotation returns null and
            // this throws.
            handlers.put(type.getAnnotation(JsBridgeMethod.class).name(), JsHandler.build(type));
        }
    }

    public void registerHandler(String name, JsHandler handler) {
        // Replaces any handler already registered under this name.
        handlers.put(name, handler);
    }

    @JavascriptInterface
    public void call(String name, String data, String callbackId) {
        // JavaScript calls this on a background thread, so the work is posted to the main thread
        // where the WebView may be used.
        main.post(() -> dispatch(name, data, answer -> {
            // The answer can arrive after onContainerDestroy. By then webView is null and the
            // answer is dropped.
            if (webView != null) {
                // Both values are written as JSON string literals, so callbackId "cb1" with answer
                // {"code":0} runs window.JsBridge.onAnswer("cb1","{\"code\":0}").
                webView.evaluateJavascript("window." + JS_OBJECT + ".onAnswer(" + JSON.toJSONString(callbackId)
                        + "," + JSON.toJSONString(answer) + ")", null);
            }
        }));
    }

    public void dispatch(String name, String data, JsCallback callback) {
        JsHandler handler = handlers.get(name);
        // An unknown name is reported and answered with code -1, so the page still gets a reply.
        if (handler == null) {
            JsBridgeHost.report(0, "no handler for " + name);
            callback.onCallBack("{\"code\":-1,\"msg\":\"no handler for " + name + "\"}");
            return;
        }
        // One handler object serves every call on this manager, so its context and webView are set
        // again before each call.
        handler.context = context;
        handler.webView = webView;
        JsBridgeHost.report(2, "call " + name);
        handler.onCall(data, callback);
    }

    public void onContainerDestroy() {
        if (webView != null) {
            // After removal the page can't reach call(). The null check makes a second destroy do
            // nothing.
            webView.removeJavascriptInterface(JS_OBJECT);
            webView = null;
        }
        // After clearing, any pending dispatch finds no handler and answers with the -1 error.
        handlers.clear();
    }
}
