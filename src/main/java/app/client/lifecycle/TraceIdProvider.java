/*
 * Creates one random UUID per provider instance and returns that same value on every call.
 */
package app.client.lifecycle;

import java.util.UUID;

import app.kit.trace.TraceHelper;

/** A trace id per app session. */
public class TraceIdProvider implements TraceHelper.TraceIdHelper {
    private final String traceId = UUID.randomUUID().toString();

    @Override
    public String traceId() {
        return traceId;
    }
}
