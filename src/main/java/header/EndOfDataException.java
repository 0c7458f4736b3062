/*
 * Signals a read past the end of header data, always with the same fixed message.
 */
package header;

import java.io.IOException;

/**
 * A read past the end of the data.
 */
public class EndOfDataException extends IOException {

    public EndOfDataException() {
        super("Unexpectedly reached end of data");
    }
}
