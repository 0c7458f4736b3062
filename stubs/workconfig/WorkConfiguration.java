package workconfig;

/** Stands in for WorkManager's Configuration (renamed package). */
public class WorkConfiguration {
}
