package transportbackend;

/** Stands in for Firebase datatransport's TransportBackend (renamed package). */
public interface TransportBackend {
}
