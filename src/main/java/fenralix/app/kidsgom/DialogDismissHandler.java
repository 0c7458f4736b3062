/*
 * Routes a dialog's dismissal to the screen that opened it: the constructor stores a target object
 * and an integer kind, and onDismiss switches on kind, casting the dismissed dialog to the event
 * type that kind reads and the target to the activity or holder it expects. Most kinds act only
 * when the dialog reports a confirmed or selected flag. Confirmed branches typically start another
 * activity, finish the current one without a transition animation, cancel a load task and empty
 * the shared PhotoSelectionCache.selections list. Image-selection kinds fill the first free slot
 * in the activity's slotStates grid, record a PhotoSelection, decrement pendingCount and run a
 * follow-up KidsBookActivityHolder. Some kinds open a further dialog whose dismissal is handled by
 * another listener.
 */
package fenralix.app.kidsgom;

import model.PageInfo;
import model.PhotoSelection;
import app.selection.PhotoSelectionCache;

import app.upload.ConfirmDialog;
import app.upload.ImageSelectEvent;
import app.upload.ItemOptionDialog;
import app.upload.MoveToCartDialog;
import app.upload.PageLoadEvent;
import app.upload.ProgressDismissEvent;
import app.upload.ValueChangeEvent;

import app.download.CodeFormatter;

import database.PhotoDatabaseHelper;

import listener.ItemDismissListener;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.TextView;

import fenralix.app.BitmapLoader;
import fenralix.app.CartActivity;
import fenralix.app.R;
import fenralix.app.longsticker.LongStickerDesignSelectActivity;
import fenralix.app.longsticker.LongStickerDesignUpdateActivity;
import fenralix.app.longsticker.LongStickerMakeProductActivity;
import fenralix.app.longsticker.LongStickerSelectImageActivity;
import fenralix.app.metalframe.MetalFramePhotoSettingActivity;
import fenralix.app.metalframe.MetalFrameSelectImageActivity;
import fenralix.app.mugcup.MugCupEditActivity;
import fenralix.app.newcalendar.CalendarDesignHolder;
import fenralix.app.newcalendar.CalendarDesignSelectActivity;
import fenralix.app.newcalendar.CalendarDesignUpdateActivity;
import fenralix.app.newcalendar.CalendarEditActivity;
import fenralix.app.newcalendar.CalendarEditHolder;
import fenralix.app.newcalendar.CalendarEditLandscapeActivity;
import fenralix.app.newcalendar.CalendarEditLandscapeHolder;
import fenralix.app.newcalendar.CalendarMakeProductActivity;
import fenralix.app.newcalendar.CalendarMakeProductLandscapeActivity;
import fenralix.app.newcalendar.CalendarPageEditor;
import fenralix.app.newcalendar.CalendarPhotoEditActivity;
import fenralix.app.newcalendar.CalendarPortraitPhotoEditActivity;
import fenralix.app.newcalendar.CalendarSelectImageActivity;
import fenralix.app.newcalendar.InputTextSession;
import fenralix.app.newcalendar.newcalendar_s8.CalendarS8Event;
import fenralix.app.newcalendar.newcalendar_s8.CalendarS8Holder;
import fenralix.app.newcalendar.newcalendar_s8.CalendarS8_DesignSelectActivity;
import fenralix.app.newcalendar.newcalendar_s8.CalendarS8_DesignUpdateActivity;
import fenralix.app.newcalendar.newcalendar_s8.CalendarS8_MakeProductActivity;
import fenralix.app.newcalendar.newcalendar_s8.CalendarS8_MakeProductLandscapeActivity;
import fenralix.app.newcalendar.newcalendar_s8.CalendarS8_SelectImageActivity;
import fenralix.app.newphotobook.PhotoBookDesignSelectActivity;
import fenralix.app.newphotobook.PhotoBookDesignUpdateActivity;
import fenralix.app.newphotobook.PhotoBookInputHolder;
import fenralix.app.photobook.PageChangeEvent;
import fenralix.app.photobook.InputDismissListener;
import fenralix.app.photobook.PhotoBookDialogEvent;

public final class DialogDismissHandler implements DialogInterface.OnDismissListener {
    /**
     * Chooses the branch in onDismiss. Values 0 through 28 have their own cases. Every other
     * value, including negatives, falls to the default branch for the photo book design update
     * screen.
     */
    public final int kind;
    /**
     * The object the chosen branch casts to its own type, either an activity or a holder that
     * exposes one. A target of the wrong type for the kind throws ClassCastException when the
     * dialog is dismissed.
     */
    public final Object target;

