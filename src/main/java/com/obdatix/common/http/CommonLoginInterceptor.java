/*
 * An OkHttp interceptor that copies each request and sets the token and jwtToken headers from the
 * values DBUtil has stored.
 */
package com.obdatix.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.obdatix.common.util.DBUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Adds the signed-in user's token to each request. */
public class CommonLoginInterceptor implements Interceptor {
    private final Context context;

    public CommonLoginInterceptor(Context context) {
        // The application context is kept, so the interceptor never holds an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // Read on every request, so a new sign-in applies to the next call.
        String token = DBUtil.getToken(context);
        // An empty or missing value leaves the header out rather than sending it empty.
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        String jwt = DBUtil.getJwt(context);
        if (!TextUtils.isEmpty(jwt)) {
            builder.header("jwtToken", jwt);
        }
        return chain.proceed(builder.build());
    }
}
