package transportencoder;

import transportmodel.EventPayload;

/** Stands in for Firebase datatransport's TransportBackend.decorate (renamed package). */
public interface BackendEncoder {

    /**
     * A separate interface here; datatransport declares decorate on TransportBackend itself.
     */
    EventPayload decorate(EventPayload payload);
}
