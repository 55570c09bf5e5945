/*
 * Runs the package replacement step of a ResourceFlow unless the project's pages are in use. When
 * the page manager reports the project as in use, the new file version is marked for replacement,
 * the update info is cached with the flag false, and the flow ends in error. Otherwise a
 * PackageReplacer built from the update info does the work. Its boolean result picks between
 * onNext and onError.
 */
package app.offline.flow;

import com.obdatix.offline.flow.resource.ResourceFlow;
import com.obdatix.offline.info.NewOffPkgInfo;
import com.obdatix.offline.info.OffPkgInfo;
import com.obdatix.offline.info.OfflineModuleInfo;

import app.offline.OfflineConfig;
import app.offline.config.OffConfigCache;
import app.offline.log.LogFacade;
import app.offline.replace.PackageReplacer;
import app.offline.util.OfflineReplaceUtils;

import java.util.List;

public class ReplaceFlow implements ResourceFlow.Processor {

    public static final String TAG = "ReplaceResFlow";

    public final ResourceFlow flow;

    public ReplaceFlow(ResourceFlow flow) {
        this.flow = flow;
    }

    @Override
    public void process() {
        final String projectName = flow.getUpdateInfo().project.name;
        try {
            PackageReplacer replacer;
            List<OfflineModuleInfo> upgradePkgNameList = flow.getUpgradePkgNameList();
            // The in-use branch returns, so replacer is always assigned by the time replace is
            // reached.
            if (OfflineConfig.getInstance().getPageManager().isInUse(projectName)) {
                OfflineReplaceUtils.markNewOffFileVersionToReplace();
                //离线包使用中不处理
                OffConfigCache.getInstance().cacheNewOffConfig(flow.getUpdateInfo(), false);
                flow.onError(new RuntimeException(projectName + "离线包使用中，未替换"));
                return;
            } else {
                // The list is only logged here; a null list skips the log but not the replacement.
                if (upgradePkgNameList != null) {
                    LogFacade.d(TAG, projectName + "离线包进入替换流程，待替换分包个数：" + upgradePkgNameList.size());
                }
                replacer = new PackageReplacer(OffPkgInfo.trans(flow.getUpdateInfo(), new NewOffPkgInfo()));
            }
            // onNext is reached only when replace reports success; otherwise the flow ends in error.
            if (replacer.replace()) {
                flow.onNext();
            } else {
                flow.onError(new RuntimeException(projectName + "离线包替换失败"));
            }
        } catch (Exception e) {
            // Also catches failures from converting the update info and from replace itself.
            flow.onError(e);
        }
    }

}
