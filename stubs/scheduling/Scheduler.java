/*
 * Stand-in: a renamed dependency-injection type (a bound service's scheduler) of MultiTypeHandler's
 * factory kind.
 */
package scheduling;

/**
 * Runs a service's work.
 */
public interface Scheduler {
}
