/*
 * Stand-in: a renamed dependency-injection type, the dependencies MultiTypeHandler's factory kind
 * reads.
 */
package component;

/**
 * The dependencies of a bound service: its data source and its scheduler.
 */
public final class DependencyHolder {

    public final Object source;
    public final Object scheduler;

    public DependencyHolder(Object source, Object scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }
}
