package fenralix.app.photocard;

import android.app.Activity;
import android.content.Intent;

import app.selection.PhotoSelectionCache;
import fenralix.app.photobtn.PhotoBtnOptionSelectActivity;
import fenralix.app.sticker.StickerDesignSelectActivity;
import fenralix.app.sticker.smattok.SmarttokDesignSelectActivity;
import fenralix.app.sticker.tincase.StickerTincaseDesignSelectActivity;
import fenralix.app.transparentphotocard.TransparentPhotoCardOptionActivity;
import fenralix.app.xbanner.XbannerOptionSelectActivity;

/**
 * The home menu's stickers, cards, banners and buttons: each code opens its product's first
 * screen, with the extras its editor's leave case passes back to it, and a fresh selection.
 */
public final class GoodsMenu {

    private GoodsMenu() {
    }

    public static void open(Activity activity, String code) {
        Intent intent = switch (code) {
            case "sticker" -> new Intent(activity, StickerDesignSelectActivity.class).putExtra("Product", 1);
            case "smarttok" -> new Intent(activity, SmarttokDesignSelectActivity.class).putExtra("Product", 12);
            case "tincase" -> new Intent(activity, StickerTincaseDesignSelectActivity.class).putExtra("Product", 9)
                    .putExtra("selcategorycode", "small");
            case "photocard" -> new Intent(activity, PhotocardOptionActivity.class);
            case "transparentphotocard" -> new Intent(activity, TransparentPhotoCardOptionActivity.class);
            case "xbanner" -> new Intent(activity, XbannerOptionSelectActivity.class);
            default -> new Intent(activity, PhotoBtnOptionSelectActivity.class);
        };
        PhotoSelectionCache.selections.clear();
        activity.startActivity(intent);
    }
}
