/*
 * Carries a title, held as the exception message, and a separate detail text for an error dialog;
 * getMessageText returns the title unchanged.
 */
package fenralix.app.upload;

/**
 * Stops an upload whose design files are missing; the title and detail go to the error dialog.
 */
public class UploadAbortException extends Exception {
    private final String detail;

    public UploadAbortException(String title, String detail) {
        super(title);
        this.detail = detail;
    }

    public String getMessageText() {
        return getMessage();
    }

    public String getDetail() {
        return detail;
    }
}