    /**
     * Takes the target before the kind. Both fields are final, so the handler's behaviour is fixed
     * once it is built.
     */
    public DialogDismissHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.kind) {
            case 0:
                // Nothing happens unless the progress dialog was confirmed. In that case the
                // running loadTask is cancelled before the screen leaves for design selection.
                if (((ProgressDismissEvent) dialog).confirmed) {
                    KidsBookMakeProductActivity activity = (KidsBookMakeProductActivity) target;
                    // cancel(true) is issued before the activity finishes, so the load is told to
                    // stop while its screen is still open.
                    activity.loadTask.cancel(true);
                    Intent intent = new Intent(activity, KidsBookDesignSelectActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }

                break;
            case 1: {
                // This branch is unconditional: whatever the dialog reports, the holder's activity
                // moves to design selection and finishes.
                KidsBookMakeProductHolder holder = ((KidsBookMakeProductHolder) target);
                Intent intent = new Intent(holder.activity, KidsBookDesignSelectActivity.class);
                holder.activity.startActivity(intent);
                holder.activity.finish();
                break;
            }
            case 2: {
                PhotoBookHolder photoBookHolder = (PhotoBookHolder) target;
                // The edit lock is released before applySelection runs with the index the dialog
                // carries, so the selection is applied to an unlocked state.
                photoBookHolder.editState.locked = false;
                photoBookHolder.applySelection(((PhotoBookDialogEvent) dialog).index);
                break;
            }
            case 3:
                // Only a non-negative index means a filter was picked. An index of -1 or lower
                // leaves the filter untouched.
                if (((PageChangeEvent) dialog).selectedIndex > -1) {
                    KidsBookPhotoEditActivity kidsBookPhotoEditActivity = (KidsBookPhotoEditActivity) target;
                    // Index 100 is stored as filterIndex -1, while the adapter still receives 100
                    // unchanged. For example, picking 3 stores 3 and selects 3, while picking 100
                    // stores -1 and selects 100.
                    if (((PageChangeEvent) dialog).selectedIndex == 100) {
                        kidsBookPhotoEditActivity.editInfo.filterIndex = -1;
                    } else {
                        kidsBookPhotoEditActivity.editInfo.filterIndex = ((PageChangeEvent) dialog).selectedIndex;
                    }
                    kidsBookPhotoEditActivity.filterAdapter.select(((PageChangeEvent) dialog).selectedIndex);
                }

                break;
            case 4:
                if (((ConfirmDialog) dialog).confirmed) {
                    LongStickerDesignUpdateActivity designUpdateActivity = (LongStickerDesignUpdateActivity) target;

                    Intent intent2;
                    // Navigation to design selection happens first. Calling
                    // overridePendingTransition(0, 0) after finish suppresses the transition
                    // animation.
                    intent2 = new Intent(designUpdateActivity, LongStickerDesignSelectActivity.class);
                    designUpdateActivity.startActivity(intent2);
                    designUpdateActivity.finish();
                    designUpdateActivity.overridePendingTransition(0, 0);

                    // After navigation, the load task is cancelled and the shared selection list
                    // is emptied, so the next design starts with no photos carried over.
                    designUpdateActivity.loadTask.cancel(true);
                    PhotoSelectionCache.selections.clear();
                }

                break;
            case 5:
                if (((ConfirmDialog) dialog).confirmed) {
                    LongStickerMakeProductActivity makeProductActivity = (LongStickerMakeProductActivity) target;

                    // This branch only finishes the screen, which returns to whatever lies below
                    // it on the back stack. It then cancels loading and clears the shared
                    // selections.
                    makeProductActivity.finish();
                    makeProductActivity.overridePendingTransition(0, 0);

                    makeProductActivity.loadTask.cancel(true);
                    PhotoSelectionCache.selections.clear();
                }

                break;
            case 6: {
                ImageSelectEvent imageSelectEvent = (ImageSelectEvent) dialog;

                // selected reports whether a photo was picked. When it is false, only the
                // pendingCount decrement and the follow-up task below run.
                boolean isFound = imageSelectEvent.selected;
                LongStickerSelectImageActivity selectImageActivity =
                        (LongStickerSelectImageActivity) ((KidsBookActivityHolder) target).activity;

                if (isFound) {
                    int currentRow = 0;
                    int currentColumn = 0;

                    // Find the first slot that is not filled yet
                    boolean isExit = false;
                    // The scan is row-major: rows in order, then columns within a row, stopping at
                    // the first false entry. With slotStates [[true,true],[false,false]] the
                    // result is row 1, column 0. If every slot is true, row and column stay 0, and
                    // slotStates needs at least one row for the get calls below.
                    for (int i = 0; i < selectImageActivity.slotStates.size(); i++) {
                        for (int j = 0; j < selectImageActivity.slotStates.get(i).size(); j++) {
                            if (!selectImageActivity.slotStates.get(i).get(j)) {
                                currentRow = i;
                                currentColumn = j;

                                isExit = true;

                                break;
                            }
                        }
                        if (isExit) {
                            break;
                        }
                    }

                    // The picked photo is marked selected and its use count is incremented. A
                    // PhotoSelection carrying this activity's selectionGroup, the photo path and
                    // the found row and column is then appended to the shared cache.
                    imageSelectEvent.photo.selected = true;
                    imageSelectEvent.photo.count++;
                    PhotoSelection photoSelection = new PhotoSelection();
                    photoSelection.group = selectImageActivity.selectionGroup;
                    photoSelection.path = imageSelectEvent.photo.path;
                    photoSelection.selected = true;
                    photoSelection.row = currentRow;
                    photoSelection.column = currentColumn;
                    PhotoSelectionCache.selections.add(photoSelection);

                    // Marking the slot as filled keeps the next scan from choosing the same slot.
                    selectImageActivity.slotStates.get(currentRow).set(currentColumn, true);

                    // applyToAll is copied from the event in both directions, so an earlier true
                    // value is overwritten when the event carries false.
                    if (imageSelectEvent.applyToAll) {
                        selectImageActivity.applyToAll = true;
                    } else {
                        selectImageActivity.applyToAll = false;
                    }

                }

                // pendingCount drops by one on every dismissal, whether or not a photo was picked.
                // After that, a KidsBookActivityHolder with kind 2 is run for this activity.
                selectImageActivity.pendingCount += -1;
                new KidsBookActivityHolder(selectImageActivity, 2).execute(new Void[0]);

                break;
            }
            case 7:
                if (((MoveToCartDialog) dialog).confirmed) {
                    // The product code is checked with CodeFormatter before the move to the cart.
                    // Only a valid code opens the PUBLOGPHOTO database.
                    boolean matched = CodeFormatter.isValid(MetalFramePhotoSettingActivity.product.code);
                    MetalFramePhotoSettingActivity settingActivity =
                            (MetalFramePhotoSettingActivity) ((KidsBookActivityHolder) target).activity;

                    if (matched) {
                        SQLiteOpenHelper helper;
                        // The helper opens a writable database, switches it to write-ahead logging
                        // and is closed straight away. The other constructor arguments are passed
                        // as they stand.
                        helper = new PhotoDatabaseHelper(settingActivity.getApplicationContext(), "PUBLOGPHOTO", null, 19, 1);
                        helper.getWritableDatabase().enableWriteAheadLogging();
                        helper.close();
                    }

                    Intent intent4;
                    // Whether or not the database step ran, a confirmed dialog always leads to the
                    // cart screen with no transition animation.
                    intent4 = new Intent(settingActivity, CartActivity.class);
                    settingActivity.startActivity(intent4);
                    settingActivity.finish();
                    settingActivity.overridePendingTransition(0, 0);
                }

                break;
            case 8: {
                // This follows the same slot-filling steps as kind 6, but without bumping
                // count. The follow-up runs with kind 6.
                ImageSelectEvent event = (ImageSelectEvent) dialog;
                boolean imageExists = event.selected;
                MetalFrameSelectImageActivity imageActivity =
                        (MetalFrameSelectImageActivity) ((KidsBookActivityHolder) target).activity;
                // When no photo was picked, the search and recording are skipped, and only the
                // decrement and the follow-up task run.
                if (imageExists) {
                    int rowIndex = 0;
                    int colIndex = 0;
                    boolean empty = false;
                    for (int row = 0; row < imageActivity.slotStates.size(); row++) {
                        for (int col = 0; col < imageActivity.slotStates.get(row).size(); col++) {
                            if (!imageActivity.slotStates.get(row).get(col)) {
                                rowIndex = row;
                                empty = true;
                                colIndex = col;
                                break;
                            }
                        }
                        if (empty) {
                            break;
                        }
                    }

                    event.photo.selected = true;
                    PhotoSelection selection = new PhotoSelection();
                    selection.group = imageActivity.selectionGroup;
                    selection.path = event.photo.path;
                    selection.selected = true;
                    selection.row = rowIndex;
                    selection.column = colIndex;
                    PhotoSelectionCache.selections.add(selection);

                    imageActivity.slotStates.get(rowIndex).set(colIndex, true);

                    if (!event.applyToAll) {
                        imageActivity.applyToAll = false;
                    } else {
                        imageActivity.applyToAll = true;
                    }
                }

                imageActivity.pendingCount += -1;
                new KidsBookActivityHolder(imageActivity, 6).execute(new Void[0]);

                break;
            }
            case 9:
                if (((MoveToCartDialog) dialog).confirmed) {
                    MugCupEditActivity mugActivity = (MugCupEditActivity) ((KidsBookActivityHolder) target).activity;

                    // Unlike kind 7, the database step also requires saveRequired to be true. The
                    // code check is reached only in that case.
                    if (mugActivity.saveRequired) {
                        if (CodeFormatter.isValid(MugCupEditActivity.product.code)) {
                            SQLiteOpenHelper helper1;
                            helper1 = new PhotoDatabaseHelper(mugActivity.getApplicationContext(), "PUBLOGPHOTO", null, 19, 1);
                            helper1.getWritableDatabase().enableWriteAheadLogging();
                            helper1.close();
                        }
                    }

                    Intent intent7;
                    // Navigation to the cart follows any confirmed dialog, independent of
                    // saveRequired or the code check.
                    intent7 = new Intent(mugActivity, CartActivity.class);
                    mugActivity.startActivity(intent7);
                    mugActivity.finish();
                    mugActivity.overridePendingTransition(0, 0);
                }

                break;
            case 10:
                if (((ConfirmDialog) dialog).confirmed) {
                    CalendarDesignUpdateActivity designUpdateActivity = (CalendarDesignUpdateActivity) target;

                    Intent intent3;
                    intent3 = new Intent(designUpdateActivity, CalendarDesignSelectActivity.class);
                    // The product type from productInfo is passed under the Product extra, so
                    // design selection opens for the same calendar product.
                    intent3.putExtra("Product", designUpdateActivity.productInfo.productType);
                    designUpdateActivity.startActivity(intent3);
                    designUpdateActivity.finish();
                    designUpdateActivity.overridePendingTransition(0, 0);

                    designUpdateActivity.loadTask.cancel(true);
                    PhotoSelectionCache.selections.clear();
                }

                break;
            case 11: {
                // confirmed here means the user chose to go to the cart. The false path looks for
                // unfinished pages instead.
                boolean isEdited = ((MoveToCartDialog) dialog).confirmed;
                CalendarEditHolder editHolder = (CalendarEditHolder) target;
                CalendarEditActivity editActivity = editHolder.activity;

                if (!isEdited) {
                    int pageIndex = -1;

                    // Find the first photo page that still has an empty frame
                    for (int i = 0; i < CalendarEditActivity.pages.size(); i++) {
                        for (int j = 0; j < CalendarEditActivity.pages.get(i).photos.size(); j++) {
                            // Only pages with layoutType 1 or 8 are checked, and a null entry in
                            // their photos list counts as an empty frame. If page 0 is full and
                            // page 2 has a null photo, pageIndex becomes 2.
                            if ((CalendarEditActivity.pages.get(i).layoutType == 1) || (CalendarEditActivity.pages.get(i).layoutType == 8)) {
                                if (CalendarEditActivity.pages.get(i).photos.get(j) == null) {
                                    pageIndex = i;

                                    break;
                                }
                            }
                        }
                        if (pageIndex != -1) {
                            break;
                        }
                    }

                    // When no empty frame is found, nothing more happens and the user stays on the
                    // edit screen. Otherwise a ConfirmDialog is shown, and its dismissal goes to
                    // an ItemDismissListener built from this handler, the page index and kind 4.
                    if (pageIndex != -1) {
                        Dialog confirmDialog = new ConfirmDialog(
                                editActivity, "빈사진틀이 있습니다.\n해당 페이지로 이동할까요?", "예", "아니오");
                        confirmDialog.setOnDismissListener(
                                new ItemDismissListener(this, pageIndex, 4));
                        confirmDialog.show();
                    }
                } else {
                    Intent intent9;
                    intent9 = new Intent(editActivity, CartActivity.class);
                    editActivity.startActivity(intent9);
                    editActivity.finish();
                    editActivity.overridePendingTransition(0, 0);
                }

                break;
            }
            case 12: {
                // This follows the same flow as kind 11 for the landscape edit screen, reading the
                // static page list of CalendarEditLandscapeActivity. The follow-up listener uses
                // kind 6 instead of 4.
                boolean landscapeEdited = ((MoveToCartDialog) dialog).confirmed;
                CalendarEditLandscapeHolder landscapeHolder = (CalendarEditLandscapeHolder) target;
                CalendarEditLandscapeActivity landscapeActivity = landscapeHolder.activity;

                if (!landscapeEdited) {
                    int pageIndex = -1;

                    for (int i = 0; i < CalendarEditLandscapeActivity.pages.size(); i++) {
                        for (int j = 0; j < CalendarEditLandscapeActivity.pages.get(i).photos.size(); j++) {
                            if (CalendarEditLandscapeActivity.pages.get(i).layoutType == 1
                                    || CalendarEditLandscapeActivity.pages.get(i).layoutType == 8) {
                                if (CalendarEditLandscapeActivity.pages.get(i).photos.get(j) == null) {
                                    pageIndex = i;
                                    break;
                                }
                            }
                        }
                        if (pageIndex != -1) {
                            break;
                        }
                    }

                    if (pageIndex != -1) {
                        Dialog confirmDialog = new ConfirmDialog(landscapeActivity, "빈사진틀이 있습니다.\n해당 페이지로 이동할까요?", "예", "아니오");
                        confirmDialog.setOnDismissListener(new ItemDismissListener(this, pageIndex, 6));
                        confirmDialog.show();
                    }
                } else {
                    Intent intent5;
                    intent5 = new Intent(landscapeActivity, CartActivity.class);
                    landscapeActivity.startActivity(intent5);
                    landscapeActivity.finish();
                    landscapeActivity.overridePendingTransition(0, 0);
                }

                break;
            }
            case 13:
                if (((ConfirmDialog) dialog).confirmed) {
                    CalendarMakeProductActivity makeProductActivity = (CalendarMakeProductActivity) target;

                    Intent intent8;
                    intent8 = new Intent(makeProductActivity, CalendarDesignSelectActivity.class);
                    intent8.putExtra("Product", makeProductActivity.productInfo.productType);
                    makeProductActivity.startActivity(intent8);
                    makeProductActivity.finish();
                    makeProductActivity.overridePendingTransition(0, 0);

                    // Unlike kind 10, no load task is cancelled here. Only the shared selections
                    // are cleared after navigation.
                    PhotoSelectionCache.selections.clear();
                }

                break;
            case 14:
                if (((ConfirmDialog) dialog).confirmed) {
                    // This is the landscape counterpart of kind 13, with the same steps and no
                    // load task to cancel.
                    CalendarMakeProductLandscapeActivity landscapeProductActivity = (CalendarMakeProductLandscapeActivity) target;

                    Intent intent6;
                    intent6 = new Intent(landscapeProductActivity, CalendarDesignSelectActivity.class);
                    intent6.putExtra("Product", landscapeProductActivity.productInfo.productType);
                    landscapeProductActivity.startActivity(intent6);
                    landscapeProductActivity.finish();
                    landscapeProductActivity.overridePendingTransition(0, 0);

                    PhotoSelectionCache.selections.clear();
                }

                break;
            case 15:
                if (((ConfirmDialog) dialog).confirmed) {
                    CalendarDesignHolder designHolder = (CalendarDesignHolder) target;
                    // The selected index is bounds-checked against a non-null items list first, so
                    // a stale or -1 selection does nothing. With three items and selectedItem 2,
                    // item 2 is handled; with selectedItem 3 the branch is skipped.
                    CalendarPageEditor editor = designHolder.editor;
                    if (editor.pageData.items != null && editor.selectedItem >= 0 &&
                            editor.selectedItem < editor.pageData.items.size()) {
                        CalendarPageEditor editor2 = designHolder.editor;

                        // Items of type 5 are cleared instead of removed
                        if (editor2.pageData.items.get(editor2.selectedItem).itemType == 5) {
                            editor2.pageData.items.get(editor2.selectedItem).text = "";
                        } else {
                            // Removing an item shifts later items down by one. selectedItem itself
                            // is not changed here.
                            editor2.pageData.items.remove(editor2.selectedItem);
                        }

                        // refresh runs after either change, so the page reflects the cleared text
                        // or the removed item.
                        editor2.refresh();
                    }
                }

                break;
            case 16:
                // This uses the same filter handling as kind 3 for the calendar photo editor.
                // Index 100 stores -1, other non-negative indexes are stored as given, and the
                // adapter always receives the raw index.
                if (((PageChangeEvent) dialog).selectedIndex > -1) {
                    CalendarPhotoEditActivity photoEditActivity = (CalendarPhotoEditActivity) target;
                    if (((PageChangeEvent) dialog).selectedIndex == 100) {
                        photoEditActivity.editInfo.filterIndex = -1;
                    } else {
                        photoEditActivity.editInfo.filterIndex = ((PageChangeEvent) dialog).selectedIndex;
                    }
                    photoEditActivity.filterAdapter.select(((PageChangeEvent) dialog).selectedIndex);
                }

                break;
            case 17:
                if (((PageChangeEvent) dialog).selectedIndex > -1) {
                    // This is the portrait variant of kind 16, with identical rules for index 100
                    // and negative indexes.
                    CalendarPortraitPhotoEditActivity portraitActivity = (CalendarPortraitPhotoEditActivity) target;
                    if (((PageChangeEvent) dialog).selectedIndex == 100) {
                        portraitActivity.editInfo.filterIndex = -1;
                    } else {
                        portraitActivity.editInfo.filterIndex = ((PageChangeEvent) dialog).selectedIndex;
                    }
                    portraitActivity.filterAdapter.select(((PageChangeEvent) dialog).selectedIndex);
                }

                break;
            case 18: {
                ImageSelectEvent selectEvent = (ImageSelectEvent) dialog;
                // When no photo was picked, only the decrement and the follow-up task run.
                boolean selectionFound = selectEvent.selected;
                CalendarSelectImageActivity selectImageActivity =
                        (CalendarSelectImageActivity) ((KidsBookActivityHolder) target).activity;

                if (selectionFound) {
                    // Here the photo is marked selected before the slot search. The recorded group
                    // is always 0 rather than a per-activity selectionGroup.
                    selectEvent.photo.selected = true;

                    int row = 0;
                    int column = 0;

                    // The labelled break leaves both loops at the first free slot in row-major
                    // order. If no slot is free, row and column stay 0.
                    out:
                    for (int rowIndex = 0; rowIndex < selectImageActivity.slotStates.size(); rowIndex++) {
                        for (int pos = 0; pos < selectImageActivity.slotStates.get(rowIndex).size(); pos++) {
                            if (!selectImageActivity.slotStates.get(rowIndex).get(pos)) {
                                row = rowIndex;
                                column = pos;
                                break out;
                            }
                        }
                    }

                    PhotoSelection photoSelection = new PhotoSelection();
                    photoSelection.group = 0;
                    photoSelection.path = selectEvent.photo.path;
                    photoSelection.selected = true;
                    photoSelection.row = row;
                    photoSelection.column = column;
                    PhotoSelectionCache.selections.add(photoSelection);

                    selectImageActivity.slotStates.get(row).set(column, true);

                    // Stay on this row while it has free slots, otherwise move to the next one
                    int loopIdx = 0;
                    // For a row of three slots, filling index 2 of [true, true, false] leaves no
                    // false entry, so currentRow becomes row + 1. Filling index 1 of [true, false,
                    // false] leaves index 2 free, so currentRow stays at row.
                    while (true) {
                        if (loopIdx < selectImageActivity.slotStates.get(row).size()) {
                            if (!selectImageActivity.slotStates.get(row).get(loopIdx)) {
                                selectImageActivity.currentRow = row;
                                break;
                            }
                            ++loopIdx;
                        } else {
                            selectImageActivity.currentRow = row + 1;
                            break;
                        }
                    }

                    if (!selectEvent.applyToAll) {
                        selectImageActivity.applyToAll = false;
                    } else {
                        selectImageActivity.applyToAll = true;
                    }
                }

                // The decrement happens on every dismissal, and then a KidsBookActivityHolder with
                // kind 13 is run for this activity.
                selectImageActivity.pendingCount += -1;
                new KidsBookActivityHolder(selectImageActivity, 13).execute(new Void[0]);

                break;
            }
            case 19: {
                PageLoadEvent pageLoadEvent = (PageLoadEvent) dialog;

                if (pageLoadEvent.confirmed) {
                    PageInfo pageInfo = pageLoadEvent.pageInfo;
                    InputTextSession session = (InputTextSession) target;

                    // A page with options opens an option dialog first. Its dismissal is handled
                    // by InputDismissListener with kind 12, and the page is not applied here.
                    if (pageInfo.optionCount > 0) {
                        ItemOptionDialog itemOptionDialog;
                        itemOptionDialog = new ItemOptionDialog(session.activity, pageInfo);

                        itemOptionDialog.show();
                        itemOptionDialog.setOnDismissListener(
                                new InputDismissListener(this, pageInfo, 12));
                    } else {
                        // The page info is stored before apply() is called, and that call
                        // works from the stored value.
                        session.activity.pageInfo = pageInfo;
                        session.activity.apply();
                    }
                }

                break;
            }
            case 20: {
                ValueChangeEvent valueChangeEvent = (ValueChangeEvent) dialog;

                if (valueChangeEvent.confirmed) {
                    InputTextSession session = (InputTextSession) target;

                    // The new size is stored first because both the label update and the preview
                    // read it back from textSize.
                    session.activity.textSize = valueChangeEvent.value;
                    // BitmapLoader.setTextWithSuffix receives a fresh StringBuilder, the stored
                    // size, an empty suffix argument and the sizeLabel view.
                    BitmapLoader.setTextWithSuffix(new StringBuilder(), session.activity.textSize, "", session.activity.sizeLabel);
                    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the preview size is set in
                    // density-independent pixels.
                    session.activity.preview.setTextSize(1, session.activity.textSize);
                }

                break;
            }
            case 21:
                if (((ConfirmDialog) dialog).confirmed) {
                    // This repeats kind 10 for the S8 calendar: it navigates with the Product
                    // extra, finishes without animation, cancels loading and clears the
                    // selections.
                    CalendarS8_DesignUpdateActivity updateActivity = (CalendarS8_DesignUpdateActivity) target;

                    Intent intent2;
                    intent2 = new Intent(updateActivity, CalendarS8_DesignSelectActivity.class);
                    intent2.putExtra("Product", updateActivity.productInfo.productType);
                    updateActivity.startActivity(intent2);
                    updateActivity.finish();
                    updateActivity.overridePendingTransition(0, 0);

                    updateActivity.loadTask.cancel(true);
                    PhotoSelectionCache.selections.clear();
                }
                break;
            case 22:
                if (((ConfirmDialog) dialog).confirmed) {
                    // This is like kind 13 for the S8 make-product screen. It navigates with the
                    // Product extra and clears the selections, and no load task is cancelled.
                    CalendarS8_MakeProductActivity makeProductActivity = (CalendarS8_MakeProductActivity) target;

                    Intent intent4;
                    intent4 = new Intent(makeProductActivity, CalendarS8_DesignSelectActivity.class);
                    intent4.putExtra("Product", makeProductActivity.productInfo.productType);
                    makeProductActivity.startActivity(intent4);
                    makeProductActivity.finish();
                    makeProductActivity.overridePendingTransition(0, 0);

                    PhotoSelectionCache.selections.clear();
                }

                break;
            case 23:
                if (((ConfirmDialog) dialog).confirmed) {
                    // This is like kind 14 for the S8 landscape make-product screen, with the same
                    // navigation and clearing steps.
                    CalendarS8_MakeProductLandscapeActivity landscapeActivity = (CalendarS8_MakeProductLandscapeActivity) target;

                    Intent intent;
                    intent = new Intent(landscapeActivity, CalendarS8_DesignSelectActivity.class);
                    intent.putExtra("Product", landscapeActivity.productInfo.productType);
                    landscapeActivity.startActivity(intent);
                    landscapeActivity.finish();
                    landscapeActivity.overridePendingTransition(0, 0);

                    PhotoSelectionCache.selections.clear();
                }

                break;
            case 24: {
                ImageSelectEvent imageEvent = (ImageSelectEvent) dialog;

                // This mirrors kind 18 for the S8 image selection screen. It runs a row-major
                // search for the first free slot, records group 0, marks the slot filled and keeps
                // currentRow while that row still has a free slot. Its follow-up holder uses kind
                // 20.
                boolean imageFound = imageEvent.selected;
                CalendarS8_SelectImageActivity s8SelectActivity =
                        (CalendarS8_SelectImageActivity) ((KidsBookActivityHolder) target).activity;

                if (imageFound) {
                    int rowIndex = 0;
                    int colIndex = 0;

                    boolean foundEmpty = false;
                    for (int row = 0; row < s8SelectActivity.slotStates.size(); row++) {
                        for (int col = 0; col < s8SelectActivity.slotStates.get(row).size(); col++) {
                            if (!s8SelectActivity.slotStates.get(row).get(col)) {
                                rowIndex = row;
                                colIndex = col;
                                foundEmpty = true;
                                break;
                            }
                        }
                        if (foundEmpty) {
                            break;
                        }
                    }

                    imageEvent.photo.selected = true;
                    PhotoSelection selection = new PhotoSelection();
                    selection.group = 0;
                    selection.path = imageEvent.photo.path;
                    selection.selected = true;
                    selection.row = rowIndex;
                    selection.column = colIndex;
                    PhotoSelectionCache.selections.add(selection);

                    s8SelectActivity.slotStates.get(rowIndex).set(colIndex, true);

                    int index = 0;

                    while (true) {
                        if (index < s8SelectActivity.slotStates.get(rowIndex).size()) {
                            if (!s8SelectActivity.slotStates.get(rowIndex).get(index)) {
                                s8SelectActivity.currentRow = rowIndex;
                                break;
                            }

                            index += 1;
                        } else {
                            s8SelectActivity.currentRow = rowIndex + 1;
                            break;
                        }
                    }

                    if (!imageEvent.applyToAll) {
                        s8SelectActivity.applyToAll = false;
                    } else {
                        s8SelectActivity.applyToAll = true;
                    }
                }

                // The decrement runs whether or not a photo was picked, before the follow-up task
                // starts.
                s8SelectActivity.pendingCount += -1;
                new KidsBookActivityHolder(s8SelectActivity, 20).execute(new Void[0]);

                break;
            }
            case 25: {
                CalendarS8Event s8Event = (CalendarS8Event) dialog;
                if (s8Event.confirmed) {
                    CalendarS8Holder calendarS8Holder = (CalendarS8Holder) target;
                    // The dialog's index becomes the selected page and is shown right away.
                    int dialogId = s8Event.index;

                    calendarS8Holder.calendarDialog.selectedIndex = dialogId;
                    calendarS8Holder.calendarDialog.showPage(calendarS8Holder.calendarDialog.selectedIndex);

                    // The month label is set only when the index falls inside labels. An index at
                    // or past labels.length still shows the page but leaves the label as it was.
                    if (calendarS8Holder.calendarDialog.selectedIndex < calendarS8Holder.calendarDialog.labels.length) {
                        ((TextView) calendarS8Holder.calendarDialog.findViewById(R.id.text_month)).setText(calendarS8Holder.calendarDialog.labels[calendarS8Holder.calendarDialog.selectedIndex]);
                    }

                }

                break;
            }
            case 26: {
                CalendarS8Event s8Event = (CalendarS8Event) dialog;

                boolean eventResult = s8Event.confirmed;
                CalendarS8Holder calendarS8Holder = (CalendarS8Holder) target;

                if (eventResult) {
                    // sizeType 1 selects size code 9 with one label. Any other value, including 0,
                    // selects code 8 with the other label.
                    calendarS8Holder.calendarDialog.sizeType = s8Event.index;

                    if (calendarS8Holder.calendarDialog.sizeType == 1) {
                        calendarS8Holder.calendarDialog.sizeCode = 9;
                        ((TextView) calendarS8Holder.calendarDialog.findViewById(R.id.text_size)).setText("대달력");
                    } else {
                        calendarS8Holder.calendarDialog.sizeCode = 8;
                        ((TextView) calendarS8Holder.calendarDialog.findViewById(R.id.text_size)).setText("소달력");
                    }
                }

                // showPage runs even when the dialog was not confirmed. It redraws the current
                // page with whatever size settings are already stored.
                calendarS8Holder.calendarDialog.showPage(calendarS8Holder.calendarDialog.selectedIndex);
                break;
            }
            case 27: {
                PageLoadEvent pageLoadEvent = (PageLoadEvent) dialog;

                if (pageLoadEvent.confirmed) {
                    PageInfo pageInfo = pageLoadEvent.pageInfo;
                    PhotoBookInputHolder inputHolder = (PhotoBookInputHolder) target;

                    // This matches kind 19 for the photo book input screen. The option dialog's
                    // dismissal goes to InputDismissListener with kind 17.
                    if (pageInfo.optionCount > 0) {
                        ItemOptionDialog itemOptionDialog;
                        itemOptionDialog = new ItemOptionDialog(inputHolder.activity, pageInfo);

                        itemOptionDialog.show();
                        itemOptionDialog.setOnDismissListener(
                                new InputDismissListener(this, pageInfo, 17));
                    } else {
                        // The page info is stored on the activity before apply() is called,
                        // matching the order used in kind 19.
                        inputHolder.activity.pageInfo = pageInfo;
                        inputHolder.activity.apply();
                    }
                }

                break;
            }
            case 28: {
                ValueChangeEvent valueEvent = (ValueChangeEvent) dialog;

                if (valueEvent.confirmed) {
                    PhotoBookInputHolder inputHolder = (PhotoBookInputHolder) target;

                    // This is the photo book version of kind 20. The confirmed value becomes
                    // textSize, the label is refreshed through BitmapLoader.setTextWithSuffix, and
                    // the preview is resized in density-independent pixels.
                    inputHolder.activity.textSize = valueEvent.value;
                    BitmapLoader.setTextWithSuffix(new StringBuilder(), inputHolder.activity.textSize, "", inputHolder.activity.sizeLabel);
                    inputHolder.activity.preview.setTextSize(1, inputHolder.activity.textSize);
                }

                break;
            }
            default:
                // Every kind outside 0 to 28 lands here and is treated as the photo book design
                // update confirmation.
                if (((ConfirmDialog) dialog).confirmed) {
                    PhotoBookDesignUpdateActivity designUpdateActivity = (PhotoBookDesignUpdateActivity) target;

                    Intent intent9;
                    intent9 = new Intent(designUpdateActivity, PhotoBookDesignSelectActivity.class);
                    // The product type comes from the static productInfo on
                    // PhotoBookDesignUpdateActivity, while the product name comes from this
                    // instance. Both are passed to design selection.
                    intent9.putExtra("Product", PhotoBookDesignUpdateActivity.productInfo.productType);
                    intent9.putExtra("Product_Name", designUpdateActivity.productName);
                    designUpdateActivity.startActivity(intent9);
                    designUpdateActivity.finish();
                    designUpdateActivity.overridePendingTransition(0, 0);

                    // As in kind 4, loading is cancelled and the shared selections are cleared
                    // after navigation, so design selection starts with an empty list.
                    designUpdateActivity.loadTask.cancel(true);
                    PhotoSelectionCache.selections.clear();
                }

                break;
        }
    }
}
