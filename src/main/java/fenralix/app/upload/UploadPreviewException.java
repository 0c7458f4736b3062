/*
 * Reports a preview that could not be drawn. It keeps the UploadItem that failed and a detail text
 * beside the usual message, so the handler can tell which item failed.
 */
package fenralix.app.upload;

import model.UploadItem;

/**
 * A preview of the item could not be drawn.
 */
public class UploadPreviewException extends Exception {
    private final UploadItem item;
    private final String detail;

    public UploadPreviewException(UploadItem item, String detail, String message) {
        super(message);
        this.item = item;
        this.detail = detail;
    }

    public UploadItem getItem() {
        return item;
    }

    public String getDetail() {
        return detail;
    }
}
