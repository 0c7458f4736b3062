/*
 * Stand-in: kotlinx-serialization's schema cache key under a renamed package (MultiTypeHandler's schema
 * cache kind).
 */
package schema;

/**
 * The second key of a schema cache.
 */
public interface SchemaKey {
}
