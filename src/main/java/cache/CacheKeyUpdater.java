/*
 * One callback that folds an option value, together with the key bytes, into a MessageDigest that
 * is building a cache key.
 */
package cache;

import java.security.MessageDigest;

/**
 * Adds an option's value to a cache key's digest.
 */
public interface CacheKeyUpdater {

    void update(byte[] keyBytes, Object value, MessageDigest digest);
}
