package transportstore;

import tasks.ErrorAndResponseMarker;

/** Stands in for Firebase datatransport's EventStore critical section (renamed package). */
public interface EventStore {

    /**
     * In datatransport runCriticalSection belongs to SynchronizationGuard, not EventStore.
     */
    Object runCriticalSection(ErrorAndResponseMarker section);
}
