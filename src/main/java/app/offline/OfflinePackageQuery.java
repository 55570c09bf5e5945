/*
 * Answers a page URL with the offline project that should serve it. The project key is the URL's
 * first path segment. The current package comes from NewConfigStore and a waiting one from
 * OffConfigCache, and version picks between them. The result or failure goes to the callback; the
 * static getters expose the same two lookups.
 */
package app.offline;

import android.net.Uri;
import android.text.TextUtils;

import com.obdatix.offline.info.OffPkgInfo;
import com.obdatix.offline.info.OfflineProjectInfo;

import app.offline.config.NewConfigStore;
import app.offline.config.OffConfigCache;
import app.offline.util.UrlUtil;
import offline.packageinfo.PackageInfoRequester;
import offline.packageinfo.ProjectInfoCallback;

public class OfflinePackageQuery implements PackageInfoRequester {
    public static OffPkgInfo getCurOffPkgInfo(String projectName) {
        return NewConfigStore.getInstance().get(projectName);
    }

    public static OffPkgInfo getNewOffPkgInfo(String projectName) {
        return OffConfigCache.getInstance().get(projectName);
    }

    /** The project of a page URL: its current package, or the waiting one when version names that. */
    @Override
    public void requestPackageInfo(String url, String version, ProjectInfoCallback<OfflineProjectInfo> callback) {
        try {
            String projectName = UrlUtil.getUrlOffKey(Uri.parse(url));
            OffPkgInfo info = getCurOffPkgInfo(projectName);
            OffPkgInfo pending = getNewOffPkgInfo(projectName);
            // The waiting package wins only on an exact version match: with version "12", current
            // 11 and waiting 12, the waiting one is used; with an empty version, the current one
            // always stays.
            if (!TextUtils.isEmpty(version) && pending != null && String.valueOf(pending.versionCode).equals(version)) {
                info = pending;
            }
            // With current 11, waiting 13 and version "12", nothing matches, so the request fails.
            if (info == null || (!TextUtils.isEmpty(version) && !String.valueOf(info.versionCode).equals(version))) {
                callback.onFail(new IllegalStateException("no offline package " + projectName + " " + version));
                return;
            }
            OfflineProjectInfo project = new OfflineProjectInfo();
            project.name = info.projectName;
            project.entry = info.entryName;
            project.url = info.url;
            callback.onSuccess(project);
        } catch (Exception e) {
            callback.onFail(e);
        }
    }
}
