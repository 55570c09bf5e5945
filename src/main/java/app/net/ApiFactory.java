/*
 * One shared instance owns the Retrofit client and a map of host entries that callers read and
 * fill. Callers first build a NetworkConfig with the chained setters and pass it to init, which
 * hands it to RetrofitFactory. The static create then makes service proxies from that client, so
 * it needs init to have run: before that, retrofit is null and create throws a
 * NullPointerException.
 */
package app.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.retrofit.RetrofitFactory;
import okhttp3.Interceptor;
import retrofit2.Retrofit;

/** The app's Retrofit client, its settings and the named hosts that MultiDomainInterceptor uses. */
public class ApiFactory {
    /**
     * Built eagerly when the class loads, so getInstance never returns null.
     */
    private static final ApiFactory INSTANCE = new ApiFactory();
    /**
     * The getter hands out this same map, so callers add and remove hosts on it directly.
     */
    private final Map<String, String> multiHostMap = new HashMap<>();
    /**
     * Set only by init; a second init replaces it, and later create calls use the new client.
     */
    private Retrofit retrofit;

    public static ApiFactory getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getMultiHostMap() {
        return multiHostMap;
    }

    public void init(Context context, NetworkConfig config) {
        retrofit = RetrofitFactory.newRetrofitInstance(context, config);
    }

    /**
     * Static, so callers need no instance, but it reads the client through INSTANCE.
     */
    public static <T> T create(Class<T> service) {
        return INSTANCE.retrofit.create(service);
    }

    /**
     * Each setter returns this so calls can be chained; the getters let the client builder read
     * the values back. Unset fields keep their defaults: timeout 30, flags false, sizes 0, login
     * interceptor null, interceptor list empty.
     */
    public static class NetworkConfig {
        private String baseUrl;
        private long timeout = 30;
        private boolean canProxy;
        private boolean debug;
        private boolean cache;
        private long cacheSize;
        private int cacheInvalidSec;
        private Interceptor loginInterceptor;
        /**
         * Final and filled only through addInterceptor, so entries keep their call order and
         * duplicates stay; getInterceptors returns this live list.
         */
        private final List<Interceptor> interceptors = new ArrayList<>();

        public NetworkConfig baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public NetworkConfig timeout(long seconds) {
            this.timeout = seconds;
            return this;
        }

        public NetworkConfig canProxy(boolean canProxy) {
            this.canProxy = canProxy;
            return this;
        }

        public NetworkConfig isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public NetworkConfig addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /**
         * A single slot, so a later call replaces the earlier interceptor.
         */
        public NetworkConfig loginInterceptor(Interceptor interceptor) {
            this.loginInterceptor = interceptor;
            return this;
        }

        public NetworkConfig isCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public NetworkConfig cacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public NetworkConfig cacheInvalidSec(int cacheInvalidSec) {
            this.cacheInvalidSec = cacheInvalidSec;
            return this;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public long getTimeout() {
            return timeout;
        }

        public boolean isCanProxy() {
            return canProxy;
        }

        public boolean isDebug() {
            return debug;
        }

        public boolean isCache() {
            return cache;
        }

        public long getCacheSize() {
            return cacheSize;
        }

        public int getCacheInvalidSec() {
            return cacheInvalidSec;
        }

        public Interceptor getLoginInterceptor() {
            return loginInterceptor;
        }

        public List<Interceptor> getInterceptors() {
            return interceptors;
        }
    }
}
