package app.offline.webview;

import android.net.Uri;
import android.text.TextUtils;

import app.offline.url.OfflineUrlMatcher;
import app.offline.url.UrlMatcher;
import app.offline.util.UrlUtil;

/** Maps a page URL to its offline file and remembers whether the page is served offline. */
public class OfflineWebViewProxy {
    private final UrlMatcher matcher = new OfflineUrlMatcher();
    public String projectName;
    private boolean offline;

    public String match(String url) {
        String matched = matcher.matching(null, url);
        offline = !TextUtils.equals(matched, url);
        projectName = offline ? UrlUtil.getUrlOffKey(Uri.parse(url)) : null;
        return matched;
    }

    public boolean isOffline() {
        return offline;
    }
}
