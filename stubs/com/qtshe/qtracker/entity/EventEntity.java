// Stand-in for the behaviour tracker's event entity.
package com.qtshe.qtracker.entity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class EventEntity {
    public static final Map<String, Object> COMMON_DISTINCT_FIELDS = new ConcurrentHashMap<>();
    public static String OVERALL_CONTENTID = "";

    private String positionId;
    private String currentId;
    private String eventId = UUID.randomUUID().toString();
    private int eventType;
    private long duration;
    private long timestamp = System.currentTimeMillis();

    public String getPositionId() { return positionId; }
    public void setPositionId(String positionId) { this.positionId = positionId; }
    public String getCurrentId() { return currentId; }
    public void setCurrentId(String currentId) { this.currentId = currentId; }
    public String getEventId() { return eventId; }
    public void setEventId(String eventId) { this.eventId = eventId; }
    public int getEventType() { return eventType; }
    public void setEventType(int eventType) { this.eventType = eventType; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    public EventEntity copyEvent() {
        EventEntity copy = new EventEntity();
        copy.positionId = positionId;
        copy.currentId = currentId;
        copy.eventId = eventId;
        copy.eventType = eventType;
        copy.duration = duration;
        copy.timestamp = timestamp;
        return copy;
    }

    public static class EventBuider {
        private final EventEntity entity = new EventEntity();

        public EventBuider setThreePositionId(long first, long second, long third) {
            entity.positionId = first + "." + second + "." + third;
            return this;
        }

        public EventBuider setEventType(int type) {
            entity.eventType = type;
            return this;
        }

        public EventBuider setCurrentId(String id) {
            entity.currentId = id;
            return this;
        }

        public EventEntity builder(boolean withCommonFields) {
            return entity;
        }
    }
}
