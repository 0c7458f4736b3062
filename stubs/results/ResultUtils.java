package results;

/** Stands in for Kotlin's kotlin.ResultKt (renamed package), handing on to the real one. */
public final class ResultUtils {

    private ResultUtils() {
    }

    /** Throws the exception of a failed result. */
    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
