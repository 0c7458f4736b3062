package scheduling;

/**
 * Runs a service's work.
 */
public interface Scheduler {
}
