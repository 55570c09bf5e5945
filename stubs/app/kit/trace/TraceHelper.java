// Stand-in for the behaviour-tracking service: keeps its config and the events it is asked to upload.
package app.kit.trace;

import android.content.Context;

import com.qtshe.qtracker.entity.EventEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.net.ApiFactory;

public class TraceHelper {
    private static final TraceHelper INSTANCE = new TraceHelper();
    private static TraceIdHelper traceIdHelper;
    public static Config config;

    public final List<EventEntity> uploaded = new ArrayList<>();
    public boolean sendingHeartBeats;
    public String lon, lat;
    private final Builder builder = new Builder();
    private final String sessionId = UUID.randomUUID().toString();

    public static TraceHelper getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, Config traceConfig) {
        config = traceConfig;
    }

    public static void setTraceIdHelper(TraceIdHelper helper) {
        traceIdHelper = helper;
    }

    public static String getCurrentPageId() {
        return traceIdHelper == null ? "" : traceIdHelper.traceId();
    }

    public static String getCurrentPageReferId() {
        return getCurrentPageId();
    }

    public static PageTraceManager getPageTraceManager() {
        return new PageTraceManager();
    }

    public Builder getBuilder() {
        return builder;
    }

    public String getSessionId(Context context) {
        return sessionId;
    }

    public void startSendHeartBeats() {
        sendingHeartBeats = true;
    }

    public void stopSendHeartBeats() {
        sendingHeartBeats = false;
    }

    public void uploadEventNow(EventEntity entity) {
        uploaded.add(entity);
    }

    public void setLonAndLat(String lon, String lat) {
        this.lon = lon;
        this.lat = lat;
    }

    public interface TraceIdHelper {
        String traceId();
    }

    public interface ErrorListener {
        void onError(String msg, int code);

        void onNextError(String msg, int code);
    }

    public static class PageTraceManager {
        public String getTopRefNode() {
            return getCurrentPageReferId();
        }
    }

    public static class Builder {
        private EventEntity startPosition;

        public EventEntity getStartPosition() {
            return startPosition;
        }

        public void setStartPosition(EventEntity startPosition) {
            this.startPosition = startPosition;
        }
    }

    public static class Config {
        public ApiFactory.NetworkConfig networkConfig;
        public int minPostEventSize, maxOnceRequestEventCount, maxWaitTime;
        public long heartBeatsTime, sessionTimeout;
        public boolean debug;
        public ErrorListener errorListener;

        public Config setDHBuilder(ApiFactory.NetworkConfig v) { networkConfig = v; return this; }
        public Config setMinPostEventSize(int v) { minPostEventSize = v; return this; }
        public Config setMaxOnceRequestEventCount(int v) { maxOnceRequestEventCount = v; return this; }
        public Config setMaxWaitTime(int v) { maxWaitTime = v; return this; }
        public Config setHeartBeatsTime(long v) { heartBeatsTime = v; return this; }
        public Config setSessionTimeout(long v) { sessionTimeout = v; return this; }
        public Config setDebug(boolean v) { debug = v; return this; }
        public Config setErrorListener(ErrorListener v) { errorListener = v; return this; }
    }
}
