package app.offline.util;

import android.net.Uri;

import java.util.List;

public class UrlUtil {
    /** The offline project of a page URL: the first segment of its path. */
    public static String getUrlOffKey(Uri url) {
        List<String> segments = url.getPathSegments();
        return segments == null || segments.isEmpty() ? "" : segments.get(0);
    }
}
