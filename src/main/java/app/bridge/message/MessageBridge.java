package app.bridge.message;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.Gson;

/** Sends a named message with a JSON payload to a page's window, on the main thread (the view may be off-screen). */
public class MessageBridge {
    public static final MessageBridge instance = new MessageBridge();
    private final Gson gson = new Gson();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void post(WebView webView, String name, Object data) {
        if (webView == null) {
            return;
        }
        String script = "window.dispatchEvent(new CustomEvent('" + name + "', {detail: " + gson.toJson(data) + "}))";
        main.post(() -> webView.evaluateJavascript(script, null));
    }
}
