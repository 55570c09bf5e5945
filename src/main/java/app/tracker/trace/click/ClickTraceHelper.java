package app.tracker.trace.click;

import java.util.Map;

/** Keeps the last click that ClickTracker recorded, for pages that ask where they came from. */
public class ClickTraceHelper {
    private static ClickTrace lastClickTrace;

    public static ClickTrace getLastClickTrace() {
        return lastClickTrace;
    }

    public static void setLastClickTrace(ClickTrace trace) {
        lastClickTrace = trace;
    }

    public static class ClickTrace {
        public String remark;
        public String page_args;
        public String algorithmStrategyId;
        public String ptpModParam;
        public Map<String, Object> distinctFields;
    }
}
