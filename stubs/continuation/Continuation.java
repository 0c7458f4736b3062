package continuation;

/** Stands in for Kotlin's kotlin.coroutines.Continuation (renamed package). */
public interface Continuation {
}
