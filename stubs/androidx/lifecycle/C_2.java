package androidx.lifecycle;

/** Stands in for the lifecycle library's Observer under its shrunk name. */
public interface C_2 extends Observer<Object> {
}
