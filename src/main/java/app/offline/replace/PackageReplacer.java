/*
 * Swaps the project's directories through OfflineReplaceUtils, then records the version in
 * NewConfigStore only when the swap succeeded.
 */
package app.offline.replace;

import com.obdatix.offline.info.NewOffPkgInfo;

import java.io.File;

import app.offline.config.NewConfigStore;
import app.offline.util.BisPathUtils;
import app.offline.util.OfflineReplaceUtils;

/** Makes an unpacked package version current and records it. */
public class PackageReplacer {
    private final NewOffPkgInfo info;

    public PackageReplacer(NewOffPkgInfo info) {
        this.info = info;
    }

    public boolean replace() {
        // On false, a page was open or no unpacked package was found, and the stored current
        // version stays as it was.
        if (!OfflineReplaceUtils.replaceOrMark(info.projectName, new File(BisPathUtils.getBisDir(info.projectName)))) {
            return false;
        }
        NewConfigStore.getInstance().replaceNewConfig(info);
        return true;
    }
}
