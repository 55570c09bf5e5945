/*
 * Hands one exposure event to the shared TraceHelper instance for upload.
 */
package app.common.base.track.exposure;

import com.qtshe.qtracker.entity.EventEntity;

import app.kit.trace.TraceHelper;

public class ExposureTracker {
    public static void traceExposureEvent(EventEntity entity) {
        TraceHelper.getInstance().uploadEventNow(entity);
    }
}
