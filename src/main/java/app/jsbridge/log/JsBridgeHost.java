/*
 * A static registry of bridge log listeners. report builds one LogInfo and passes it to each
 * listener registered at that moment.
 */
package app.jsbridge.log;

import java.util.ArrayList;
import java.util.List;

/** Where the bridge reports its own log lines (level 0 is an error). */
public class JsBridgeHost {
    private static final List<JsBridgeLogListener> listeners = new ArrayList<>();

    public static void registerLogReportListener(JsBridgeLogListener listener) {
        listeners.add(listener);
    }

    public static void report(int level, String msg) {
        // The same LogInfo instance goes to every listener in one report.
        LogInfo info = new LogInfo();
        info.level = level;
        info.msg = msg;
        // Iterating a copy lets a listener register another during the loop without breaking it.
        // The newly added listener is called only from the next report.
        for (JsBridgeLogListener listener : new ArrayList<>(listeners)) {
            listener.onLog(info);
        }
    }

    public static class LogInfo {
        public int level;
        public String msg;
    }

    public interface JsBridgeLogListener {
        void onLog(LogInfo info);
    }
}
