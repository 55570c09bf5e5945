/*
 * Builds the Retrofit instance from an ApiFactory.NetworkConfig. Application interceptors run in
 * the order added: domain rewrite, per-request timeout, logging, then the optional cache, login
 * and extra interceptors; connect, read and write share one timeout in seconds. Responses are
 * adapted to RxJava2 types and parsed with Gson against the configured base URL.
 */
package app.net.retrofit;

import android.content.Context;

import app.net.ApiFactory;
import app.net.interceptor.CacheInterceptor;
import app.net.interceptor.MultiDomainInterceptor;
import app.net.interceptor.TimeoutInterceptor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.logging.HttpLoggingInterceptor;

public class RetrofitFactory {
    public static Retrofit newRetrofitInstance(Context context, final ApiFactory.NetworkConfig networkConfig) {
        //okhttp配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Domain rewriting comes first, so every later interceptor, logging included, sees the
        // final host; the timeout override then applies to the rest of the chain.
        builder.addInterceptor(new MultiDomainInterceptor())
                .addInterceptor(new TimeoutInterceptor());
        HttpLoggingInterceptor loggingInterceptor;
        boolean debug = networkConfig.isDebug();
        if (debug) {
            // 在debug模式下配置日志拦截器设置请求响应日志级别
            loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            // NONE keeps the interceptor in place but logs nothing outside debug.
            loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        builder.addInterceptor(loggingInterceptor)
                .connectTimeout(networkConfig.getTimeout(), TimeUnit.SECONDS)
                .readTimeout(networkConfig.getTimeout(), TimeUnit.SECONDS)
                .writeTimeout(networkConfig.getTimeout(), TimeUnit.SECONDS);
        if (networkConfig.isCache()) {
            // The application context keeps the client from holding an Activity; the interceptor
            // and the disk cache are added together so forced-cache requests have somewhere to
            // read from.
            builder.addInterceptor(new CacheInterceptor(context.getApplicationContext(), networkConfig.getCacheInvalidSec()))
                    .cache(CacheInterceptor.getCache(context.getApplicationContext(), networkConfig.getCacheSize()));
        }
        if (networkConfig.getLoginInterceptor() != null) {
            builder.addInterceptor(networkConfig.getLoginInterceptor());
        }
        if (networkConfig.getInterceptors() != null && networkConfig.getInterceptors().size() > 0) {
            List<Interceptor> interceptors = networkConfig.getInterceptors();
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        //Retrofit配置
        return new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(networkConfig.getBaseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
