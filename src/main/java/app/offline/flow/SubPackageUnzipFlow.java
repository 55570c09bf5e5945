/*
 * Unzips each downloaded sub-package of a project into the project's sub-package unzip directory,
 * as one ResourceFlow step. A null or empty upgrade list skips straight to onNext. Otherwise
 * timing starts through the report params. For each module, the downloaded archive is located, any
 * earlier unzipped copy is removed, and the archive is extracted and then deleted. The first
 * missing archive or IOException stops the loop, reports UnzipFailure and ends the flow in error.
 * Modules already extracted before that point stay in place. Only when every module succeeds does
 * unZipEnd record success and the flow move on.
 */
package app.offline.flow;

import com.obdatix.offline.flow.resource.ResourceFlow;
import com.obdatix.offline.info.OfflineModuleInfo;
import com.obdatix.offline.info.ReportLog;

import app.offline.log.LogFacade;
import app.offline.util.BisPathUtils;
import app.offline.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 解压分包
 */
public class SubPackageUnzipFlow implements ResourceFlow.Processor {

    public static final String TAG = "e";

    public final ResourceFlow flow;

    public SubPackageUnzipFlow(ResourceFlow flow) {
        this.flow = flow;
    }

    @Override
    public void process() throws ResourceFlow.FlowException {
        List<OfflineModuleInfo> upgradePkgNameList = flow.getUpgradePkgNameList();
        String projectName = flow.getPackageInfo().name;
        if (upgradePkgNameList == null || upgradePkgNameList.isEmpty()) {
            LogFacade.i(TAG, projectName + "没有要解压替换的分包");
            flow.onNext();
            return;
        }

        LogFacade.i(TAG, projectName + "离线包进入解压流程，待解压分包个数：" + upgradePkgNameList.size());

        if (!upgradePkgNameList.isEmpty()) {
            // Stays true only if the loop runs to the end without a break.
            boolean isSuccess = true;
            String subPkgUnzipPath = BisPathUtils.getSubPkgUnzipPath(projectName);
            flow.getReportParams().unZipStart();
            for (OfflineModuleInfo modulePkgInfo : upgradePkgNameList) {
                // The archive is found by its download file name, while the extracted copy is
                // found by its separate unzip file name.
                File file = BisPathUtils.getSubPkgDownloadFile(projectName, modulePkgInfo.getDownloadFileName());
                if (!file.exists()) {
                    LogFacade.report(new ReportLog("UnzipFailure")
                            .appendProjectName(projectName)
                            .appendMsg(modulePkgInfo.getDownloadFileName() + "分包不存在，所有已下载的分包都不解压替换")
                            .appendPath(file.getAbsolutePath())
                            .appendUrl(flow.getPackageInfo().getUrl())
                            .appendLevel(0));
                    isSuccess = false;
                    break;
                }
                // The path is joined by plain string concatenation, with no separator added.
                File unzippedFile = new File(subPkgUnzipPath + modulePkgInfo.getUnzipFileName());
                // Removing the earlier copy keeps files from a previous unzip from mixing with the
                // new contents.
                if (unzippedFile.exists()) {
                    FileUtils.deleteFile(unzippedFile);
                    LogFacade.i(TAG, "删除已下载解压的分包" + modulePkgInfo.getUnzipFileName());
                }
                try {
                    FileUtils.unzipFile(file.getAbsolutePath(), subPkgUnzipPath);
                    // The archive is deleted only after a successful extract. The delete result is
                    // only logged, so a failed delete does not fail the step.
                    boolean deleted = FileUtils.deleteFile(file);
                    LogFacade.report(new ReportLog("UnzipSuccess")
                            .appendProjectName(projectName)
                            .appendDuration(flow.getReportParams().getUnzipTime())
                            .appendUrl(flow.getPackageInfo().getUrl())
                            .appendMsg(modulePkgInfo.name + "分包解压成功，删除压缩包：" + deleted)
                            .appendLevel(2));
                } catch (IOException e) {
                    LogFacade.report(new ReportLog("UnzipFailure")
                            .appendProjectName(projectName)
                            .appendMsg(modulePkgInfo.name + "分包解压失败：" + e.getMessage())
                            .appendPath(file.getAbsolutePath())
                            .appendUrl(flow.getPackageInfo().getUrl())
                            .appendLevel(0));
                    isSuccess = false;
                    break;
                }
            }
            // The unzip timing is closed on both outcomes, so getUnzipTime covers the whole loop.
            if (isSuccess) {
                flow.getReportParams().unZipEnd(true, "");
                flow.onNext();
            } else {
                flow.getReportParams().unZipEnd(false, "离线包分包解压失败");
                flow.onError(new RuntimeException(projectName + "离线包分包解压失败"));
            }
        }

    }
}
