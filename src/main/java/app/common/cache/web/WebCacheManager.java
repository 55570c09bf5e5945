package app.common.cache.web;

import android.content.Context;

import java.io.File;

/** The directory that web pages' cached files go to. */
public class WebCacheManager {
    public static File cacheDir;

    public static void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "web");
        cacheDir.mkdirs();
    }
}
