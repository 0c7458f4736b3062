/*
 * Stand-in: a renamed dependency-injection type, the service that MultiTypeHandler's factory kind
 * (createPair) builds.
 */
package service;

import data.DataSource;
import scheduling.Scheduler;

/**
 * A service bound to its data source and scheduler.
 */
public final class BoundService {

    public final DataSource source;
    public final Scheduler scheduler;

    public BoundService(DataSource source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }
}
