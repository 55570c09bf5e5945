/*
 * A read-only view of a web request: method, headers, URL, gesture and main-frame flags.
 */
package app.offline.monitor.listener;

import android.net.Uri;

import java.util.Map;

public interface WebRequestInfoSource {
    String getMethod();

    Map<String, String> getRequestHeaders();

    Uri getUrl();

    boolean hasGesture();

    boolean isForMainFrame();
}
