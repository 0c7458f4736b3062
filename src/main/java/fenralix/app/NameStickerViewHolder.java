package fenralix.app;

import app.download.BitmapUtil;
import app.download.DrawableLoadTask;
import app.upload.ConfirmDialog;
import common.DiagonalResultEvent;
import common.FrameSelectionInfo;
import common.GalleryLoadTask;
import download.DismissDispatcher;
import fenralix.app.fourcut.FourCutResultEvent;
import fenralix.app.metalframe.MetalFrameResultEvent;
import fenralix.app.photocard.GoodsMenu;
import fenralix.app.photoframe.FrameDismissEvent;
import frames.ImageBinder;
import holder.ActivityHolder;
import prints.BigPrintResultEvent;

/**
 * The home screen's product menu. A product opens once its designs are current: when the server
 * offers a newer design version than the one saved, the update is offered first.
 */
public class NameStickerViewHolder {
    public final MainHomeActivity activity;

    public NameStickerViewHolder(MainHomeActivity activity) {
        this.activity = activity;
    }

    /** Opens the product code, whose designs the server has at version; other codes are frame types. */
    public void open(String code, int version) {
        switch (code) {
            case "mask" -> new DrawableLoadTask(this, code).execute();
            case "diagonal" -> offer(new DiagonalResultEvent(activity), new VersionedHolder(this, version), 7, code, version);
            case "metalframe" -> offer(new MetalFrameResultEvent(activity), new GalleryLoadTask(this, code), 8, code, version);
            case "fourcut" -> offer(new FourCutResultEvent(activity), new ActivityHolder(this), 9, code, version);
            case "big_print_a1_make", "big_print_a2_make", "big_print_a3_make" -> offer(new BigPrintResultEvent(activity), new GalleryLoadTask(this, code), 10, code, version);
            case "aluminum" -> offer(new ImageBinder(activity), new VersionedHolder(this, version), 12, code, version);
            case "sticker", "smarttok", "tincase", "photocard", "transparentphotocard", "xbanner", "photobtn" -> GoodsMenu.open(activity, code);
            default -> offer(new FrameDismissEvent(activity), new FrameSelectionInfo(this, code), 11, code, version);
        }
    }

    private void offer(ConfirmDialog update, Object holder, int type, String code, int version) {
        DismissDispatcher next = new DismissDispatcher(holder, type);
        if (version > BitmapUtil.getIntPreference(activity, code + "_local_version")) {
            update.setOnDismissListener(next);
            update.show();
        } else {
            // Current designs: the product opens as after an accepted update.
            update.confirmed = true;
            next.onDismiss(update);
        }
    }
}
