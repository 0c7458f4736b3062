/*
 * Two callbacks the error dialog calls on the upload session, one for each button.
 */
package app.upload;

/**
 * The upload session as its error dialog (WebDialog kind 0) sees it: one button closes it, the
 * other confirms.
 */
public interface ExportHost {

    void dismiss();

    void confirm();
}
