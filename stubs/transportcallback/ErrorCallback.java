package transportcallback;

/** Stands in for Firebase datatransport's TransportScheduleCallback (renamed package). */
public interface ErrorCallback {

    /**
     * Named onScheduled here, where datatransport's TransportScheduleCallback method is
     * onSchedule.
     */
    void onScheduled(Exception error);
}
