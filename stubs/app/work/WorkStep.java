package app.work;

import androidx.work.impl.Scheduler;

/** Stands in for WorkManager's Scheduler (androidx.work.impl.Scheduler under a renamed package). */
public interface WorkStep extends Scheduler {
}
