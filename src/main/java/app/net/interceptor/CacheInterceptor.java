package app.net.interceptor;

import android.content.Context;

import app.network.NetworkUtils;

import j.a0;
import j.c0;
import j.u;

import java.io.File;
import java.io.IOException;

public class CacheInterceptor implements u {
    public final Context context;
    public final int maxStaleSec;

    public CacheInterceptor(Context context, int maxStaleSec) {
        this.context = context;
        this.maxStaleSec = maxStaleSec;
    }
    /**
     * Responses are stored under "responses" in the app cache dir. cacheSize is passed through
     * unchanged.
     */
    public static j.c_2 getCache(Context context, long cacheSize) {
        File cacheFile = new File(context.getCacheDir(), "responses");
        return new j.c_2(cacheFile, cacheSize);
    }

    @Override
    public c0 intercept(u.a_2 chain) throws IOException {
        c0 response;
        a0 request = chain.request();
        // without network, answer from the cache only
        if (!NetworkUtils.helper.isNetworkAvailable(context)) {
            request = request.newBuilder()
                    .cacheControl(j.d_2.p)
                    .build();
        }
        try {
            response = chain.proceed(request);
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
