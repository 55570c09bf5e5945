package app.offline.webview;

import android.text.TextUtils;

import app.offline.url.OfflineUrlMatcher;
import app.offline.url.UrlMatcher;

/** Maps a page URL to its offline file and remembers whether the page is served offline. */
public class OfflineWebViewProxy {
    private final UrlMatcher matcher = new OfflineUrlMatcher();
    public String projectName;
    private boolean offline;

    public String match(String url) {
        String matched = matcher.matching(null, url);
        offline = !TextUtils.equals(matched, url);
        projectName = offline ? app.offline.util.UrlUtil.getUrlOffKey(android.net.Uri.parse(url)) : null;
        return matched;
    }

    public boolean isOffline() {
        return offline;
    }
}
