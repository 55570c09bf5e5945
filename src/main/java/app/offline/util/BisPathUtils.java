/*
 * Builds each project's paths by joining strings under the app's files directory, so every method
 * needs OfflineConfig.init first. The "offline_paths" preferences also keep two kinds of marks:
 * whether a built-in package version was already processed, and the version an older cache
 * recorded as current.
 */
package app.offline.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import app.offline.OfflineConfig;

/** Where each offline project lives: {files}/offline/{project}/cur, new, temp, old and download. */
public class BisPathUtils {
    private static SharedPreferences sp() {
        return OfflineConfig.getInstance().getContext().getSharedPreferences("offline_paths", Context.MODE_PRIVATE);
    }

    public static String getResDir() {
        return new File(OfflineConfig.getInstance().getContext().getFilesDir(), "offline").getAbsolutePath();
    }

    public static String getBisDir(String projectName) {
        // For a project named demo this gives {files}/offline/demo.
        return getResDir() + File.separator + projectName;
    }

    public static String getCurPkgPath(String projectName) {
        return getBisDir(projectName) + File.separator + "cur";
    }

    public static String getCurHtmlPath(String projectName, String entry) {
        return getCurPkgPath(projectName) + File.separator + entry;
    }

    public static String getSubPkgUnzipPath(String projectName) {
        // Unlike the other paths, this one ends with a separator, as in {files}/offline/demo/new/.
        return getBisDir(projectName) + File.separator + "new" + File.separator;
    }

    public static File getSubPkgDownloadFile(String projectName, String fileName) {
        // For demo and a.zip this gives {files}/offline/demo/download/a.zip.
        return new File(getBisDir(projectName) + File.separator + "download", fileName);
    }

    public static boolean hasProcessInternalPkg(int versionCode) {
        // Keyed by version code alone, so two projects with the same code share one mark.
        return sp().getBoolean("internal_" + versionCode, false);
    }

    public static void markInternalPkgProcessStatus(int versionCode) {
        // The mark is only ever set to true here, never cleared.
        sp().edit().putBoolean("internal_" + versionCode, true).apply();
    }

    /** The version an older cache recorded as current for the project, 0 when none. */
    public static int getOldCacheCurOffVersion(String projectName) {
        return sp().getInt("cur_" + projectName, 0);
    }

    public static void removeCacheCurOffVersion(String projectName) {
        // Removing the key makes getOldCacheCurOffVersion fall back to 0 for the project.
        sp().edit().remove("cur_" + projectName).apply();
    }
}
