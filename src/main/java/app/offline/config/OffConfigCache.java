/*
 * Stores waiting package versions as JSON in the "offline_new" preferences, one per project name,
 * beside a "<project>.unpacked" flag. It reads through OfflineConfig's context, so it needs
 * OfflineConfig.init first.
 */
package app.offline.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdatix.offline.info.NewOffPkgInfo;
import com.obdatix.offline.info.OffPkgInfo;
import com.obdatix.offline.info.OfflineUpdateInfo;

import app.offline.OfflineConfig;
import app.offline.util.JsonUtils;

/** Package versions that wait to become current, kept across starts. */
public class OffConfigCache {
    private static final OffConfigCache INSTANCE = new OffConfigCache();

    public static OffConfigCache getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return OfflineConfig.getInstance().getContext().getSharedPreferences("offline_new", Context.MODE_PRIVATE);
    }

    /** unpacked tells whether the package already lies unzipped in its "new" directory. */
    public void cacheNewOffConfig(OfflineUpdateInfo info, boolean unpacked) {
        // The update info is converted into a NewOffPkgInfo before storage.
        NewOffPkgInfo pkg = OffPkgInfo.trans(info, new NewOffPkgInfo());
        // JSON and flag go into the same editor and are applied together; a new call for the
        // project replaces both.
        sp().edit().putString(pkg.projectName, JsonUtils.toJson(pkg)).putBoolean(pkg.projectName + ".unpacked", unpacked).apply();
    }

    public OffPkgInfo get(String projectName) {
        String json = sp().getString(projectName, null);
        // Reads only the JSON key, not the unpacked flag, and returns the stored NewOffPkgInfo
        // typed as OffPkgInfo.
        return json == null ? null : JsonUtils.fromJson(json, NewOffPkgInfo.class);
    }
}
