package schema;

/**
 * The second key of a schema cache.
 */
public interface SchemaKey {
}
