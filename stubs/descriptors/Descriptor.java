/*
 * Stand-in: kotlinx-serialization's SerialDescriptor under a renamed package, the key type of
 * MultiTypeHandler's schema cache kind.
 */
package descriptors;

/**
 * Describes a serialized type; the first key of a schema cache.
 */
public interface Descriptor {
}
