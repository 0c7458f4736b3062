package functions;

/** Stands in for Kotlin's kotlin.jvm.functions.Function2 (renamed package). */
public interface Function2 {
    Object invoke(Object p1, Object p2);
}
