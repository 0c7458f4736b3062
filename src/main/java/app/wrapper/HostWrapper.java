package app.wrapper;

/**
 * Holds the upload's ExportHost.
 */
public class HostWrapper {

    public Object host;
}
