package app.bridge.message;

import android.webkit.WebView;

import com.google.gson.Gson;

/** Sends a named message with a JSON payload to a page's window. */
public class MessageBridge {
    public static final MessageBridge instance = new MessageBridge();
    private final Gson gson = new Gson();

    public void post(WebView webView, String name, Object data) {
        if (webView == null) {
            return;
        }
        String script = "window.dispatchEvent(new CustomEvent('" + name + "', {detail: " + gson.toJson(data) + "}))";
        webView.post(() -> webView.evaluateJavascript(script, null));
    }
}
