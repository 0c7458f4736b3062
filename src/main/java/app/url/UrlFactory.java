/*
 * Builds the preview upload address of an item. It starts from the fixed endpoint passed to
 * UploadHelper's builder and appends the item's server number, its book type and a caller suffix;
 * the three other methods only forward to previewUrl.
 */
package app.url;

import android.content.Context;

import helper.UploadHelper;
import model.UploadItem;

/**
 * The preview upload URL of an item.
 */
public final class UrlFactory {

    private UrlFactory() {
    }

    public static String previewUrl(Context context, UploadItem item, String suffix) {
        // serverNo and suffix are appended raw, so the suffix must bring its own leading "&" and
        // any encoding it needs.
        return UploadHelper.newUrlBuilder(context, "https://upload.photobook.example//api/upload.class.asp?mode=app_upload_preview_img&server_no=")
                .append(item.serverNo).append("&book_type=").append(item.getBookType(context)).append(suffix).toString();
    }

    public static String buildPreviewUrl(Context context, UploadItem item, String suffix) { return previewUrl(context, item, suffix); }
    public static String build(Context context, UploadItem item, String suffix) { return previewUrl(context, item, suffix); }
    public static String create(Context context, UploadItem item, String suffix) { return previewUrl(context, item, suffix); }
}
