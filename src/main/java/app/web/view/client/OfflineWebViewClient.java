/*
 * Forwards the WebViewClient events of one EnhOfflineWebView to that view's page status and blank
 * monitor. The client is tied to the view given at construction, not to the view argument of each
 * callback. Load errors and HTTP errors are wrapped with a null second argument before they are
 * reported.
 */
package app.web.view.client;

import android.graphics.Bitmap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdatix.offline.widget.EnhOfflineWebView;

import app.offline.monitor.webview.WebErrorInfo;
import app.offline.monitor.webview.WebRequestInfo;
import app.offline.monitor.webview.WebResponseInfo;

/** Passes the page's load events to the web view's page status and blank monitor. */
public class OfflineWebViewClient extends WebViewClient {
    private final EnhOfflineWebView webView;

    public OfflineWebViewClient(EnhOfflineWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The favicon is not used; only the view and URL are passed on.
        webView.getPageStatus().onPageStarted(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // A finished page is reported with progress 100, then the blank monitor's finished flag is
        // set before it starts.
        webView.getPageStatus().onPageLoadFinish(url, 100);
        webView.getBlankMonitor().setHasFinishLoadUrl(true);
        webView.getBlankMonitor().startBlankMonitor();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // This overload fires for subresources as well as the main frame, so one page can report
        // several errors.
        webView.getPageStatus().onLoadError(new WebRequestInfo(request, null), new WebErrorInfo(error, null));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        // Called for HTTP status codes of 400 and above on any resource of the page.
        webView.getPageStatus().onLoadError(new WebRequestInfo(request, null), new WebResponseInfo(response, null));
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        webView.getPageStatus().onRenderProcessGone(view, detail);
        // Returning true marks the lost renderer as handled, so the system does not kill the app
        // process.
        return true;
    }
}
