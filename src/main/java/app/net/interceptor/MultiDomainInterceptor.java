/*
 * Redirects requests that carry a Multi-Domain-Name header: the first header value is looked up in
 * ApiFactory's multi-host map, and the mapped URL's scheme, host and port replace the request's.
 * Without the header, a mapping or a parsable URL, the request goes on as is.
 */
package app.net.interceptor;

import android.text.TextUtils;

import app.net.ApiFactory;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import java.io.IOException;
import java.util.List;

public class MultiDomainInterceptor implements Interceptor {

    static final String HEAD_KEY_MULTI_DOMAIN = "Multi-Domain-Name";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        List<String> headValues = request.headers(HEAD_KEY_MULTI_DOMAIN);
        if (headValues == null || headValues.size() == 0) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        builder.removeHeader(HEAD_KEY_MULTI_DOMAIN);

        String domainName = headValues.get(0);
        String domainUrl = ApiFactory.getInstance().getMultiHostMap().get(domainName);

        if (TextUtils.isEmpty(domainUrl)) {
            return chain.proceed(request);
        }
        HttpUrl newHttpUrl = HttpUrl.parse(domainUrl);
        if(newHttpUrl == null){
            return chain.proceed(request);
        }
        HttpUrl oldHttpUrl = request.url();
        // Example: a request to https host a with path /v1/x?q=1, mapped to http host b on port
        // 8080, is sent over http to b:8080 with the same path and query; any path in the mapped
        // URL is ignored.
        HttpUrl newFullUrl = oldHttpUrl
                .newBuilder()
                .scheme(newHttpUrl.scheme())
                .host(newHttpUrl.host())
                .port(newHttpUrl.port())
                .build();
        try {
            return chain.proceed(builder
                    .url(newFullUrl)
                    .build());
        }catch (Exception e){
            e.printStackTrace();
            throw e;
        }
    }

}
