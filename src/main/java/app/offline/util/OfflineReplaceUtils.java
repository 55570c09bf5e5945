package app.offline.util;

import java.io.File;

import app.offline.OfflineConfig;

public class OfflineReplaceUtils {
    public static volatile boolean replacePending;

    /**
     * Makes the unpacked "new" package current (the previous one becomes "old"), unless a page of
     * the project is open: then it is marked for later and false is returned.
     */
    public static boolean replaceOrMark(String projectName, File bisDir) {
        if (OfflineConfig.getInstance().getPageManager().isInUse(projectName)) {
            markNewOffFileVersionToReplace();
            return false;
        }
        File newDir = new File(bisDir, "new");
        if (!newDir.exists()) {
            return false;
        }
        File cur = new File(bisDir, "cur");
        FileUtils.deleteDir(new File(bisDir, "old"));
        if (cur.exists()) {
            FileUtils.rename(cur, "old");
        }
        return FileUtils.rename(newDir, "cur");
    }

    public static void markNewOffFileVersionToReplace() {
        replacePending = true;
    }
}
