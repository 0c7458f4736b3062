package factory;

import provider.Provider;

/**
 * A provider that makes its value.
 */
public interface Factory extends Provider {
}
