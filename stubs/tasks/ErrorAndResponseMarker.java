package tasks;

import transportmodel.EventPayload;
import transportmodel.HitTaskResult;
import transportscheduler.TransportRuntime;

/** Stands in for Firebase datatransport's critical-section lambda of DefaultScheduler (kind 4). */
public final class ErrorAndResponseMarker {

    public final TransportRuntime runtime;
    public final HitTaskResult context;
    public final EventPayload payload;
    public final int kind;

    /**
     * Only holds the captured values; datatransport's lambda does its work in execute.
     */
    public ErrorAndResponseMarker(TransportRuntime runtime, HitTaskResult context, EventPayload payload, int kind) {
        this.runtime = runtime;
        this.context = context;
        this.payload = payload;
        this.kind = kind;
    }
}
