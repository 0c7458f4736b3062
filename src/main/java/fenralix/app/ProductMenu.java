/*
 * Turns a home-menu product code into its first screen. Most codes start a screen directly and
 * empty the shared photo selection. Some go through offer, which compares the server's design
 * version with the version saved under "<code>_local_version". If the server's is newer, offer
 * shows an update dialog first, then passes control to a DismissDispatcher with a holder and a
 * type number. The book codes use designs, which picks between an update screen and a design list
 * by the same comparison.
 */
package fenralix.app;

import android.content.Intent;

import app.download.BitmapUtil;
import app.download.DrawableLoadTask;
import app.selection.PhotoSelectionCache;
import app.upload.ConfirmDialog;
import common.DiagonalResultEvent;
import common.FrameSelectionInfo;
import common.ProductCodeHolder;
import download.DismissDispatcher;
import fenralix.app.apparel.ApparelEditActivity;
import fenralix.app.calendar.CalendarSelectLargeActivity;
import fenralix.app.canvas.CanvasFrameDesignSelectActivity;
import fenralix.app.dicabook.DicaBookDesignSelectActivity;
import fenralix.app.dicabook.DicaBookDesignUpdateActivity;
import fenralix.app.fourcut.FourCutResultEvent;
import fenralix.app.gallery.GalleryActivity;
import fenralix.app.instagrambook.InstagramBookThemeMainActivity;
import fenralix.app.kidsgom.KidsBookDesignSelectActivity;
import fenralix.app.longsticker.LongStickerDesignSelectActivity;
import fenralix.app.metalframe.MetalFrameResultEvent;
import fenralix.app.mugcup.MugCupEditActivity;
import fenralix.app.namesticker.NameStickerEditActivity;
import fenralix.app.newcalendar.CalendarDesignSelectActivity;
import fenralix.app.newcalendar.newcalendar_s8.CalendarS8_DesignSelectActivity;
import fenralix.app.newphotobook.PhotoBookDesignSelectActivity;
import fenralix.app.newphotoframe.PhotoFrameDesignSelectActivity;
import fenralix.app.output.OutputDesignSelectActivity;
import fenralix.app.output.designid.DesignIDSelectActivity;
import fenralix.app.photobook.PhotoBookThemeMainActivity;
import fenralix.app.photobtn.PhotoBtnOptionSelectActivity;
import fenralix.app.photocard.PhotocardOptionActivity;
import fenralix.app.photoframe.FrameDismissEvent;
import fenralix.app.photopack.PhotoPackSelectImageActivity;
import fenralix.app.photoprint.id.ProductIDSelectActivity;
import fenralix.app.photoprint.partition.ProductPartitionSelectActivity;
import fenralix.app.photoprint.polaroid.ProductPolaroidSelectActivity;
import fenralix.app.photoprint.square.ProductSquareSelectActivity;
import fenralix.app.photoprint.wallet.ProductWalletSelectActivity;
import fenralix.app.sticker.StickerDesignSelectActivity;
import fenralix.app.sticker.smattok.SmarttokDesignSelectActivity;
import fenralix.app.sticker.tincase.StickerTincaseDesignSelectActivity;
import fenralix.app.transparentphotocard.TransparentPhotoCardOptionActivity;
import fenralix.app.tumbler.TumblerEditActivity;
import fenralix.app.xbanner.XbannerOptionSelectActivity;
import frames.AluminumResultEvent;
import holder.ActivityHolder;
import prints.BigPrintResultEvent;

/**
 * The home screen's product menu. A product opens once its designs are current: when the server
 * offers a newer design version than the one saved, the update is offered first.
 */
public class ProductMenu {
    /**
     * Every screen is started from this home activity, and every version preference is read and
     * written through it.
     */
    public final MainHomeActivity activity;

