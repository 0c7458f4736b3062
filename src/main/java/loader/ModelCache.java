/*
 * Carries a size limit, fixed at construction, for a model cache.
 */
package loader;

/**
 * A cache of models, of at most size entries.
 */
public final class ModelCache {

    public final long size;

    public ModelCache(long size) {
        this.size = size;
    }
}
