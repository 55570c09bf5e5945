/*
 * Adapts up to two WebResourceError objects to LoadError, reading webkitError when it is present
 * and smttError otherwise.
 */
package app.offline.monitor.webview;

import android.os.Build;
import android.webkit.WebResourceError;

import app.offline.monitor.listener.LoadError;

public class WebErrorInfo extends LoadError {
    public WebResourceError webkitError;
    public WebResourceError smttError;

    public WebErrorInfo(WebResourceError webkitError, WebResourceError smttError) {
        this.webkitError = webkitError;
        this.smttError = smttError;
    }

    @Override
    public String getDescription() {
        // The errors are read only from API 23 up, where WebResourceError offers these getters;
        // below that, or with both errors null, the description is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (webkitError != null) {
                return webkitError.getDescription().toString();
            } else if (smttError != null) {
                return smttError.getDescription().toString();
            }
        }
        return null;
    }

    @Override
    public int getErrorCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (webkitError != null) {
                return webkitError.getErrorCode();
            } else if (smttError != null) {
                return smttError.getErrorCode();
            }
        }
        // -1 is returned below API 23 or when neither error is present.
        return -1;
    }
}
