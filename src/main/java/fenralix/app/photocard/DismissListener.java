/*
 * Handles the closing of many different dialogs across the app's product screens through one
 * listener whose fixed case id picks the branch that runs. Each branch casts the closed dialog to
 * the result type it expects and reads the user's answer. It then casts target to the screen it
 * acts on, either directly or through the activity, owner or target field of a holder or task. The
 * usual reactions are moving to the cart or another screen and finishing the current one without
 * animation, updating option labels and prices, or adding picks to the static
 * PhotoSelectionCache.selections list and starting a follow-up task. The creator must pair each id
 * with the matching dialog and target types, because every cast is unchecked. Any id outside 0 to
 * 28 falls through to the frame tag branch after the switch.
 */
package fenralix.app.photocard;

import model.PhotoSelection;
import app.selection.PhotoSelectionCache;
import model.UploadItem;

import app.upload.CartSavedDialog;
import app.upload.ConfirmDialog;
import app.upload.DetailEvent;
import app.upload.ImageSelectEvent;
import app.upload.ItemDismissEvent;
import app.upload.MoveToCartDialog;
import app.upload.OptionChangedEvent;
import app.upload.OptionDialogResult;
import dialog.OptionSelectDialog;
import app.upload.ResultEvent;
import app.upload.TagSelectEvent;

import app.download.BitmapUtil;
import app.download.CodeFormatter;
import app.download.PathConstants;

import holder.ActivityHolder;
import listener.ItemDismissListener;

import helper.UploadHelper;
import app.util.PathUtil;
import format.PriceFormatter;
import pricing.PriceTable;
import app.support.Downloader;
import database.PhotoDatabaseHelper;
import frame.AluminumHolder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import fenralix.app.CartActivity;
import fenralix.app.R;
import fenralix.app.airophotobook.AiroPortraitEditActivity;
import fenralix.app.airophotobook.AiroSelectImageActivity;
import fenralix.app.aluminum.AluminumEditActivity;
import fenralix.app.aluminum.AluminumFrameOptionActivity;
import fenralix.app.dicabook.DicaBookEntry;
import fenralix.app.dicabook.DicaBookItem;
import fenralix.app.download.DownloadFlags;
import fenralix.app.gallery.ChoiceClickListener;
import fenralix.app.newcalendar.CalendarHolder;
import fenralix.app.newphotoframe.PhotoFrameTask;
import fenralix.app.photobook.PageChangeEvent;
import fenralix.app.photoframe.DetailViewActivity;
import fenralix.app.photoframe.FrameDismissEvent;
import fenralix.app.photoframe.PhotoFrameMainActivity;
import fenralix.app.photoframe.PhotoFrameSelectActivity;
import fenralix.app.photoprint.PhotoData;
import fenralix.app.photoprint.id.ImageActivity;
import fenralix.app.photoprint.id.PhotoSettingActivity;
import fenralix.app.photoprint.id.ProductIDSelectActivity;
import fenralix.app.photoprint.id.ProductTask;
import fenralix.app.photoprint.id.SelectMainActivity;
import fenralix.app.photoprint.id.SelectMainDuplicationActivity;
import fenralix.app.photoprint.partition.ProductPartitionSelectActivity;
import fenralix.app.photoprint.polaroid.ProductPolaroidSelectActivity;
import fenralix.app.photoprint.square.ProductSquareSelectActivity;
import fenralix.app.photoprint.wallet.ProductWalletSelectActivity;
import fenralix.app.sticker.StickerBook;
import fenralix.app.sticker.StickerDesignSelectActivity;
import fenralix.app.sticker.StickerEditActivity;
import fenralix.app.sticker.StickerFragment;
import fenralix.app.sticker.StickerItem;
import fenralix.app.sticker.StickerPage;
import fenralix.app.sticker.StickerPhotoEditActivity;
import fenralix.app.sticker.StickerSelectImageActivity;
import fenralix.app.sticker.smattok.SmarttokDesignSelectActivity;
import fenralix.app.sticker.tincase.StickerTincaseDesignSelectActivity;
import fenralix.app.transparentphotocard.CardEditActivity;
import fenralix.app.transparentphotocard.CardMakeProductActivity;
import fenralix.app.transparentphotocard.TransparentPhotoCardOptionActivity;
import fenralix.app.tumbler.TumblerEditActivity;
import fenralix.app.xbanner.XbannerEditActivity;
import fenralix.app.xbanner.XbannerOptionSelectActivity;

/**
 * Shared dismiss listener; caseId selects which screen reacts to the dismissed dialog
 * and target holds that screen (or the object that holds it).
 */
public final class DismissListener implements DialogInterface.OnDismissListener
{
    /**
     * Picks the branch that onDismiss runs and never changes after construction. Each of the
     * values 0 to 28 has its own case. Any other value is treated as a frame tag selection on an
     * AluminumFrameOptionActivity.
     */
    public final int caseId;

