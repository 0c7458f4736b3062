package fenralix.app;

import api.ResultHandler;

/**
 * Gets the outcome of an upload call.
 */
public interface UploadResultHandler extends ResultHandler {
}
