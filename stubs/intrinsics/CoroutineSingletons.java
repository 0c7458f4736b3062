package intrinsics;

/** Stands in for Kotlin's kotlin.coroutines.intrinsics.CoroutineSingletons (renamed package). */
public enum CoroutineSingletons {
    COROUTINE_SUSPENDED
}
