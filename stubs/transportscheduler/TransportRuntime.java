package transportscheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import transportbackend.TransportBackend;
import transportsync.SynchronizationGuard;

/** Stands in for Firebase datatransport's DefaultScheduler (renamed package). */
public class TransportRuntime {

    public static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());
    /**
     * A plain map here, where DefaultScheduler asks a BackendRegistry for backends by name.
     */
    public final Map<String, TransportBackend> backendRegistry = new HashMap<>();
    public SynchronizationGuard guard;
}
