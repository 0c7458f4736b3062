package transportmodel;

/** Stands in for Firebase datatransport's TransportContext (renamed package). */
public class HitTaskResult {

    /**
     * A public mutable field here; TransportContext gives it through getBackendName.
     */
    public String backendName;
}
