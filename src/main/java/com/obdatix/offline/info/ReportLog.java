/*
 * Builds a log record that can be chained: each append stores a named field and returns the same
 * record, and the typed helpers only fix the key. Fields keep the order they were first added in,
 * and appending a key again replaces its value in its first position.
 */
package com.obdatix.offline.info;

import java.util.LinkedHashMap;
import java.util.Map;

/** One H5 log record: a type, a trace id and its fields. */
public class ReportLog {
    private final String type;
    /**
     * Empty rather than null until traceId is called.
     */
    private String traceId = "";
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public ReportLog(String type) {
        this.type = type;
    }

    public ReportLog append(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public ReportLog appendProjectName(String projectName) {
        return append("projectName", projectName);
    }

    public ReportLog appendMsg(String msg) {
        return append("msg", msg);
    }

    public ReportLog appendTitle(String title) {
        return append("title", title);
    }

    public ReportLog appendPath(String path) {
        return append("path", path);
    }

    public ReportLog appendUrl(String url) {
        return append("url", url);
    }

    public ReportLog appendLevel(int level) {
        return append("level", level);
    }

    public ReportLog appendDuration(long duration) {
        return append("duration", duration);
    }

    public ReportLog appendCode(Object code) {
        // Stored as text, so 200 becomes "200" and a null code becomes "null".
        return append("code", String.valueOf(code));
    }

    public ReportLog traceId(String traceId) {
        this.traceId = traceId;
        return this;
    }

    public String getType() {
        return type;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * Returns the record's own map, so changes made through it show in the record and in toString.
     */
    public Map<String, Object> getOfflineBean() {
        return fields;
    }

    @Override
    public String toString() {
        return type + " " + traceId + " " + fields;
    }
}
