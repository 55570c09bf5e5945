package app.lib.jsbridge.callback;

/** Hands a bridge call's answer (a JSON string) back to the page. */
public interface JsCallback {
    void onCallBack(String data);
}
