/*
 * Static front for logging and report building that delegates each call to H5Logger. logInfo,
 * logError and logDebug are aliases of i, e and d.
 */
package app.offline.log;

import com.obdatix.offline.info.ReportLog;

public class LogFacade {
    public static void i(String tag, String msg) {
        H5Logger.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        H5Logger.e(tag, msg);
    }

    public static void e(String tag, Throwable throwable) {
        H5Logger.e(tag, throwable);
    }

    public static void d(String tag, String msg) {
        H5Logger.d(tag, msg);
    }

    /**
     * 输出对象
     */
    public static ReportLog newLog() {
        return new ReportLog(H5LogEvents.H5_LOG_TYPE);
    }

    public static ReportLog newLog(String type) {
        return new ReportLog(type);
    }

    /**
     * Builds an H5Log report at level 2 with a title and message, using subType as the trace id;
     * the two-argument form below does the same without a title.
     */
    public static ReportLog newLog(String subType,String title, String msg){
        return newLog().appendTitle(title).appendMsg(msg).appendLevel(2).traceId(subType);
    }

    public static ReportLog newLog(String subType,String msg){
        return newLog().appendMsg(msg).appendLevel(2).traceId(subType);
    }

    /**
     * H5Logger prints the report locally and then uploads it.
     */
    public static void report(ReportLog reportLog) {
        H5Logger.reportLog(reportLog);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }
}
