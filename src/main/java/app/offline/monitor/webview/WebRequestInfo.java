/*
 * Adapts up to two WebResourceRequest objects to WebRequestInfoSource. Each getter reads from
 * webkitRequest when it is non-null and falls back to smttRequest only when it is null. The two
 * are never merged, so when both are set, webkitRequest answers every call.
 */
package app.offline.monitor.webview;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import androidx.annotation.Nullable;

import app.offline.monitor.listener.WebRequestInfoSource;

import java.util.Map;

public final class WebRequestInfo implements WebRequestInfoSource {

    @Nullable
    public WebResourceRequest webkitRequest;
    @Nullable
    public WebResourceRequest smttRequest;

    /**
     * Either argument may be null, and the public non-final fields can be reassigned after
     * construction.
     */
    public WebRequestInfo(@Nullable WebResourceRequest webkitRequest, @Nullable WebResourceRequest smttRequest) {
        this.webkitRequest = webkitRequest;
        this.smttRequest = smttRequest;
    }

    @Override
    @Nullable
    public String getMethod() {
        if (webkitRequest != null) {
            return webkitRequest.getMethod();
        } else if(smttRequest != null) {
            return smttRequest.getMethod();
        }
        // With neither request present, getMethod, getRequestHeaders and getUrl all return null.
        return null;
    }

    @Override
    @Nullable
    public Map<String, String> getRequestHeaders() {
        if (webkitRequest != null) {
            return webkitRequest.getRequestHeaders();
        } else if(smttRequest != null) {
            return smttRequest.getRequestHeaders();
        }
        return null;
    }

    @Override
    @Nullable
    public Uri getUrl() {
        if (webkitRequest != null) {
            return webkitRequest.getUrl();
        } else if(smttRequest != null) {
            return smttRequest.getUrl();
        }
        return null;
    }

    @Override
    public boolean hasGesture() {
        if (webkitRequest != null) {
            return webkitRequest.hasGesture();
        } else if(smttRequest != null) {
            return smttRequest.hasGesture();
        }
        // With no request, hasGesture and isForMainFrame return false, so callers cannot tell a
        // missing request from a subframe request made without a gesture.
        return false;
    }

    @Override
    public boolean isForMainFrame() {
        if (webkitRequest != null) {
            return webkitRequest.isForMainFrame();
        } else if(smttRequest != null) {
            return smttRequest.isForMainFrame();
        }
        return false;
    }
}
