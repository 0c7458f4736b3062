package app.work;

/** Stands in for WorkManager's Scheduler (androidx.work.impl.Scheduler under a renamed package). */
public interface WorkStep {

    void cancel(String workSpecId);
}