    public ProductMenu(MainHomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the product code, whose designs the server has at version; the books open their design
     * lists, which are read from the server each time; other codes are frame types.
     */
    public void open(String code, int version) {
        // A String switch, so a null code throws NullPointerException; any code not listed falls
        // to the frame branch.
        switch (code) {
            // Starts a DrawableLoadTask for the code and opens no screen here.
            case "mask" -> new DrawableLoadTask(this, code).execute();
            // These product families each get their first screen with the code in "ProductCode"
            // and skip the version check.
            case "idphoto" -> openFirst(product(ProductIDSelectActivity.class, code));
            case "partition" -> openFirst(product(ProductPartitionSelectActivity.class, code));
            case "polaroid" -> openFirst(product(ProductPolaroidSelectActivity.class, code));
            case "square" -> openFirst(product(ProductSquareSelectActivity.class, code));
            case "wallet" -> openFirst(product(ProductWalletSelectActivity.class, code));
            case "photopack" -> openFirst(product(PhotoPackSelectImageActivity.class, code));
            case "output" -> openFirst(product(OutputDesignSelectActivity.class, code));
            case "designid" -> openFirst(product(DesignIDSelectActivity.class, code));
            case "apparel" -> openFirst(product(ApparelEditActivity.class, code));
            case "mugcup" -> openFirst(product(MugCupEditActivity.class, code));
            case "tumbler" -> openFirst(product(TumblerEditActivity.class, code));
            case "gallery" -> openFirst(product(GalleryActivity.class, code));
            // Each offer branch pairs a dialog with a holder and a type number, and the
            // DismissDispatcher runs them once designs are current. The diagonal and aluminum
            // holders also carry the server version.
            case "diagonal" -> offer(new DiagonalResultEvent(activity), new VersionedHolder(this, version), 7, code, version);
            case "metalframe" -> offer(new MetalFrameResultEvent(activity), new ProductCodeHolder(this, code), 8, code, version);
            case "fourcut" -> offer(new FourCutResultEvent(activity), new ActivityHolder(this), 9, code, version);
            // The three sizes share one branch; the holder keeps the exact code, so the size is
            // not lost.
            case "big_print_a1_make", "big_print_a2_make", "big_print_a3_make" -> offer(new BigPrintResultEvent(activity), new ProductCodeHolder(this, code), 10, code, version);
            case "aluminum" -> offer(new AluminumResultEvent(activity), new VersionedHolder(this, version), 12, code, version);
            // The three book kinds differ only in their update and select screens, which designs
            // chooses between.
            case "dicabook" -> designs(code, version, DicaBookDesignUpdateActivity.class, DicaBookDesignSelectActivity.class);
            case "probook" -> designs(code, version, fenralix.app.dicabook.probook.DicaBookDesignUpdateActivity.class,
                    fenralix.app.dicabook.probook.DicaBookDesignSelectActivity.class);
            case "simplebook" -> designs(code, version, fenralix.app.dicabook.simplebook.DicaBookDesignUpdateActivity.class,
                    fenralix.app.dicabook.simplebook.DicaBookDesignSelectActivity.class);
            // From here to the photo button, screens open without any design-version check.
            case "instagrambook" -> openFirst(new Intent(activity, InstagramBookThemeMainActivity.class));
            case "calendar" -> openFirst(new Intent(activity, CalendarSelectLargeActivity.class));
            case "newcalendar" -> openFirst(new Intent(activity, CalendarDesignSelectActivity.class));
            case "newcalendar_s8" -> openFirst(new Intent(activity, CalendarS8_DesignSelectActivity.class));
            case "longsticker" -> openFirst(new Intent(activity, LongStickerDesignSelectActivity.class));
            case "namesticker" -> openFirst(new Intent(activity, NameStickerEditActivity.class));
            case "newphotoframe" -> openFirst(new Intent(activity, PhotoFrameDesignSelectActivity.class));
            // Canvas passes the menu code itself as "Product", where other screens pass a number
            // or nothing.
            case "canvas" -> openFirst(new Intent(activity, CanvasFrameDesignSelectActivity.class).putExtra("Product", code));
            case "newphotobook" -> openFirst(new Intent(activity, PhotoBookDesignSelectActivity.class));
            // The same design list as the new photo book, told by the "AIRO" flag to work for the
            // airo book.
            case "airophotobook" -> openFirst(new Intent(activity, PhotoBookDesignSelectActivity.class).putExtra("AIRO", true));
            case "photobook" -> openFirst(new Intent(activity, PhotoBookThemeMainActivity.class));
            case "kidsbook" -> openFirst(new Intent(activity, KidsBookDesignSelectActivity.class));
            // The stickers and cards open with the extras their editors' leave cases pass back.
            case "sticker" -> openFirst(new Intent(activity, StickerDesignSelectActivity.class).putExtra("Product", 1));
            // Smarttok and tincase use product numbers 12 and 9; tincase also starts in the
            // "small" category.
            case "smarttok" -> openFirst(new Intent(activity, SmarttokDesignSelectActivity.class).putExtra("Product", 12));
            case "tincase" -> openFirst(new Intent(activity, StickerTincaseDesignSelectActivity.class).putExtra("Product", 9)
                    .putExtra("selcategorycode", "small"));
            case "photocard" -> openFirst(new Intent(activity, PhotocardOptionActivity.class));
            case "transparentphotocard" -> openFirst(new Intent(activity, TransparentPhotoCardOptionActivity.class));
            case "xbanner" -> openFirst(new Intent(activity, XbannerOptionSelectActivity.class));
            case "photobtn" -> openFirst(new Intent(activity, PhotoBtnOptionSelectActivity.class));
            // Every code not matched above is treated as a frame type, with type 11 and
            // FrameSelectionInfo holding the code.
            default -> offer(new FrameDismissEvent(activity), new FrameSelectionInfo(this, code), 11, code, version);
        }
    }

    /** The first screen of a product family for the code ("ProductCode"). */
    private Intent product(Class<?> screen, String code) {
        return new Intent(activity, screen).putExtra("ProductCode", code);
    }

    /** Opens a product family's first screen with no photos picked yet. */
    private void openFirst(Intent intent) {
        // The selection is cleared in the same call, so the new screen starts with no photos from
        // the last product.
        activity.startActivity(intent);
        PhotoSelectionCache.selections.clear();
    }

    private void offer(ConfirmDialog update, Object holder, int type, String code, int version) {
        // Built first so both paths, with or without the update dialog, end in the same
        // dispatcher.
        DismissDispatcher next = new DismissDispatcher(holder, type);
        // Example: server version 3 and saved version 2 show the dialog; a saved 3 or higher skips
        // it.
        if (version > BitmapUtil.getIntPreference(activity, code + "_local_version")) {
            update.setOnDismissListener(dialog -> {
                // The update accepted, its version is the product's from now on.
                if (update.confirmed) {
                    BitmapUtil.saveLocalVersion(activity, code + "_local_version", version);
                }
                // Runs whether or not the update was accepted; the dispatcher can read
                // update.confirmed to tell which.
                next.onDismiss(dialog);
            });
            update.show();
        } else {
            // Current designs: the product opens as after an accepted update.
            update.confirmed = true;
            // Passes the dialog itself, never shown, so the dispatcher gets the same object as
            // after a real dismiss.
            next.onDismiss(update);
        }
    }

    /** Opens the product's designs, through their update screen when the server has newer ones. */
    private void designs(String code, int version, Class<?> update, Class<?> select) {
        // Same comparison as offer. Example: server 5 and saved 4 give the update screen; saved 5
        // gives the select screen.
        boolean newer = version > BitmapUtil.getIntPreference(activity, code + "_local_version");
        // Both screens get the code and the server version, so the update screen can keep the
        // version it installs.
        openFirst(new Intent(activity, newer ? update : select).putExtra("Product", code).putExtra("VERSION", version));
    }
}
