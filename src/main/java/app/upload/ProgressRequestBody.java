/*
 * Extends MultipartBody with a check that fails the body's write with an IOException once the
 * PreviewUploadTask it was made for reports isCancelled. The request and retry policy are only
 * held alongside, fixed at construction.
 */
package app.upload;

import java.io.IOException;

import app.request.HttpRequest2;
import multipart.MultipartBody;

/**
 * The multipart/form-data body of an upload request, made for one task and one request. It stops
 * writing once its task is cancelled.
 */
public class ProgressRequestBody extends MultipartBody {
    public final PreviewUploadTask task;
    public final HttpRequest2 request;
    public final DefaultRetryPolicy retryPolicy;

    public ProgressRequestBody(PreviewUploadTask task, HttpRequest2 request, DefaultRetryPolicy retryPolicy) {
        this.task = task;
        this.request = request;
        this.retryPolicy = retryPolicy;
    }

    @Override
    protected void beforePart() throws IOException {
        // Throwing here ends the write as an I/O failure, so a cancelled upload stops instead of
        // sending the remaining parts.
        if (task.isCancelled()) {
            throw new IOException("cancelled");
        }
    }
}
