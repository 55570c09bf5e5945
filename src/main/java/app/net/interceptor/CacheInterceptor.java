/*
 * Serves requests from the OkHttp cache when the device is offline and rewrites each response's
 * Cache-Control header: max-age 0 while online, only-if-cached with max-stale of maxStaleSec
 * seconds while offline. getCache builds the disk cache that the client needs for forced-cache
 * requests to find anything.
 */
package app.net.interceptor;

import android.content.Context;

import app.network.NetworkUtils;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.File;
import java.io.IOException;

public class CacheInterceptor implements Interceptor {
    public final Context context;
    public final int maxStaleSec;

    public CacheInterceptor(Context context, int maxStaleSec) {
        this.context = context;
        this.maxStaleSec = maxStaleSec;
    }
    public static Cache getCache(Context context, long cacheSize) {
        // The cache lives in a responses folder under the app cache directory and is bounded to
        // cacheSize bytes.
        File cacheFile = new File(context.getCacheDir(), "responses");
        return new Cache(cacheFile, cacheSize);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response;
        Request request = chain.request();
        // without network, answer from the cache only
        if (!NetworkUtils.helper.isNetworkAvailable(context)) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }
        try {
            response = chain.proceed(request);
            // Connectivity is checked again after the call, so the header reflects the state when
            // the response arrives, not when the request left.
            if (NetworkUtils.helper.isNetworkAvailable(context)) {
                int maxAge = 0;
                response = response.newBuilder()
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .removeHeader("Pragma")
                        .build();
            } else {
                response = response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStaleSec)
                        .removeHeader("Pragma")
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return response;
    }
}
