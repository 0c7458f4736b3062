package app.work;

import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;

import java.util.List;

import workconfig.WorkConfiguration;

/**
 * Stands in for WorkManager's Schedulers (androidx.work.impl.Schedulers under a renamed package):
 * it hands on to work-runtime's.
 */
public final class WorkSchedulers {

    public static void schedule(WorkConfiguration configuration, WorkDatabase database, List schedulers) {
        Schedulers.schedule(configuration.configuration, database, schedulers);
    }
}
