package app.net.interceptor;

import android.text.TextUtils;

import app.net.ApiFactory;

import j.a0;
import j.c0;
import j.t;
import j.u;

import java.io.IOException;
import java.util.List;

/**
 * Sends a request to another host when its Multi-Domain-Name header names an entry in ApiFactory's
 * multi-host map.
 */
public class MultiDomainInterceptor implements u {

    static final String HEAD_KEY_MULTI_DOMAIN = "Multi-Domain-Name";

    @Override
    public c0 intercept(u.a_2 chain) throws IOException {
        a0 request = chain.request();
        List<String> headValues = request.headers(HEAD_KEY_MULTI_DOMAIN);
        if (headValues == null || headValues.size() == 0) {
            return chain.proceed(request);
        }
        a0.a_2 builder = request.newBuilder();
        builder.removeHeader(HEAD_KEY_MULTI_DOMAIN);

        // Only the first header value is used.
        String domainName = headValues.get(0);
        String domainUrl = ApiFactory.getInstance().getMultiHostMap().get(domainName);

        // For an unknown or unparsable domain, the request goes on unchanged, with the header
        // still on it.
        if (TextUtils.isEmpty(domainUrl)) {
            return chain.proceed(request);
        }
        t newHttpUrl = t.parse(domainUrl);
        if(newHttpUrl == null){
            return chain.proceed(request);
        }
        t oldHttpUrl = request.url();
        t newFullUrl = oldHttpUrl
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
