package core;

/** Stands in for Kotlin's kotlin.Unit (renamed package). */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }
}
