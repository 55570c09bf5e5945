/*
 * Installs a LoadMonitor on the OfflineConfig singleton. Summary metrics go to the debug log, and
 * reports are queued for upload.
 */
package app.common.base.web;

import android.content.Context;

import com.obdatix.offline.info.ReportLog;

import java.util.HashMap;

import app.offline.OfflineConfig;
import app.offline.log.LogFacade;
import app.offline.log.LogUploader;
import app.offline.monitor.listener.LoadMonitor;

/** Hands the offline web views' load reports to the log uploader. */
public class WebEventInterceptor {
    public static void interceptWebEventListener(Context context) {
        // Replaces any monitor set earlier.
        OfflineConfig.getInstance().setMonitor(new LoadMonitor() {
            @Override
            public void monitorSummary(String key, float value, HashMap<String, Object> params, String bisName) {
                // For example, key "load" with value 1.5 logs "load=1.5" under the page's business
                // name.
                LogFacade.logDebug(bisName, key + "=" + value);
            }

            @Override
            public void report(String type, ReportLog reportLog) {
                // Every report is queued whatever its type, since the type argument is not read.
                LogUploader.addLog(reportLog);
            }
        });
    }
}
