/*
 * Routes the offline module's log calls to a local sink and to a remote upload through
 * LogUploader. Each message first goes to a print helper. The helper writes to the debug logger
 * when one is installed; otherwise it buffers the message in tempLogs only while OfflineConfig
 * reports debug mode, and otherwise drops it. Error and info messages are also uploaded as H5Log
 * reports, while debug messages stay local. setDebugLogger installs the sink, registers a one-time
 * JsBridge listener that feeds bridge logs into the same print helpers, and passes the sink on to
 * OfflineConfig.
 */
package app.offline.log;

import com.obdatix.offline.info.ReportLog;

import app.jsbridge.log.JsBridgeHost;
import app.offline.OfflineConfig;
import app.log.LogEntry;
import app.offline.util.ErrorStrings;

import java.util.ArrayList;
import java.util.List;

public class H5Logger {
    /**
     * Buffer created lazily on the first buffered entry, so getTempLogs returns null until then;
     * it only fills while no debug logger is set and debug mode is on.
     */
    public static List<LogEntry> tempLogs;
    /**
     * When non-null, every print helper writes here instead of buffering.
     */
    public static LogSink debugLogger;
    /**
     * Created only on the first setDebugLogger call and kept afterwards, so the bridge host gets a
     * single listener however often the logger is replaced.
     */
    public static JsBridgeHost.JsBridgeLogListener reportListener;

    public static void addTempLog(int level, String tag, String msg) {
        if (tempLogs == null) {
            tempLogs = new ArrayList<>();
        }
        tempLogs.add(new LogEntry(level, tag, msg));
    }

    /**
     * Upload levels are 0 for errors and 2 for info; d() prints locally and uploads nothing.
     */
    public static final LogSink defaultLogger = new LogSink() {

        @Override
        public void d(String tag, String msg) {
            printD(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            printE(tag, msg);
            LogUploader.addLog(new ReportLog(H5LogEvents.H5_LOG_TYPE)
                    .appendMsg(msg)
                    .appendLevel(0));
        }

        @Override
        public void i(String tag, String msg) {
            printI(tag, msg);
            LogUploader.addLog(new ReportLog(H5LogEvents.H5_LOG_TYPE)
                    .appendMsg(msg)
                    .appendLevel(2));
        }

        @Override
        public void e(String tag, Throwable throwable) {
            // The local line carries only the throwable's message, while the upload carries the
            // string ErrorStrings builds from the whole throwable.
            printE(tag, throwable.getMessage());
            LogUploader.addLog(new ReportLog(H5LogEvents.H5_LOG_TYPE)
                    .appendMsg(ErrorStrings.getErrorString(throwable))
                    .appendLevel(0));
        }
    };


    public static void d(String tag, String msg) {
        defaultLogger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        defaultLogger.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        defaultLogger.e(tag, msg);
    }

    public static void e(String tag, Throwable throwable) {
        defaultLogger.e(tag, throwable);
    }

    /**
     * Prints the report's string form at debug level with an empty tag, then uploads the report
     * unchanged.
     */
    public static void reportLog(ReportLog reportLog) {
        printD("", reportLog.toString());
        LogUploader.addLog(reportLog);
    }

    /**
     * Buffered levels are 2 here, 0 in printE and 1 in printI; with a debug logger set, nothing is
     * buffered.
     */
    public static void printD(String tag, String msg) {
        if (isLogDebug()) {
            debugLogger.i(tag, msg);
        } else if (OfflineConfig.getInstance().isDebug()) {
            addTempLog(2, tag, msg);
        }
    }

    public static void printE(String tag, String msg) {
        if (isLogDebug()) {
            debugLogger.i(tag, msg);
        } else if (OfflineConfig.getInstance().isDebug()) {
            addTempLog(0, tag, msg);
        }
    }

    public static void printI(String tag, String msg) {
        if (isLogDebug()) {
            debugLogger.i(tag, msg);
        } else if (OfflineConfig.getInstance().isDebug()) {
            addTempLog(1, tag, msg);
        }
    }


    public static boolean isLogDebug() {
        return debugLogger != null;
    }

    public static void setDebugLogger(LogSink logger) {
        /**
         * 给H5Logger一个方法回调：外部用此方法设置一个logger
         */
        debugLogger = logger;
        if (reportListener == null) {
            reportListener = info ->
            {
                // Bridge entries of level 0 take the error path and every other level the debug
                // path; both only print, so bridge logs are never uploaded.
                if (info.level == 0) {
                    printE("JSBridgeLog", info.msg);
                } else {
                    printD("JSBridgeLog", info.msg);
                }
            };

            JsBridgeHost.registerLogReportListener(reportListener);
        }

        // Passing null clears the local sink but leaves the bridge listener registered.
        OfflineConfig.getInstance().setLogger(logger);
    }

    /**
     * Empties the list in place and keeps the same instance; does nothing if no entry was ever
     * buffered.
     */
    public static void resetTempLogs() {
        if (tempLogs != null) {
            tempLogs.clear();
        }
    }

    public static List<LogEntry> getTempLogs() {
        return tempLogs;
    }
}
