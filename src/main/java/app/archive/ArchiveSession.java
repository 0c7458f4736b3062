package app.archive;

/**
 * The order's local session. A CopyTask copying an HTML5 product (mode 0) reports to it when the
 * copy starts and when it is cancelled; the session itself does nothing on either.
 */
public class ArchiveSession {

    public void onTaskStarted() {
    }

    public void onTaskCancelled() {
    }
}
