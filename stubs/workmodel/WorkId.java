package workmodel;

/** Stands in for WorkManager's WorkGenerationalId (renamed package). */
public class WorkId {

    public String workSpecId;
}
