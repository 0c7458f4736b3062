package androidx.lifecycle;

/** Stands in for the lifecycle library's LifecycleOwner under its shrunk name. */
public interface t_2 extends LifecycleOwner {
}
