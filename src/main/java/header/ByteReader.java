/*
 * Defines big-endian reads for image header parsing: a 16-bit value, an unsigned byte widened to
 * short, bulk reads and skips.
 */
package header;

import java.io.IOException;

/**
 * Reads the bytes of an image header, high byte first.
 */
public interface ByteReader {

    int readInt16() throws IOException;

    short readUnsignedByte() throws IOException;

    /** Copies up to len bytes into bytes; -1 when none was copied. */
    int readBytes(int len, byte[] bytes) throws IOException;

    long skip(long n) throws IOException;
}
