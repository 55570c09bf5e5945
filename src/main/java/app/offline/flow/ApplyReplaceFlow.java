/*
 * Moves an unzipped package from the project's "new" directory into use, as one step of a
 * ResourceFlow. process reads the update and project info from the shared flow. It then either
 * swaps the directories itself, when a forced refresh is requested, or hands the project directory
 * to OfflineReplaceUtils.replaceOrMark. A replacement that goes through records the update in
 * NewConfigStore; when replaceOrMark returns false, the update is cached in OffConfigCache
 * instead. Whichever branch runs, the flow advances with onNext unless an exception is thrown,
 * which ends it through onError.
 */
package app.offline.flow;

import com.obdatix.offline.flow.resource.ResourceFlow;
import com.obdatix.offline.info.OffPkgInfo;
import com.obdatix.offline.info.OfflineProjectInfo;
import com.obdatix.offline.info.OfflineUpdateInfo;

import app.offline.OfflineConfig;
import app.offline.config.NewConfigStore;
import app.offline.config.OffConfigCache;
import app.offline.util.BisPathUtils;
import app.offline.util.ErrorStrings;
import app.offline.util.FileUtils;
import app.offline.util.OfflineReplaceUtils;

import java.io.File;

/**
 * 替换离线包文件流程
 */
public class ApplyReplaceFlow implements ResourceFlow.Processor {

    public static final String TAG = "ReplaceResFlow";

    public final ResourceFlow flow;

    public ApplyReplaceFlow(ResourceFlow flow) {
        this.flow = flow;
    }

    @Override
    public void process() throws ResourceFlow.FlowException {
        try {
            OfflineUpdateInfo offlineUpdateInfo = flow.getUpdateInfo();
            OfflineProjectInfo project = flow.getPackageInfo();
            String name = project.getProjectName();
            String newPath = ErrorStrings.appendUnsafeString(BisPathUtils.getBisDir(name), File.separator, "new");
            String distDir = BisPathUtils.getBisDir(name);
            // Forced refresh swaps the directories directly: "cur" becomes "old", "new" becomes
            // "cur", the new version is recorded, and then the pages are reloaded.
            if (project.isForceRefresh()) {
                File curDir = new File(ErrorStrings.appendUnsafeString(distDir, File.separator, "cur"));
                // On a first install there may be no cur directory, so the rename to old is
                // skipped.
                if(curDir.exists()){
                    FileUtils.rename(curDir, "old");
                }
                FileUtils.rename(new File(newPath), "cur");
                NewConfigStore.getInstance().replaceNewConfig(OffPkgInfo.trans(offlineUpdateInfo));
                OfflineConfig.getInstance().getPageManager().reload(name);
            } else {
                // replaceOrMark gets the project directory, and its boolean decides whether the
                // update is recorded now or cached for later.
                if (OfflineReplaceUtils.replaceOrMark(name, new File(distDir))) {
                    NewConfigStore.getInstance().replaceNewConfig(OffPkgInfo.trans(offlineUpdateInfo));
                } else {
                    // The flag passed here is true, while ReplaceFlow caches with false.
                    OffConfigCache.getInstance().cacheNewOffConfig(offlineUpdateInfo, true);
                }
            }
            flow.onNext();
        } catch (Exception e) {
            // Catches failures from the renames, the config stores and the page reload alike.
            flow.onError(e);
        }
    }

}
