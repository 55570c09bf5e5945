/*
 * Forwards load reports to the LoadMonitor held by OfflineConfig. Load errors and load successes
 * go under fixed type keys, and reportLog uses a type the caller gives. The monitor is looked up
 * again on every call, so a monitor set or replaced later is used from then on.
 */
package app.offline.monitor;

import com.google.gson.Gson;
import com.obdatix.offline.info.ReportLog;

import app.offline.OfflineConfig;
import app.offline.flow.FlowParams;
import app.offline.monitor.listener.LoadMonitor;

public class LoadMonitorReporter {
    public static final Gson GSON = new Gson();

    public static void monitorLoadTime(String originUrl, String bisName, boolean isOffline, long startTime, String resultCode) {
        // 空实现
    }

    public static void reportFlowParams(FlowParams params) {
        // 空实现
    }

    public static void reportLoadError(ReportLog reportLog) {
        LoadMonitor monitor = OfflineConfig.getInstance().getMonitor();
        // With no monitor registered, the report is dropped without error.
        if (monitor == null) {
            return;
        }
        monitor.report("h5_load_error", reportLog);
    }
    public static void reportLoadFinish(ReportLog reportLog) {
        LoadMonitor monitor = OfflineConfig.getInstance().getMonitor();
        if (monitor == null) {
            return;
        }
        monitor.report("h5_load_success", reportLog);
    }

    public static void reportLog(String type, ReportLog reportLog) {
        LoadMonitor monitor = OfflineConfig.getInstance().getMonitor();
        if (monitor == null) {
            return;
        }
        monitor.report(type, reportLog);
    }
}
