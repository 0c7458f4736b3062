/*
 * Abstracts where a named file's bytes come from; callers must handle a null stream.
 */
package filetype;

import java.io.InputStream;

/**
 * Opens the stream of a named file; null when it has none.
 */
public interface StreamOpener {

    InputStream openStream(String name);
}
