package fenralix.app;

import app.download.DrawableLoadTask;

/**
 * The home screen's product menu. The mask product first checks its design versions against the
 * server's (DrawableLoadTask mode 1).
 */
public class NameStickerViewHolder {
    public final MainHomeActivity activity;

    public NameStickerViewHolder(MainHomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the product of the menu's code, whose designs the server has at version; the mask
     * reads its versions from its own config instead.
     */
    public void open(String code, int version) {
        if (code.equals("mask")) {
            new DrawableLoadTask(this, code).execute();
        }
    }
}
