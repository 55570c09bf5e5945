/*
 * Receiver for load metrics: monitorSummary takes a keyed float value with parameters and a
 * business name, and report takes a typed ReportLog as sent by LoadMonitorReporter.
 */
package app.offline.monitor.listener;

import com.obdatix.offline.info.ReportLog;

import java.util.HashMap;

public interface LoadMonitor {
    void monitorSummary(String key, float value, HashMap<String, Object> params, String bisName);

    void report(String type, ReportLog reportLog);
}
