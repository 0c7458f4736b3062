/*
 * Unpacks gzip data. As with GZIPInputStream, the constructor reads the header at once and throws
 * IOException if the stream is not gzip.
 */
package filter;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * The unpacked data of a gzip-packed stream.
 */
public class FilteredInputStream extends GZIPInputStream {

    public FilteredInputStream(InputStream in) throws IOException {
        super(in);
    }
}
