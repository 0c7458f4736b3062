package descriptors;

/**
 * Describes a serialized type; the first key of a schema cache.
 */
public interface Descriptor {
}
