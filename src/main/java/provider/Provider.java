/*
 * A single-method interface: callers get the value through get, which takes no arguments.
 */
package provider;

/**
 * Provides one value.
 */
public interface Provider {

    Object get();
}
