/*
 * Has a private constructor and one static instance, so callers can pass only DEFAULT or null.
 */
package loader;

/**
 * The settings of a resource loader; DEFAULT is the only one.
 */
public final class ResourceLoaderConfig {

    public static final ResourceLoaderConfig DEFAULT = new ResourceLoaderConfig();

    private ResourceLoaderConfig() {
    }
}
