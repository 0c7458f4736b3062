package app.callback;

/**
 * The upload's callback; wrapper holds the HostWrapper of the upload's ExportHost.
 */
public class UploadCallback {

    public Object wrapper;
}
