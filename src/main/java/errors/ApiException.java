/*
 * Wraps a failure message in an IOException so callers catch it along with their other I/O errors.
 */
package errors;

import java.io.IOException;

/**
 * A server or network failure, handled like a timeout.
 */
public class ApiException extends IOException {
    public ApiException(String message) {
        super(message);
    }
}