    /**
     * The object the chosen branch casts to its expected type: either the screen itself or a
     * holder, event or task whose field leads to the screen. Nothing checks its type before the
     * cast, so a wrong pairing fails with ClassCastException only when the dialog closes.
     */
    public final Object target;

    /**
     * The arguments come in the order target, then case id, which is the reverse of the order the
     * fields are declared in.
     */
    public DismissListener(Object obj, int i) {
        this.caseId = i;
        this.target = obj;
    }

    /**
     * Runs each time the attached dialog is dismissed. The dialogInterface must be the dialog
     * subclass the case expects, because each branch casts it straight away. Every numbered case
     * returns, so only unknown ids reach the code after the switch.
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.caseId) {
            case 0:
                // Leaving is confirmed. The screen finishes, its background load is cancelled so
                // it stops working for a closed screen, and the shared picks are emptied so the
                // next product starts with none.
                if (((ConfirmDialog) dialogInterface).confirmed) {
                    PhotoCardMakeProductActivity activity = (PhotoCardMakeProductActivity) this.target;
                    activity.finish();
                    // Passing zero for both animations suppresses the exit transition; the same
                    // call follows most finish and startActivity calls below.
                    activity.overridePendingTransition(0, 0);
                    activity.loadTask.cancel(true);
                    // The list is static and shared by every picker screen, so clearing it drops
                    // all photos chosen for this product.
                    PhotoSelectionCache.selections.clear();
                }
                return;
            case 1: {
                // The option index is stored before the images are chosen, so updateOption sees
                // the new coating. Codes 0, 1 and 2 each get their own image and label. Any other
                // value, including 3 or a negative number, gets the prism image; for example index
                // 3 selects coating_prism.
                int selected = ((OptionDialogResult) dialogInterface).index;
                PhotocardOptionActivity activity = (PhotocardOptionActivity) this.target;
                activity.coating = selected;
                if (activity.coating == 0) {
                    activity.coatingImage.setImageResource(R.drawable.coating_matte);
                    activity.coatingName.setText("\ubb34\uad11");
                } else if (activity.coating == 1) {
                    activity.coatingImage.setImageResource(R.drawable.coating_glossy);
                    activity.coatingName.setText("\uc720\uad11");
                } else if (activity.coating == 2) {
                    activity.coatingImage.setImageResource(R.drawable.coating_sparkle);
                    activity.coatingName.setText("\uc2a4\ud30c\ud074");
                } else {
                    activity.coatingImage.setImageResource(R.drawable.coating_prism);
                    activity.coatingName.setText("\ud504\ub9ac\uc998");
                }
                // Called last so that it reads the coating value set above.
                activity.updateOption();
                return;
            }
            case 2:
                // The screen moves only when the user confirmed and the global download flag is
                // off. Otherwise the dismissal does nothing, and the detail screen stays open.
                if (((FrameDismissEvent) dialogInterface).confirmed && !DownloadFlags.downloading) {
                    // Here the target is a DetailEvent, and its own target field holds the detail
                    // screen.
                    DetailViewActivity detailViewActivity = (DetailViewActivity) ((DetailEvent) this.target).target;
                    detailViewActivity.startActivity(new Intent(detailViewActivity, PhotoFrameMainActivity.class));
                    detailViewActivity.finish();
                    detailViewActivity.overridePendingTransition(0, 0);
                }
                return;
            case 3: {
                // The saved-to-cart dialog reports three outcomes: 0 opens the cart, 1 picks new
                // photos for the same frame, and 2 returns to the frame main screen. Any other
                // result does nothing.
                int choice = ((CartSavedDialog) dialogInterface).result;
                PhotoFrameSelectActivity activity = (PhotoFrameSelectActivity) ((PhotoFrameTask) this.target).activity;
                if (choice != 0) {
                    if (choice != 1) {
                        if (choice == 2) {
                            activity.startActivity(new Intent(activity, PhotoFrameMainActivity.class));
                            activity.finish();
                            activity.overridePendingTransition(0, 0);
                        }
                        return;
                    }
                    // Setting savedId to 0 marks that no item is saved; compare case 15, where
                    // only a nonzero savedId is copied onto the book.
                    activity.savedId = 0L;
                    Intent intent = new Intent(activity, PhotoFrameMainActivity.class);
                    intent.putExtra("ChangePhoto", true);
                    UploadItem uploadItem = PhotoFrameSelectActivity.uploadItem;
                    // Request code 12 makes the picker's result come back to the activity's
                    // onActivityResult, not to this listener. The activity is not finished, so it
                    // is still there to receive that result.
                    activity.startActivityForResult(intent, 12);
                    return;
                }
                activity.startActivity(new Intent(activity, CartActivity.class));
                activity.finish();
                activity.overridePendingTransition(0, 0);
                return;
            }
            case 4: {
                ItemDismissEvent event = (ItemDismissEvent) dialogInterface;
                // This case alone checks the event for null. A cancelled dialog leaves the current
                // image in place; otherwise the screen advances to the next one.
                if (event != null && !event.cancelled) {
                    int mode = ImageActivity.mode;
                    ((ImageActivity) this.target).nextImage();
                }
                return;
            }
            case 5: {
                // Uses the same result codes as case 3, but code 2 goes to the ID-photo product
                // picker and also clears the shared picks.
                int choice = ((CartSavedDialog) dialogInterface).result;
                PhotoSettingActivity activity = (PhotoSettingActivity) ((PhotoFrameTask) this.target).activity;
                if (choice != 0) {
                    if (choice != 1) {
                        if (choice == 2) {
                            activity.startActivity(new Intent(activity, ProductIDSelectActivity.class));
                            activity.finish();
                            PhotoSelectionCache.selections.clear();
                        }
                        return;
                    }
                    activity.savedId = 0L;
                    // The picks are cleared before the picker opens, so it starts with none
                    // selected.
                    PhotoSelectionCache.selections.clear();
                    Intent intent = new Intent(activity, SelectMainActivity.class);
                    intent.putExtra("IMG_COUNT", activity.imageCount);
                    intent.putExtra("CHANGE_PHOTO", true);
                    // Asks the picker for at least 200 by 300 pixels. TYPE_PRODUCT is 0 here,
                    // while cases 10 to 13 pass 4, 2, 3 and 1 for their print kinds and set no
                    // minimum size.
                    intent.putExtra("MIN_WIDTH", 200);
                    intent.putExtra("MIN_HEIGHT", 300);
                    intent.putExtra("TYPE_PRODUCT", 0);
                    UploadItem uploadItem = PhotoSettingActivity.uploadItem;
                    activity.startActivityForResult(intent, 12);
                    return;
                }
                activity.startActivity(new Intent(activity, CartActivity.class));
                activity.finish();
                activity.overridePendingTransition(0, 0);
                return;
            }
            case 6: {
                // The picker asks about each photo in turn. An accept adds the current item, moves
                // to the next index and stores whether the user chose to apply the answer to all.
                ItemDismissEvent event = (ItemDismissEvent) dialogInterface;
                if (!event.cancelled) {
                    SelectMainActivity activity = (SelectMainActivity) this.target;
                    // currentIndex is first mapped to a position in items. The element found there
                    // is a ChoiceClickListener, and the item it carries is what gets added.
                    activity.addItem(((ChoiceClickListener) activity.items.get(activity.toItemPosition(activity.currentIndex))).item);
                    activity.currentIndex++;
                    if (event.applyToAll) {
                        activity.applyToAll = true;
                    } else {
                        activity.applyToAll = false;
                    }
                    // Asking continues only while photos remain and the shared list is below
                    // maxCount. For example, with totalCount 5, maxCount 3 and three entries in
                    // the list, it stops even though an index of 3 is still below 5.
                    if (activity.currentIndex < activity.totalCount && PhotoSelectionCache.selections.size() < activity.maxCount) {
                        activity.showItem(activity.currentIndex);
                        return;
                    }
                    // The flag is cleared so the last answer's choice does not carry into the next
                    // round of selection.
                    activity.applyToAll = false;
                    activity.finishSelection();
                    activity.updateSelection();
                } else {
                    // A refusal ends the questions: the picking goes on with the photos taken.
                    ((SelectMainActivity) this.target).finishSelection();
                }
                return;
            }
            case 7: {
                // A single-photo confirmation. When it is accepted, the photo is marked and a
                // PhotoSelection with the screen's group and the photo's path is appended to the
                // shared list.
                ImageSelectEvent event = (ImageSelectEvent) dialogInterface;
                boolean selected = event.selected;
                SelectMainActivity activity = (SelectMainActivity) ((PhotoFrameTask) this.target).activity;
                if (selected) {
                    PhotoData photoData = event.photo;
                    photoData.selected = true;
                    PhotoSelection photoSelection = new PhotoSelection();
                    photoSelection.group = activity.selectionGroup;
                    photoSelection.path = photoData.path;
                    photoSelection.selected = true;
                    PhotoSelectionCache.selections.add(photoSelection);
                    if (event.applyToAll) {
                        activity.applyToAll = true;
                    } else {
                        activity.applyToAll = false;
                    }
                }
                // Counts down on every dismissal, whether the photo was accepted or refused.
                activity.pendingCount--;
                activity.updateSelection();
                // A fresh PhotoFrameTask with code 29 starts after each answer, whether or not a
                // photo was added.
                new PhotoFrameTask(activity, 29).execute(new Void[0]);
                return;
            }
            case 8: {
                // Works like case 6 for the duplication picker, but a cancelled dialog does
                // nothing here; it does not call finishSelection.
                ItemDismissEvent event = (ItemDismissEvent) dialogInterface;
                if (!event.cancelled) {
                    SelectMainDuplicationActivity activity = (SelectMainDuplicationActivity) this.target;
                    activity.addItem(((ChoiceClickListener) activity.items.get(activity.toItemPosition(activity.currentIndex))).item);
                    activity.currentIndex++;
                    if (event.applyToAll) {
                        activity.applyToAll = true;
                    } else {
                        activity.applyToAll = false;
                    }
                    if (activity.currentIndex < activity.totalCount && PhotoSelectionCache.selections.size() < activity.maxCount) {
                        activity.showItem(activity.currentIndex);
                        return;
                    }
                    activity.applyToAll = false;
                    activity.finishSelection();
                    activity.updateSelection();
                }
                return;
            }
            case 9: {
                // A confirmation for the duplication picker, where one photo may be picked more
                // than once. That is why count is increased instead of only setting the selected
                // flag.
                ImageSelectEvent event = (ImageSelectEvent) dialogInterface;
                boolean selected = event.selected;
                SelectMainDuplicationActivity activity = (SelectMainDuplicationActivity) ((ProductTask) this.target).activity;
                if (selected) {
                    PhotoData photoData = event.photo;
                    photoData.selected = true;
                    photoData.count++;
                    PhotoSelection photoSelection = new PhotoSelection();
                    ArrayList selections = PhotoSelectionCache.selections;
                    // The column records where the entry lands, using the list size before the
                    // add. For example, a list that already holds 2 entries gives column 2.
                    photoSelection.column = selections.size();
                    photoSelection.group = activity.selectionGroup;
                    photoSelection.path = event.photo.path;
                    photoSelection.selected = true;
                    selections.add(photoSelection);
                    if (event.applyToAll) {
                        activity.applyToAll = true;
                    } else {
                        activity.applyToAll = false;
                    }
                }
                activity.pendingCount--;
                // A ProductTask with code 0 follows every answer, accepted or not.
                new ProductTask(activity, 0).execute(new Void[0]);
                return;
            }
            case 10: {
                int choice = ((CartSavedDialog) dialogInterface).result;
                // The partition print screen uses the same three result codes. Before finishing it
                // checks isDestroyed so it does not finish a screen that is already gone.
                fenralix.app.photoprint.partition.PhotoSettingActivity activity = (fenralix.app.photoprint.partition.PhotoSettingActivity) ((ProductTask) this.target).activity;
                if (choice != 0) {
                    if (choice != 1) {
                        if (choice == 2) {
                            PhotoSelectionCache.selections.clear();
                            activity.startActivity(new Intent(activity, ProductPartitionSelectActivity.class));
                            if (!activity.isDestroyed())
                                activity.finish();
                        }
                        return;
                    }
                    activity.savedId = 0L;
                    PhotoSelectionCache.selections.clear();
                    Intent intent = new Intent(activity, SelectMainActivity.class);
                    // The picker is told to expect as many photos as the product's current photo
                    // list holds.
                    intent.putExtra("IMG_COUNT", activity.product.photos.size());
                    intent.putExtra("CHANGE_PHOTO", true);
                    intent.putExtra("TYPE_PRODUCT", 4);
                    UploadItem uploadItem = fenralix.app.photoprint.partition.PhotoSettingActivity.uploadItem;
                    activity.startActivityForResult(intent, 12);
                    return;
                }
                activity.startActivity(new Intent(activity, CartActivity.class));
                if (!activity.isDestroyed())
                    activity.finish();
                activity.overridePendingTransition(0, 0);
                return;
            }
            case 11: {
                int choice = ((CartSavedDialog) dialogInterface).result;
                // The same flow for the polaroid print screen: code 2 returns to its product
                // picker and code 1 reopens the photo picker with type 2.
                fenralix.app.photoprint.polaroid.PhotoSettingActivity activity = (fenralix.app.photoprint.polaroid.PhotoSettingActivity) ((ProductTask) this.target).activity;
                if (choice != 0) {
                    if (choice != 1) {
                        if (choice == 2) {
                            PhotoSelectionCache.selections.clear();
                            activity.startActivity(new Intent(activity, ProductPolaroidSelectActivity.class));
                            activity.finish();
                        }
                        return;
                    }
                    activity.savedId = 0L;
                    PhotoSelectionCache.selections.clear();
                    Intent intent = new Intent(activity, SelectMainActivity.class);
                    intent.putExtra("IMG_COUNT", activity.product.photos.size());
                    intent.putExtra("CHANGE_PHOTO", true);
                    intent.putExtra("TYPE_PRODUCT", 2);
                    UploadItem uploadItem = fenralix.app.photoprint.polaroid.PhotoSettingActivity.uploadItem;
                    activity.startActivityForResult(intent, 12);
                    return;
                }
                activity.startActivity(new Intent(activity, CartActivity.class));
                activity.finish();
                activity.overridePendingTransition(0, 0);
                return;
            }
            case 12: {
                int choice = ((CartSavedDialog) dialogInterface).result;
                // The same flow for the square print screen, which passes type 3 to the picker.
                fenralix.app.photoprint.square.PhotoSettingActivity activity = (fenralix.app.photoprint.square.PhotoSettingActivity) ((ProductTask) this.target).activity;
                if (choice != 0) {
                    if (choice != 1) {
                        if (choice == 2) {
                            PhotoSelectionCache.selections.clear();
                            activity.startActivity(new Intent(activity, ProductSquareSelectActivity.class));
                            activity.finish();
                        }
                        return;
                    }
                    activity.savedId = 0L;
                    PhotoSelectionCache.selections.clear();
                    Intent intent = new Intent(activity, SelectMainActivity.class);
                    intent.putExtra("IMG_COUNT", activity.product.photos.size());
                    intent.putExtra("CHANGE_PHOTO", true);
                    intent.putExtra("TYPE_PRODUCT", 3);
                    UploadItem uploadItem = fenralix.app.photoprint.square.PhotoSettingActivity.uploadItem;
                    activity.startActivityForResult(intent, 12);
                    return;
                }
                activity.startActivity(new Intent(activity, CartActivity.class));
                activity.finish();
                activity.overridePendingTransition(0, 0);
                return;
            }
            case 13: {
                int choice = ((CartSavedDialog) dialogInterface).result;
                // The same flow for the wallet print screen, which passes type 1 to the picker.
                fenralix.app.photoprint.wallet.PhotoSettingActivity activity = (fenralix.app.photoprint.wallet.PhotoSettingActivity) ((ProductTask) this.target).activity;
                if (choice != 0) {
                    if (choice != 1) {
                        if (choice == 2) {
                            PhotoSelectionCache.selections.clear();
                            activity.startActivity(new Intent(activity, ProductWalletSelectActivity.class));
                            activity.finish();
                        }
                        return;
                    }
                    activity.savedId = 0L;
                    PhotoSelectionCache.selections.clear();
                    Intent intent = new Intent(activity, SelectMainActivity.class);
                    intent.putExtra("IMG_COUNT", activity.product.photos.size());
                    intent.putExtra("CHANGE_PHOTO", true);
                    intent.putExtra("TYPE_PRODUCT", 1);
                    UploadItem uploadItem = fenralix.app.photoprint.wallet.PhotoSettingActivity.uploadItem;
                    activity.startActivityForResult(intent, 12);
                    return;
                }
                activity.startActivity(new Intent(activity, CartActivity.class));
                activity.finish();
                activity.overridePendingTransition(0, 0);
                return;
            }
            case 14: {
                // Any NullPointerException inside this branch, for example from a null static
                // book, is printed and swallowed. The rest of the branch is then skipped, with no
                // screen change.
                StickerEditActivity activity = (StickerEditActivity) this.target;
                try {
                    if (((ConfirmDialog) dialogInterface).confirmed) {
                        // When the editor was opened from the cart, confirming returns there.
                        // Otherwise the next screen depends on the book's product type: 6 only
                        // finishes, 9, 10 and 11 open the tin-case design picker with category
                        // small, 12 opens the smarttok picker, and every other type opens the
                        // general design picker.
                        if (activity.fromCart) {
                            activity.startActivity(new Intent(activity, CartActivity.class));
                            activity.finish();
                            activity.overridePendingTransition(0, 0);
                        } else {
                            int productType = StickerEditActivity.book.productType;
                            if (productType == 6) {
                                activity.finish();
                            } else if (productType == 11 || productType == 10 || productType == 9) {
                                Intent intent = new Intent(activity, StickerTincaseDesignSelectActivity.class);
                                intent.putExtra("Product", StickerEditActivity.book.productType);
                                intent.putExtra("selcategorycode", "small");
                                activity.startActivity(intent);
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                            } else if (productType == 12) {
                                Intent intent = new Intent(activity, SmarttokDesignSelectActivity.class);
                                intent.putExtra("Product", StickerEditActivity.book.productType);
                                activity.startActivity(intent);
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                            } else {
                                Intent intent = new Intent(activity, StickerDesignSelectActivity.class);
                                intent.putExtra("Product", StickerEditActivity.book.productType);
                                activity.startActivity(intent);
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                            }
                            // This reset must stay after the intents are built, because they read
                            // the product type from the book that is nulled here. It runs only on
                            // the non-cart path.
                            StickerEditActivity.book = null;
                            StickerEditActivity.pages.clear();
                            PhotoSelectionCache.selections.clear();
                        }
                    }
                } catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                }
                return;
            }
            case 15: {
                // A confirmed result becomes the editor's static book. Its first page takes the
                // holder's photos, and the book takes the holder's stickers. Then the asset
                // folders are prepared, missing images are downloaded, and the editor rebuilds its
                // pages.
                ResultEvent result = (ResultEvent) dialogInterface;
                if (result.confirmed) {
                    StickerEditActivity.book = result.book;
                    CalendarHolder calendarHolder = (CalendarHolder) this.target;
                    // The pages now come from the new book, and the book needs at least one page
                    // because page 0 is written next.
                    StickerEditActivity.pages = StickerEditActivity.book.getPages();
                    ((StickerPage) StickerEditActivity.pages.get(0)).photos = (ArrayList) calendarHolder.photos;
                    StickerBook stickerBook = StickerEditActivity.book;
                    stickerBook.stickers = (ArrayList) calendarHolder.stickers;
                    StickerEditActivity activity = (StickerEditActivity) calendarHolder.owner;
                    long savedId = activity.savedId;
                    // A nonzero saved id from the editor replaces the loaded book's id. A value of
                    // 0 leaves the book's own id unchanged.
                    if (savedId != 0L)
                        stickerBook.id = savedId;
                    BitmapUtil.prepare(activity);
                    BitmapUtil.prepare(activity);
                    String backgroundDir = PathConstants.BACKGROUND_DIR;
                    String iconDir = PathConstants.ICON_DIR;
                    // Both folders are created before any download writes into them.
                    CodeFormatter.makeDirs(backgroundDir);
                    CodeFormatter.makeDirs(iconDir);
                    for (int i = 0; i < StickerEditActivity.pages.size(); i++) {
                        StickerPage stickerPage = (StickerPage) StickerEditActivity.pages.get(i);
                    }
                    // download any background or icon image that is not cached yet
                    for (int i = 0; i < StickerEditActivity.pages.size(); i++) {
                        StickerPage stickerPage = (StickerPage) StickerEditActivity.pages.get(i);
                        String backgroundName = stickerPage.getBackgroundName();
                        String backgroundPath = PathUtil.concat(backgroundDir, backgroundName);
                        // Only a file missing from the background folder is fetched. An existing
                        // file with the same name is reused as it is.
                        if (!(new File(backgroundPath)).exists()) {
                            String str = "https://app100.photostore.example//download/tincase_s1/background/";
                            str = UploadHelper.concat(str, backgroundName);
                            // Spaces become %20 so that names with spaces form a usable URL path;
                            // for example "red bg.png" becomes "red%20bg.png". No other character
                            // is escaped.
                            if (str.contains(" "))
                                str = str.replaceAll(" ", "%20");
                            // The file is saved into the folder under the same name that the
                            // existence check used.
                            Downloader.download(backgroundDir, backgroundName, str);
                        }
                        // Each item's icon on the page is checked and fetched the same way as the
                        // background.
                        for (int j = 0; j < stickerPage.items.size(); j++) {
                            String iconName = ((StickerItem) stickerPage.items.get(j)).iconName;
                            String iconPath = PathUtil.concat(iconDir, iconName);
                            if (!(new File(iconPath)).exists()) {
                                String str = "https://app100.photostore.example//download/tincase_s1/icon/";
                                str = UploadHelper.concat(str, iconName);
                                if (str.contains(" "))
                                    str = str.replaceAll(" ", "%20");
                                Downloader.download(iconDir, iconName, str);
                            }
                        }
                    }
                    // Called only once the new book, its pages and the asset checks are in place.
                    activity.initPages();
                    activity.showPage(0);
                    activity.updateViews();
                }
                return;
            }
            case 16: {
                // Declining the move to the cart starts a search for the first page with an empty
                // photo slot. If one is found, the user is asked whether to jump to it. Confirming
                // opens the cart.
                boolean moveToCart = ((MoveToCartDialog) dialogInterface).confirmed;
                StickerEditActivity activity = (StickerEditActivity) ((ActivityHolder) this.target).activity;
                if (!moveToCart) {
                    // find the first page that still has an empty photo slot
                    int pageIndex = 0;
                    // A labeled search over pages and their slots. For example, with pages [a, b]
                    // and [c, null], page 0 has no null slot so pageIndex becomes 1, then slot 1
                    // is null and the search stops with pageIndex 1. With no null slot anywhere,
                    // the result is -1.
                    search: while (true) {
                        if (pageIndex >= StickerEditActivity.pages.size()) {
                            pageIndex = -1;
                            break;
                        }
                        int slot = 0;
                        while (true) {
                            if (slot >= ((StickerPage) StickerEditActivity.pages.get(pageIndex)).photos.size()) {
                                pageIndex++;
                                continue search;
                            }
                            if (((StickerPage) StickerEditActivity.pages.get(pageIndex)).photos.get(slot) == null) {
                                break;
                            }
                            slot++;
                        }
                        break;
                    }
                    // With no empty slot, nothing further happens and the user stays in the
                    // editor.
                    if (pageIndex != -1) {
                        Dialog confirmDialog = new ConfirmDialog(activity, "\ube48\uc0ac\uc9c4\ud2c0\uc774 \uc788\uc2b5\ub2c8\ub2e4.\n\ud574\ub2f9 \ud398\uc774\uc9c0\ub85c \uc774\ub3d9\ud560\uae4c\uc694?", "\uc608", "\uc544\ub2c8\uc624");
                        // The question dialog reports back through an ItemDismissListener built
                        // from this listener, the page found and the id 17.
                        confirmDialog.setOnDismissListener(new ItemDismissListener(this, pageIndex, 17));
                        confirmDialog.show();
                    }
                    return;
                }
                activity.startActivity(new Intent(activity, CartActivity.class));
                activity.finish();
                activity.overridePendingTransition(0, 0);
                return;
            }
            case 17:
                // A confirmed delete removes the selected sticker only when the index is within
                // the list. Afterwards selectedIndex becomes -1 and the selection's target is
                // cleared, so nothing still points at the removed sticker.
                if (((ConfirmDialog) dialogInterface).confirmed) {
                    StickerFragment stickerFragment = (StickerFragment) this.target;
                    if (stickerFragment.book.stickers.size() > stickerFragment.selectedIndex && stickerFragment.selectedIndex >= 0) {
                        stickerFragment.book.stickers.remove(stickerFragment.selectedIndex);
                        stickerFragment.selectedIndex = -1;
                        stickerFragment.selection.target = null;
                        stickerFragment.refresh();
                    }
                }
                return;
            case 18: {
                // Negative values are ignored. The value 100 stores a filter index of -1, and any
                // other value is stored as it is. The adapter always receives the raw value, so
                // 100 is passed to select unchanged.
                int selected = ((PageChangeEvent) dialogInterface).selectedIndex;
                if (selected > -1) {
                    StickerPhotoEditActivity activity = (StickerPhotoEditActivity) this.target;
                    if (selected == 100) {
                        activity.editInfo.filterIndex = -1;
                    } else {
                        activity.editInfo.filterIndex = selected;
                    }
                    activity.filterAdapter.select(selected);
                }
                return;
            }
            case 19: {
                // Each accepted photo goes into the first free slot, scanning pages in order and
                // the slots within each page in order.
                ImageSelectEvent event = (ImageSelectEvent) dialogInterface;
                boolean selected = event.selected;
                StickerSelectImageActivity activity = (StickerSelectImageActivity) ((ProductTask) this.target).activity;
                if (selected) {
                    // first free slot: page and index inside that page
                    int page = 0;
                    int index = 0;
                    // If no slot is false, page and index stay 0, and the pick is recorded at page
                    // 0, slot 0.
                    boolean found = false;
                    for (int i = 0; i < activity.slotStates.size(); i++) {
                        for (int j = 0; j < ((ArrayList) activity.slotStates.get(i)).size(); j++) {
                            if (!(Boolean) ((ArrayList) activity.slotStates.get(i)).get(j)) {
                                page = i;
                                index = j;
                                found = true;
                                // This break only leaves the inner loop; the found flag below is
                                // what stops the outer loop as well.
                                break;
                            }
                        }
                        if (found)
                            break;
                    }
                    PhotoData photoData = event.photo;
                    photoData.selected = true;
                    photoData.count++;
                    PhotoSelection photoSelection = new PhotoSelection();
                    photoSelection.group = activity.selectionGroup;
                    photoSelection.path = photoData.path;
                    photoSelection.selected = true;
                    photoSelection.row = page;
                    photoSelection.column = index;
                    PhotoSelectionCache.selections.add(photoSelection);
                    ((ArrayList) activity.slotStates.get(page)).set(index, Boolean.TRUE);
                    if (event.applyToAll) {
                        activity.applyToAll = true;
                    } else {
                        activity.applyToAll = false;
                    }
                }
                activity.pendingCount--;
                // Every dismissal, accepted or not, counts down the pending photos and starts a
                // ProductTask with code 12.
                new ProductTask(activity, 12).execute(new Void[0]);
                return;
            }
            case 20:
                // On confirmation the cart opens. The shared picks, the static card and its pages
                // are then cleared so the next card starts empty.
                if (((MoveToCartDialog) dialogInterface).confirmed) {
                    CardEditActivity activity = (CardEditActivity) ((ActivityHolder) this.target).activity;
                    activity.startActivity(new Intent(activity, CartActivity.class));
                    activity.finish();
                    PhotoSelectionCache.selections.clear();
                    CardEditActivity.card = null;
                    CardEditActivity.pages.clear();
                    activity.overridePendingTransition(0, 0);
                }
                return;
            case 21:
                if (((ConfirmDialog) dialogInterface).confirmed) {
                    // Confirmed leave from the card product screen: it finishes, cancels its load,
                    // clears the shared picks and drops the static product.
                    CardMakeProductActivity activity = (CardMakeProductActivity) this.target;
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                    activity.loadTask.cancel(true);
                    PhotoSelectionCache.selections.clear();
                    CardMakeProductActivity.product = null;
                }
                return;
            case 22: {
                // Index 0 selects the clear glossy coating, and any other index selects clear
                // sparkle; updateOption then reads the stored value.
                int selected = ((OptionChangedEvent) dialogInterface).index;
                TransparentPhotoCardOptionActivity activity = (TransparentPhotoCardOptionActivity) this.target;
                activity.coating = selected;
                if (activity.coating == 0) {
                    activity.coatingImage.setImageResource(R.drawable.coating_clear_glossy);
                    activity.coatingName.setText("\uc720\uad11");
                } else {
                    activity.coatingImage.setImageResource(R.drawable.coating_clear_sparkle);
                    activity.coatingName.setText("\uc2a4\ud30c\ud074");
                }
                activity.updateOption();
                return;
            }
            case 23:
                if (((MoveToCartDialog) dialogInterface).confirmed) {
                    TumblerEditActivity activity = (TumblerEditActivity) ((ProductTask) this.target).activity;
                    // Only when the tumbler was edited and its product code passes the isValid
                    // check is the photo database opened, set to write-ahead logging and closed
                    // again. The move to the cart happens either way.
                    if (activity.edited && CodeFormatter.isValid(TumblerEditActivity.product.code)) {
                        Context context = activity.getApplicationContext();
                        SQLiteOpenHelper dbHelper = new PhotoDatabaseHelper(context, "PUBLOGPHOTO", null, 19, 1);
                        dbHelper.getWritableDatabase().enableWriteAheadLogging();
                        dbHelper.close();
                    }
                    activity.startActivity(new Intent(activity, CartActivity.class));
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
                return;
            case 24:
                if (((MoveToCartDialog) dialogInterface).confirmed) {
                    XbannerEditActivity activity = (XbannerEditActivity) ((ProductTask) this.target).activity;
                    activity.startActivity(new Intent(activity, CartActivity.class));
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
                return;
            case 25: {
                OptionSelectDialog dialogResult = (OptionSelectDialog) dialogInterface;
                // Only a confirmed choice changes the size. The index must lie within sizeNames,
                // because it is used directly as an array index.
                if (dialogResult.confirmed) {
                    int selected = dialogResult.index;
                    XbannerOptionSelectActivity activity = (XbannerOptionSelectActivity) this.target;
                    activity.sizeIndex = selected;
                    ((TextView) activity.findViewById(R.id.text_size_name)).setText(activity.sizeNames[activity.sizeIndex]);
                    DicaBookItem dicaBookItem = activity.product;
                    // The price is looked up from the product code and the chosen size, then
                    // stored on the product before it is shown.
                    dicaBookItem.price = PriceTable.getPrice(activity, dicaBookItem.code, activity.sizeIndex);
                    // The pattern groups thousands, so 12500 is shown as 12,500, followed by the
                    // fixed currency suffix.
                    DecimalFormat decimalFormat = new DecimalFormat("#,##0");
                    TextView priceView = activity.findViewById(R.id.text_price);
                    StringBuilder sb = new StringBuilder();
                    priceView.setText(PriceFormatter.format(decimalFormat, activity.product.price, sb, "\uc6d0"));
                }
                return;
            }
            case 26:
                if (((ConfirmDialog) dialogInterface).confirmed) {
                    // The shared picks are cleared before the portrait editor finishes on
                    // confirmation.
                    PhotoSelectionCache.selections.clear();
                    Activity activity = (AiroPortraitEditActivity) this.target;
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
                return;
            case 27: {
                // The same single-photo confirmation as case 7, for the photobook picker, followed
                // by a ProductTask with code 19.
                ImageSelectEvent event = (ImageSelectEvent) dialogInterface;
                boolean selected = event.selected;
                AiroSelectImageActivity activity = (AiroSelectImageActivity) ((ProductTask) this.target).activity;
                if (selected) {
                    PhotoData photoData = event.photo;
                    photoData.selected = true;
                    PhotoSelection photoSelection = new PhotoSelection();
                    photoSelection.group = activity.selectionGroup;
                    photoSelection.path = photoData.path;
                    photoSelection.selected = true;
                    PhotoSelectionCache.selections.add(photoSelection);
                    if (event.applyToAll) {
                        activity.applyToAll = true;
                    } else {
                        activity.applyToAll = false;
                    }
                }
                activity.pendingCount--;
                new ProductTask(activity, 19).execute(new Void[0]);
                return;
            }
            case 28:
                // Confirmed means the aluminum editor, reached through its holder, opens the cart
                // and finishes.
                if (((MoveToCartDialog) dialogInterface).confirmed) {
                    AluminumEditActivity activity = ((AluminumHolder) this.target).activity;
                    activity.startActivity(new Intent(activity, CartActivity.class));
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
                return;
        }
        // Handles every id without its own case. It picks the first frame whose code equals the
        // tag's code. If none matches, selectedFrame keeps its old value, but updateFrame still
        // runs. The tag's code must be non-null, because equals is called on it.
        TagSelectEvent tagSelectEvent = (TagSelectEvent) dialogInterface;
        if (tagSelectEvent.confirmed) {
            AluminumFrameOptionActivity activity = (AluminumFrameOptionActivity) this.target;
            for (int i = 0; i < activity.frames.size(); i++) {
                if (tagSelectEvent.code.equals(((DicaBookEntry) activity.frames.get(i)).code)) {
                    activity.selectedFrame = (DicaBookEntry) activity.frames.get(i);
                    break;
                }
            }
            activity.updateFrame();
        }
    }
}
