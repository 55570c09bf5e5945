/*
 * Keeps fetched configs in memory under group/dataId names, saves each one to shared preferences
 * as its raw JSON body, and reloads them in init. init restores the saved configs and enables
 * saving. initNetworkConfig must run before updateConfigs, which otherwise reports an error
 * without a request. A fetch reports onError or onSuccess, followed by onComplete.
 */
package com.obdatix.qtsconfigurationcenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obdatix.qtsconfigurationcenter.entity.RequestEntity;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import app.common.acm.callback.AcmCallback;
import app.net.ApiFactory;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Remote configuration. Each (group, dataId) is fetched as a JSON object of key/value pairs from
 * {base}/config and kept, also across starts. The base URL is the setting "acm.url", else the one
 * given by initNetworkConfig.
 */
public class ACMConfiguration {
    private static final ACMConfiguration INSTANCE = new ACMConfiguration();
    /**
     * Keyed by group + "/" + dataId; for example, group app and dataId main give app/main.
     */
    public final Map<String, JSONObject> configs = new ConcurrentHashMap<>();
    private SharedPreferences store;
    /**
     * A default client until initNetworkConfig replaces it with one whose call timeout is the
     * config's value in seconds.
     */
    private OkHttpClient client = new OkHttpClient();
    private String baseUrl;

    public static ACMConfiguration getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.store = context.getSharedPreferences("acm_configs", Context.MODE_PRIVATE);
        // Each stored value is a raw body saved by updateConfigs and is parsed back into an object
        // under the same name.
        for (Map.Entry<String, ?> entry : INSTANCE.store.getAll().entrySet()) {
            INSTANCE.configs.put(entry.getKey(), JSON.parseObject(String.valueOf(entry.getValue())));
        }
    }

    public void initNetworkConfig(ApiFactory.NetworkConfig config) {
        baseUrl = System.getProperty("acm.url", config.getBaseUrl());
        client = new OkHttpClient.Builder().callTimeout(config.getTimeout(), TimeUnit.SECONDS).build();
    }

    public void updateConfigs(RequestEntity entity, AcmCallback callback) {
        // A missing base URL, or one HttpUrl.parse can't read, fails at once without a request.
        HttpUrl base = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        if (base == null) {
            callback.onError();
            callback.onComplete();
            return;
        }
        HttpUrl url = base.newBuilder().addPathSegment("config")
                .addQueryParameter("group", entity.getGroup())
                .addQueryParameter("dataId", entity.getDataId())
                .addQueryParameter("key", entity.getKey())
                .build();
        // enqueue runs the call on OkHttp's dispatcher threads, so these callbacks run off the
        // main thread.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError();
                callback.onComplete();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so this one string is both parsed and, on
                // success, stored as it is.
                String body = response.body() == null ? "" : response.body().string();
                JSONObject values = null;
                try {
                    // An unsuccessful status or a parse exception leaves values null, so the error
                    // branch runs.
                    values = response.isSuccessful() ? JSON.parseObject(body) : null;
                } catch (Exception ignore) {
                }
                if (values == null) {
                    callback.onError();
                } else {
                    // Uses the same name format as getValue and init, so the saved entry reloads
                    // under this key.
                    String name = entity.getGroup() + "/" + entity.getDataId();
                    configs.put(name, values);
                    if (store != null) {
                        // Nothing is saved until init has set the store; apply writes in the
                        // background.
                        store.edit().putString(name, body).apply();
                    }
                    callback.onSuccess(body);
                }
                callback.onComplete();
            }
        });
    }

    public String getValue(String key, String defaultValue, String dataId, String group) {
        JSONObject values = configs.get(group + "/" + dataId);
        // getString turns a value that is not a string into text; a missing key, or a key whose
        // value is null, falls back to defaultValue.
        String value = values == null ? null : values.getString(key);
        return value == null ? defaultValue : value;
    }

    /** The value from whichever fetched config holds the key. */
    public String getValue(String key, String defaultValue) {
        // ConcurrentHashMap has no fixed iteration order, so when several configs hold the key,
        // which value is returned is not fixed; a key present with a null value returns null, not
        // the default.
        for (JSONObject values : configs.values()) {
            if (values.containsKey(key)) {
                return values.getString(key);
            }
        }
        return defaultValue;
    }
}
