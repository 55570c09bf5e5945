/*
 * Extracts a downloaded full-package zip into the project's "new" directory, as one ResourceFlow
 * step. Extraction first goes to a scratch "temp" directory. Only after that succeeds is the old
 * "new" directory deleted and temp renamed to "new", so a failed unzip leaves the previous "new"
 * as it was. The zip is deleted only after success has been reported. Both outcomes are timed and
 * reported before the flow moves on or errors.
 */
package app.offline.flow;

import com.obdatix.offline.flow.resource.ResourceFlow;
import com.obdatix.offline.info.ReportLog;

import app.offline.monitor.LoadMonitorReporter;
import app.offline.util.BisPathUtils;
import app.offline.util.ErrorStrings;
import app.offline.util.FileUtils;

import java.io.File;

/**
 * 离线包zip解压缩过程
 */
public class UnzipFlow implements ResourceFlow.Processor {

    public static final String TAG = "d";

    public final ResourceFlow flow;

    public UnzipFlow(ResourceFlow flow) {
        this.flow = flow;
    }

    @Override
    public void process() throws ResourceFlow.FlowException {
        // Declared outside the try so the failure report can include the zip path; it is still
        // null if the failure happens before the path is built.
        String zipFilePath = null;
        try {
            String projectName = flow.getPackageInfo().getProjectName();
            String tempDir = ErrorStrings.appendUnsafeString(BisPathUtils.getBisDir(projectName), File.separator, "temp");
            String dstDir = ErrorStrings.appendUnsafeString(BisPathUtils.getBisDir(projectName), File.separator, "new");

            flow.getReportParams().unZipStart();
            File tempFile = new File(tempDir);
            File dstFile = new File(dstDir);
            //删除上一次的temp文件
            FileUtils.deleteDir(tempFile);

            //解压缩zip文件到temp
            zipFilePath = ErrorStrings.appendUnsafeString(BisPathUtils.getBisDir(projectName), File.separator, "" + flow.getUpdateInfo().id, ".zip");
            // The zip is named after the update id, so id 42 gives <bis dir>/42.zip.
            FileUtils.unzipFile(zipFilePath, tempDir);

            // Deleting the old "new" directory first lets the rename of temp take that name.
            FileUtils.deleteDir(dstFile);
            FileUtils.rename(tempFile, "new");
            flow.getReportParams().unZipEnd(true, "");
            LoadMonitorReporter.reportLog("unzipSuccess", new ReportLog("UnzipSuccess")
                    .appendProjectName(projectName)
                    .appendDuration(flow.getReportParams().getUnzipTime())
                    .appendPath(tempFile.getAbsolutePath())
                    .appendUrl(flow.getPackageInfo().getUrl())
                    .appendLevel(2));
            FileUtils.deleteFile(new File(zipFilePath));
            flow.onNext();
        } catch (Exception e) {
            String msg = ErrorStrings.getErrorString(e);
            flow.getReportParams().unZipEnd(false, msg);
            LoadMonitorReporter.reportLog("unzipSuccess", new ReportLog("UnzipFailure")
                    .appendProjectName(flow.getPackageInfo().getProjectName())
                    .appendDuration(flow.getReportParams().getUnzipTime())
                    .appendMsg(msg)
                    .appendPath(zipFilePath)
                    .appendUrl(flow.getPackageInfo().getUrl())
                    .appendLevel(0));
            // The zip is not deleted on this path.
            flow.onError(e);
        }
    }

}
