package transportsync;

/** Stands in for Firebase datatransport's SynchronizationGuard (renamed package). */
public interface SynchronizationGuard {
}
