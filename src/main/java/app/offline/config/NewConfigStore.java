/*
 * Keeps each project's current package info as Gson JSON in the "offline_cur" preferences, keyed
 * by project name. It reaches the preferences through OfflineConfig's context, so it needs
 * OfflineConfig.init first.
 */
package app.offline.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdatix.offline.info.OffPkgInfo;

import java.util.ArrayList;
import java.util.List;

import app.offline.OfflineConfig;
import app.offline.util.JsonUtils;

/** The package version each project currently uses, kept across starts. */
public class NewConfigStore {
    private static final NewConfigStore INSTANCE = new NewConfigStore();

    public static NewConfigStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return OfflineConfig.getInstance().getContext().getSharedPreferences("offline_cur", Context.MODE_PRIVATE);
    }

    public void replaceNewConfig(OffPkgInfo info) {
        // The same project name overwrites the earlier entry, so each project keeps one current
        // record; apply writes asynchronously.
        sp().edit().putString(info.projectName, JsonUtils.toJson(info)).apply();
    }

    public OffPkgInfo get(String projectName) {
        String json = sp().getString(projectName, null);
        return json == null ? null : JsonUtils.fromJson(json, OffPkgInfo.class);
    }

    public List<OffPkgInfo> getAll() {
        List<OffPkgInfo> list = new ArrayList<>();
        // Every stored value is parsed, one entry per project, in the order the preference map
        // gives.
        for (Object json : sp().getAll().values()) {
            list.add(JsonUtils.fromJson(String.valueOf(json), OffPkgInfo.class));
        }
        return list;
    }
}
