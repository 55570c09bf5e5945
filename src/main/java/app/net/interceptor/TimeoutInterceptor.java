/*
 * Lets one request override the client's timeouts: a TimeoutConfig attached as the request tag
 * sets connect, read or write timeouts in seconds for that call, and null fields keep the client
 * values. Any error reading the tag is swallowed and the request proceeds unchanged.
 */
package app.net.interceptor;

import androidx.annotation.NonNull;

import com.obdatix.disciplehttp.entity.TimeoutConfig;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class TimeoutInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        try {
            TimeoutConfig timeoutConfig = request.tag(TimeoutConfig.class);
            if (timeoutConfig != null) {
                if (timeoutConfig.connectTimeout != null) {
                    // Each with* call returns a new chain, hence the reassignment before
                    // proceeding.
                    chain = chain.withConnectTimeout(timeoutConfig.connectTimeout, TimeUnit.SECONDS);
                }
                if (timeoutConfig.readTimeout != null) {
                    chain = chain.withReadTimeout(timeoutConfig.readTimeout, TimeUnit.SECONDS);
                }
                if (timeoutConfig.writeTimeout != null) {
                    chain = chain.withWriteTimeout(timeoutConfig.writeTimeout, TimeUnit.SECONDS);
                }
            }
        } catch (Exception e) {
        }
        return chain.proceed(request);
    }
}
