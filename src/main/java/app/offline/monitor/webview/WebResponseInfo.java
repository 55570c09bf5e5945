/*
 * Adapts up to two WebResourceResponse objects to HttpResponseInfo, preferring webkitResponse and
 * falling back to smttResponse only when it is null.
 */
package app.offline.monitor.webview;

import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;

import app.offline.monitor.listener.HttpResponseInfo;

public final class WebResponseInfo implements HttpResponseInfo {

    @Nullable
    public WebResourceResponse webkitResponse;
    @Nullable
    public WebResourceResponse smttResponse;

    public WebResponseInfo(@Nullable WebResourceResponse webkitResponse, @Nullable WebResourceResponse smttResponse) {
        this.webkitResponse = webkitResponse;
        this.smttResponse = smttResponse;
    }

    @Override
    @Nullable
    public String getReasonPhrase() {
        if (webkitResponse != null) {
            return webkitResponse.getReasonPhrase();
        } else if(smttResponse != null) {
            return smttResponse.getReasonPhrase();
        }
        return null;
    }

    @Override
    public int getStatusCode() {
        if (webkitResponse != null) {
            return webkitResponse.getStatusCode();
        } else if(smttResponse != null) {
            return smttResponse.getStatusCode();
        }
        // -1 means neither response is present, the same case in which getReasonPhrase returns
        // null.
        return -1;
    }
}
