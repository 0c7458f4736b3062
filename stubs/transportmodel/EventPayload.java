package transportmodel;

/** Stands in for Firebase datatransport's EventInternal (renamed package). */
public class EventPayload {
}
