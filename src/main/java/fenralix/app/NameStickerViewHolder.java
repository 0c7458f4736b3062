package fenralix.app;

import android.content.Intent;

import app.download.BitmapUtil;
import app.download.DrawableLoadTask;
import app.upload.ConfirmDialog;
import common.DiagonalResultEvent;
import common.FrameSelectionInfo;
import common.GalleryLoadTask;
import download.DismissDispatcher;
import fenralix.app.calendar.CalendarSelectLargeActivity;
import fenralix.app.canvas.CanvasFrameDesignSelectActivity;
import fenralix.app.dicabook.DicaBookDesignSelectActivity;
import fenralix.app.dicabook.DicaBookDesignUpdateActivity;
import fenralix.app.fourcut.FourCutResultEvent;
import fenralix.app.instagrambook.InstagramBookThemeMainActivity;
import fenralix.app.kidsgom.KidsBookDesignSelectActivity;
import fenralix.app.longsticker.LongStickerDesignSelectActivity;
import fenralix.app.metalframe.MetalFrameResultEvent;
import fenralix.app.namesticker.NameStickerEditActivity;
import fenralix.app.newcalendar.CalendarDesignSelectActivity;
import fenralix.app.newcalendar.newcalendar_s8.CalendarS8_DesignSelectActivity;
import fenralix.app.newphotobook.PhotoBookDesignSelectActivity;
import fenralix.app.newphotoframe.PhotoFrameDesignSelectActivity;
import fenralix.app.photobook.PhotoBookThemeMainActivity;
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

    /**
     * Opens the product code, whose designs the server has at version; the books open their design
     * lists, which are read from the server each time; other codes are frame types.
     */
    public void open(String code, int version) {
        switch (code) {
            case "mask" -> new DrawableLoadTask(this, code).execute();
            case "idphoto" -> openFirst(fenralix.app.photoprint.id.ProductIDSelectActivity.class, code);
            case "partition" -> openFirst(fenralix.app.photoprint.partition.ProductPartitionSelectActivity.class, code);
            case "polaroid" -> openFirst(fenralix.app.photoprint.polaroid.ProductPolaroidSelectActivity.class, code);
            case "square" -> openFirst(fenralix.app.photoprint.square.ProductSquareSelectActivity.class, code);
            case "wallet" -> openFirst(fenralix.app.photoprint.wallet.ProductWalletSelectActivity.class, code);
            case "photopack" -> openFirst(fenralix.app.photopack.PhotoPackSelectImageActivity.class, code);
            case "output" -> openFirst(fenralix.app.output.OutputDesignSelectActivity.class, code);
            case "designid" -> openFirst(fenralix.app.output.designid.DesignIDSelectActivity.class, code);
            case "apparel" -> openFirst(fenralix.app.apparel.ApparelEditActivity.class, code);
            case "mugcup" -> openFirst(fenralix.app.mugcup.MugCupEditActivity.class, code);
            case "tumbler" -> openFirst(fenralix.app.tumbler.TumblerEditActivity.class, code);
            case "gallery" -> openFirst(fenralix.app.gallery.GalleryActivity.class, code);
            case "diagonal" -> offer(new DiagonalResultEvent(activity), new VersionedHolder(this, version), 7, code, version);
            case "metalframe" -> offer(new MetalFrameResultEvent(activity), new GalleryLoadTask(this, code), 8, code, version);
            case "fourcut" -> offer(new FourCutResultEvent(activity), new ActivityHolder(this), 9, code, version);
            case "big_print_a1_make", "big_print_a2_make", "big_print_a3_make" -> offer(new BigPrintResultEvent(activity), new GalleryLoadTask(this, code), 10, code, version);
            case "aluminum" -> offer(new ImageBinder(activity), new VersionedHolder(this, version), 12, code, version);
            case "dicabook" -> designs(code, version, DicaBookDesignUpdateActivity.class, DicaBookDesignSelectActivity.class);
            case "probook" -> designs(code, version, fenralix.app.dicabook.probook.DicaBookDesignUpdateActivity.class,
                    fenralix.app.dicabook.probook.DicaBookDesignSelectActivity.class);
            case "simplebook" -> designs(code, version, fenralix.app.dicabook.simplebook.DicaBookDesignUpdateActivity.class,
                    fenralix.app.dicabook.simplebook.DicaBookDesignSelectActivity.class);
            case "instagrambook" -> activity.startActivity(new Intent(activity, InstagramBookThemeMainActivity.class));
            case "calendar" -> activity.startActivity(new Intent(activity, CalendarSelectLargeActivity.class));
            case "newcalendar" -> activity.startActivity(new Intent(activity, CalendarDesignSelectActivity.class));
            case "newcalendar_s8" -> activity.startActivity(new Intent(activity, CalendarS8_DesignSelectActivity.class));
            case "longsticker" -> activity.startActivity(new Intent(activity, LongStickerDesignSelectActivity.class));
            case "namesticker" -> activity.startActivity(new Intent(activity, NameStickerEditActivity.class));
            case "newphotoframe" -> activity.startActivity(new Intent(activity, PhotoFrameDesignSelectActivity.class));
            case "canvas" -> activity.startActivity(new Intent(activity, CanvasFrameDesignSelectActivity.class).putExtra("Product", code));
            case "newphotobook" -> activity.startActivity(new Intent(activity, PhotoBookDesignSelectActivity.class));
            case "airophotobook" -> activity.startActivity(new Intent(activity, PhotoBookDesignSelectActivity.class).putExtra("AIRO", true));
            case "photobook" -> activity.startActivity(new Intent(activity, PhotoBookThemeMainActivity.class));
            case "kidsbook" -> activity.startActivity(new Intent(activity, KidsBookDesignSelectActivity.class));
            case "sticker", "smarttok", "tincase", "photocard", "transparentphotocard", "xbanner", "photobtn" -> GoodsMenu.open(activity, code);
            default -> offer(new FrameDismissEvent(activity), new FrameSelectionInfo(this, code), 11, code, version);
        }
    }

    /** Opens the first screen of a product family for the code ("ProductCode"), with no photos picked yet. */
    private void openFirst(Class<?> screen, String code) {
        activity.startActivity(new android.content.Intent(activity, screen).putExtra("ProductCode", code));
        app.selection.PhotoSelectionCache.selections.clear();
    }

    private void offer(ConfirmDialog update, Object holder, int type, String code, int version) {
        DismissDispatcher next = new DismissDispatcher(holder, type);
        if (version > BitmapUtil.getIntPreference(activity, code + "_local_version")) {
            update.setOnDismissListener(dialog -> {
                // The update accepted, its version is the product's from now on.
                if (update.confirmed) {
                    BitmapUtil.saveLocalVersion(activity, code + "_local_version", version);
                }
                next.onDismiss(dialog);
            });
            update.show();
        } else {
            // Current designs: the product opens as after an accepted update.
            update.confirmed = true;
            next.onDismiss(update);
        }
    }

    /** Opens the product's designs, through their update screen when the server has newer ones. */
    private void designs(String code, int version, Class<?> update, Class<?> select) {
        boolean newer = version > BitmapUtil.getIntPreference(activity, code + "_local_version");
        activity.startActivity(new Intent(activity, newer ? update : select).putExtra("Product", code).putExtra("VERSION", version));
    }
}
