/*
 * Routes the closing of many dialogs, across the book, sticker, four-cut, gallery and theme
 * screens, back to the screen or task that opened them. One listener class serves them all. The
 * int type picks a branch, and that branch casts both the dismissed dialog and the stored target
 * to the concrete classes it expects, so the type given at construction must match both or the
 * cast throws ClassCastException. Most branches read a confirmed or selected flag from the dialog.
 * When the flag is set, they navigate, finish the screen, cancel its background work or update
 * selection state. Several branches share the static PhotoSelectionCache.selections list with the
 * rest of the app, clearing it when a design is abandoned and appending one entry per chosen
 * photo.
 */
package fenralix.app.dicabook;

import app.upload.CartSavedDialog;
import app.upload.ConfirmDialog;
import app.upload.ImageSelectEvent;
import app.upload.MoveToCartDialog;
import app.upload.PageAddDialogResult;
import app.upload.ProgressDismissEvent;

import database.PhotoDatabaseHelper;

import loader.GalleryLoadTask;

import model.PhotoSelection;
import app.selection.PhotoSelectionCache;
import model.UploadItem;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Iterator;

import fenralix.app.CartActivity;
import fenralix.app.R;
import fenralix.app.calendar.ActivityTask;
import fenralix.app.dicabook.probook.ProBookPageManageHolder;
import fenralix.app.dicabook.simplebook.SimpleBookDialogResult;
import fenralix.app.dicabook.simplebook.SimpleBookPageHolder;
import fenralix.app.download.FrameMainActivity;
import fenralix.app.download.LayoutMainActivity;
import fenralix.app.download.StickerDetailActivity;
import fenralix.app.download.StickerMainActivity;
import fenralix.app.photobook.CoverHolder;
import fenralix.app.fourcut.FourCutPhotoSettingActivity;
import fenralix.app.fourcut.FourCutSelectActivity;
import fenralix.app.gallery.GalleryActivity;
import fenralix.app.instagrambook.InstagramBookCoverActivity;
import fenralix.app.instagrambook.InstagramBookCurlActivity;
import fenralix.app.instagrambook.InstagramBookDialog;
import fenralix.app.instagrambook.InstagramBookDownloadTask;
import fenralix.app.instagrambook.InstagramBookMakeProcessActivity;
import fenralix.app.instagrambook.InstagramBookState;
import fenralix.app.instagrambook.InstagramBookThemeDetailViewActivity;
import fenralix.app.instagrambook.InstagramBookThemeMainActivity;
import fenralix.app.kidsgom.KidsBookActivityHolder;
import fenralix.app.kidsgom.KidsBookDesignSelectActivity;
import fenralix.app.kidsgom.KidsBookEditActivity;
import fenralix.app.newphotobook.NewPhotoBookDialogResult;
import fenralix.app.photobook.PageChangeEvent;
import fenralix.app.photobook.PhotoBookResult;
import fenralix.app.photoprint.PhotoData;
import fenralix.app.photoprint.id.SelectMainActivity;

/**
 * When a branch's flag is not set, control falls to break and nothing changes. Any type outside 0
 * to 28 reaches the default branch, which reads the dialog as a MoveToCartDialog.
 */
public final class DicaBookDismissListener implements DialogInterface.OnDismissListener {
   /**
    * Picks the branch in onDismiss. It is fixed at construction, so one instance always handles
    * the same kind of dialog.
    */
   public final int type;
   /**
    * What this field holds depends on type. It can be an activity, a holder wrapping one, an
    * ActivityTask or GalleryLoadTask whose activity field is read, or, for type 21, another
    * DicaBookDismissListener.
    */
   public final Object target;

   /**
    * Arguments come as target then type, the reverse of the field order.
    */
   public DicaBookDismissListener(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      Object target = this.target;
      switch(this.type) {
      // A confirmed leave opens the design chooser first. It then finishes this screen with no
      // transition animation, stops its running task and empties the shared selection list.
      case 0:
         if (((ConfirmDialog)dialogInterface).confirmed) {
            DicaBookMakeProductActivity activity = (DicaBookMakeProductActivity)target;
            activity.startActivity(new Intent(activity, DicaBookDesignSelectActivity.class));
            activity.finish();
            activity.overridePendingTransition(0, 0);
            // cancel(true) also interrupts the task if it is already running.
            activity.task.cancel(true);
            // The list is static. Without this clear, photos picked for the abandoned design would
            // still be there for the next screen that reads it.
            PhotoSelectionCache.selections.clear();
            return;
         }
         break;
      // Removes the page held in pendingPage from the adapter's items and redraws. A declined
      // dialog changes nothing.
      case 1:
         if (((ConfirmDialog)dialogInterface).confirmed) {
            DicaBookPhotoActivity activity = ((DicaBookActivityHolder)target).activity;
            activity.adapter.items.remove(activity.pendingPage);
            activity.refresh();
            return;
         }
         break;
      // Runs on every dismissal, with no confirmed check. The loader's selection is cleared and
      // the grid marked clean before the dialog's result is handed to applyResult.
      case 2: {
         DicaBookPhotoActivity activity = (DicaBookPhotoActivity)target;
         activity.loader.clearSelection();
         activity.gridHelper.dirty = false;
         NewPhotoBookDialogResult dialogResult = (NewPhotoBookDialogResult)dialogInterface;
         activity.applyResult(dialogResult.result);
         return;
      }
      case 3: {
         PageAddDialogResult pageAddResult = (PageAddDialogResult)dialogInterface;
         DicaBookPageManageActivity activity = ((DicaBookPageManageHolder)target).activity;
         // Opting out of the reminder takes precedence over accepted. The flag is stored as false
         // and the page list reloads whether or not accepted is set.
         if (pageAddResult.dontShowAgain) {
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putBoolean("dicabook_pageadd_alarm", false);
            // commit writes synchronously, so the flag is already saved when reload runs.
            editor.commit();
            activity.reload();
            return;
         }

         if (pageAddResult.accepted) {
            activity.reload();
            return;
         }
         break;
      }
      case 4: {
         // A negative index means no page was picked, and nothing changes.
         int page = ((PageChangeEvent)dialogInterface).selectedIndex;
         if (page > -1) {
            DicaBookPhotoEditActivity activity = (DicaBookPhotoEditActivity)target;
            // Index 100 is stored in settings as -1, while the pager still receives 100. Every
            // other index from 0 up is stored unchanged.
            if (page == 100) {
               activity.settings.selectedIndex = -1;
            } else {
               activity.settings.selectedIndex = page;
            }

            activity.pager.select(page);
            return;
         }
         break;
      }
      case 5: {
         // Whether or not a photo was chosen, pending drops by one and ActivityTask type 6 starts,
         // so each dismissal accounts for one pending request.
         ImageSelectEvent selectEvent = (ImageSelectEvent)dialogInterface;
         boolean success = selectEvent.selected;
         DicaBookSelectImageActivity activity = (DicaBookSelectImageActivity)((ActivityTask)target).activity;
         if (success) {
            selectEvent.photo.selected = true;
            int row = 0;
            int col = 0;
            // checks holds one list of Boolean flags per row, and the search goes row by row, left
            // to right. If no slot is empty, row and col stay 0 and the photo lands on the first
            // slot. checks needs at least one row for get(row) to succeed.
            boolean found = false;

            // find the first slot that is not filled yet
            for(int i = 0; i < activity.checks.size(); i++) {
               for(int j = 0; j < ((ArrayList)activity.checks.get(i)).size(); j++) {
                  if (!(Boolean)((ArrayList)activity.checks.get(i)).get(j)) {
                     row = i;
                     col = j;
                     found = true;
                     break;
                  }
               }

               if (found) {
                  break;
               }
            }

            PhotoSelection selection = new PhotoSelection();
            // Every selection made in this branch has type 0, unlike the gallery branches, which
            // copy the activity's type.
            selection.type = 0;
            selection.path = selectEvent.photo.path;
            selection.selected = true;
            selection.row = row;
            selection.column = col;
            PhotoSelectionCache.selections.add(selection);
            ((ArrayList)activity.checks.get(row)).set(col, Boolean.TRUE);

            // stay on this row while it still has an empty slot
            int index = 0;
            // Example: checks [[true,true],[true,false,false]] puts the photo at row 1, col 1, and
            // the still-false index 2 keeps nextRow at 1. With [[true,false]] the photo fills row
            // 0, col 1, the row is then full, and nextRow becomes 1.
            while(true) {
               if (index >= ((ArrayList)activity.checks.get(row)).size()) {
                  activity.nextRow = row + 1;
                  break;
               }

               if (!(Boolean)((ArrayList)activity.checks.get(row)).get(index)) {
                  activity.nextRow = row;
                  break;
               }

               index++;
            }

            // applyToAll is copied into multiSelect each time, so the latest dialog's choice
            // replaces any earlier one.
            if (selectEvent.applyToAll) {
               activity.multiSelect = true;
            } else {
               activity.multiSelect = false;
            }
         }

         --activity.pending;
         (new ActivityTask(activity, 6)).execute(new Void[0]);
         return;
      }
      // Same flow as type 0, for the probook design-update screen.
      case 6:
         if (((ConfirmDialog)dialogInterface).confirmed) {
            fenralix.app.dicabook.probook.DicaBookDesignUpdateActivity activity = (fenralix.app.dicabook.probook.DicaBookDesignUpdateActivity)target;
            activity.startActivity(new Intent(activity, fenralix.app.dicabook.probook.DicaBookDesignSelectActivity.class));
            activity.finish();
            activity.overridePendingTransition(0, 0);
            activity.task.cancel(true);
            PhotoSelectionCache.selections.clear();
            return;
         }
         break;
      // Same as type 6, but starting from the probook product-making screen.
      case 7:
         if (((ConfirmDialog)dialogInterface).confirmed) {
            fenralix.app.dicabook.probook.DicaBookMakeProductActivity activity = (fenralix.app.dicabook.probook.DicaBookMakeProductActivity)target;
            activity.startActivity(new Intent(activity, fenralix.app.dicabook.probook.DicaBookDesignSelectActivity.class));
            activity.finish();
            activity.overridePendingTransition(0, 0);
            activity.task.cancel(true);
            PhotoSelectionCache.selections.clear();
            return;
         }
         break;
      // Same reminder handling as type 3, for the probook page manager, and it writes the same
      // preference key, dicabook_pageadd_alarm.
      case 8: {
         PageAddDialogResult pageAddResult = (PageAddDialogResult)dialogInterface;
         fenralix.app.dicabook.probook.DicaBookPageManageActivity activity = ((ProBookPageManageHolder)target).activity;
         if (pageAddResult.dontShowAgain) {
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putBoolean("dicabook_pageadd_alarm", false);
            editor.commit();
            activity.reload();
            return;
         }

         if (pageAddResult.accepted) {
            activity.reload();
            return;
         }
         break;
      }
      // Same slot search and bookkeeping as type 5, for the probook screen, but it finishes by
      // starting ActivityTask type 12.
      case 9: {
         ImageSelectEvent selectEvent = (ImageSelectEvent)dialogInterface;
         boolean success = selectEvent.selected;
         fenralix.app.dicabook.probook.DicaBookSelectImageActivity activity = (fenralix.app.dicabook.probook.DicaBookSelectImageActivity)((ActivityTask)target).activity;
         if (success) {
            selectEvent.photo.selected = true;
            int row = 0;
            int col = 0;
            boolean found = false;

            // find the first slot that is not filled yet
            for(int i = 0; i < activity.checks.size(); i++) {
               for(int j = 0; j < ((ArrayList)activity.checks.get(i)).size(); j++) {
                  if (!(Boolean)((ArrayList)activity.checks.get(i)).get(j)) {
                     row = i;
                     found = true;
                     col = j;
                     break;
                  }
               }

               if (found) {
                  break;
               }
            }

            PhotoSelection selection = new PhotoSelection();
            selection.type = 0;
            selection.path = selectEvent.photo.path;
            selection.selected = true;
            selection.row = row;
            selection.column = col;
            PhotoSelectionCache.selections.add(selection);
            ((ArrayList)activity.checks.get(row)).set(col, Boolean.TRUE);

            // stay on this row while it still has an empty slot
            int index = 0;
            while(true) {
               if (index >= ((ArrayList)activity.checks.get(row)).size()) {
                  activity.nextRow = row + 1;
                  break;
               }

               if (!(Boolean)((ArrayList)activity.checks.get(row)).get(index)) {
                  activity.nextRow = row;
                  break;
               }

               index++;
            }

            if (selectEvent.applyToAll) {
               activity.multiSelect = true;
            } else {
               activity.multiSelect = false;
            }
         }

         --activity.pending;
         (new ActivityTask(activity, 12)).execute(new Void[0]);
         return;
      }
      // Like type 6, but the design chooser also receives the current product under the Product
      // extra.
      case 10:
         if (((ConfirmDialog)dialogInterface).confirmed) {
            fenralix.app.dicabook.simplebook.DicaBookDesignUpdateActivity activity = (fenralix.app.dicabook.simplebook.DicaBookDesignUpdateActivity)target;
            Intent intent = new Intent(activity, fenralix.app.dicabook.simplebook.DicaBookDesignSelectActivity.class);
            intent.putExtra("Product", activity.productHolder.product);
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(0, 0);
            activity.task.cancel(true);
            PhotoSelectionCache.selections.clear();
            return;
         }
         break;
      // Same as type 10, starting from the simplebook product-making screen.
      case 11:
         if (((ConfirmDialog)dialogInterface).confirmed) {
            fenralix.app.dicabook.simplebook.DicaBookMakeProductActivity activity = (fenralix.app.dicabook.simplebook.DicaBookMakeProductActivity)target;
            Intent intent = new Intent(activity, fenralix.app.dicabook.simplebook.DicaBookDesignSelectActivity.class);
            intent.putExtra("Product", activity.productHolder.product);
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(0, 0);
            activity.task.cancel(true);
            PhotoSelectionCache.selections.clear();
            return;
         }
         break;
      // Same as type 5, for the simplebook screen, ending with ActivityTask type 17.
      case 12: {
         ImageSelectEvent selectEvent = (ImageSelectEvent)dialogInterface;
         boolean success = selectEvent.selected;
         fenralix.app.dicabook.simplebook.DicaBookSelectImageActivity activity = (fenralix.app.dicabook.simplebook.DicaBookSelectImageActivity)((ActivityTask)target).activity;
         if (success) {
            selectEvent.photo.selected = true;
            int row = 0;
            int col = 0;
            boolean found = false;

            // find the first slot that is not filled yet
            for(int i = 0; i < activity.checks.size(); i++) {
               for(int j = 0; j < ((ArrayList)activity.checks.get(i)).size(); j++) {
                  if (!(Boolean)((ArrayList)activity.checks.get(i)).get(j)) {
                     row = i;
                     col = j;
                     found = true;
                     break;
                  }
               }

               if (found) {
                  break;
               }
            }

            PhotoSelection selection = new PhotoSelection();
            selection.type = 0;
            selection.path = selectEvent.photo.path;
            selection.selected = true;
            selection.row = row;
            selection.column = col;
            PhotoSelectionCache.selections.add(selection);
            ((ArrayList)activity.checks.get(row)).set(col, Boolean.TRUE);

            // stay on this row while it still has an empty slot
            int index = 0;
            while(true) {
               if (index >= ((ArrayList)activity.checks.get(row)).size()) {
                  activity.nextRow = row + 1;
                  break;
               }

               if (!(Boolean)((ArrayList)activity.checks.get(row)).get(index)) {
                  activity.nextRow = row;
                  break;
               }

               index++;
            }

            if (selectEvent.applyToAll) {
               activity.multiSelect = true;
            } else {
               activity.multiSelect = false;
            }
         }

         --activity.pending;
         (new ActivityTask(activity, 17)).execute(new Void[0]);
         return;
      }
      // Only an ok result stores the chosen index on the page holder and redraws it.
      case 13: {
         SimpleBookDialogResult dialogResult = (SimpleBookDialogResult)dialogInterface;
         if (dialogResult.ok) {
            int selected = dialogResult.selected;
            SimpleBookPageHolder pageHolder = (SimpleBookPageHolder)target;
            pageHolder.selectedIndex = selected;
            pageHolder.refresh();
            return;
         }
         break;
      }
      // Types 14, 15 and 17 only finish their screen once the progress dialog reports confirmed.
      case 14:
         if (((ProgressDismissEvent)dialogInterface).confirmed) {
            ((FrameMainActivity)target).finish();
            return;
         }
         break;
      case 15:
         if (((ProgressDismissEvent)dialogInterface).confirmed) {
            ((LayoutMainActivity)target).finish();
            return;
         }
         break;
      case 16:
         if (((ProgressDismissEvent)dialogInterface).confirmed) {
            Intent intent = new Intent();
            StickerDetailActivity activity = (StickerDetailActivity)target;
            intent.putExtra("STICKER", activity.sticker);
            intent.putExtra("POS", activity.pos);
            // The caller gets back the sticker and its position.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return;
         }
         break;
      case 17:
         if (((ProgressDismissEvent)dialogInterface).confirmed) {
            ((StickerMainActivity)target).finish();
            return;
         }
         break;
      case 18: {
         // result picks the next step. 0 opens the cart and closes this screen. 1 reopens photo
         // selection for a result. 2 restarts at the four-cut chooser with an empty selection
         // list. Any other value does nothing.
         int result = ((CartSavedDialog)dialogInterface).result;
         FourCutPhotoSettingActivity activity = (FourCutPhotoSettingActivity)((ActivityTask)target).activity;
         if (result != 0) {
            if (result != 1) {
               if (result != 2) {
                  return;
               }

               PhotoSelectionCache.selections.clear();
               activity.startActivity(new Intent(activity, FourCutSelectActivity.class));
               activity.finish();
               return;
            }

            // lastTime is reset to 0 and the screen stays open, because the answer comes back
            // through onActivityResult with request code 12.
            activity.lastTime = 0L;
            PhotoSelectionCache.selections.clear();
            Intent intent = new Intent(activity, SelectMainActivity.class);
            // IMG_COUNT carries the number of photos currently in data.photos.
            intent.putExtra("IMG_COUNT", activity.data.photos.size());
            intent.putExtra("CHANGE_PHOTO", true);
            UploadItem uploadItem = FourCutPhotoSettingActivity.uploadItem;
            activity.startActivityForResult(intent, 12);
            return;
         }

         activity.startActivity(new Intent(activity, CartActivity.class));
         activity.finish();
         activity.overridePendingTransition(0, 0);
         return;
      }
      case 19: {
         // Unlike types 5, 9 and 12, this branch takes the slot from the activity's currentRow and
         // currentColumn instead of searching, and the selection takes the activity's own type.
         ImageSelectEvent selectEvent = (ImageSelectEvent)dialogInterface;
         boolean success = selectEvent.selected;
         GalleryActivity activity = (GalleryActivity)((ActivityTask)target).activity;
         if (success) {
            PhotoData photoData = selectEvent.photo;
            photoData.selected = true;
            // count goes up by one per pick only in continuous mode.
            if (activity.continuous) {
               ++photoData.count;
            }

            PhotoSelection selection = new PhotoSelection();
            selection.type = activity.type;
            selection.path = photoData.path;
            selection.selected = true;
            selection.row = activity.currentRow();
            selection.column = activity.currentColumn();
            PhotoSelectionCache.selections.add(selection);
            ((ArrayList)activity.checks.get(selection.row)).set(selection.column, Boolean.TRUE);
            if (selectEvent.applyToAll) {
               activity.multiSelect = true;
            } else {
               activity.multiSelect = false;
            }
         }

         // pendingLoads drops by one on every dismissal, chosen or not, before ActivityTask type
         // 25 runs.
         --activity.pendingLoads;
         (new ActivityTask(activity, 25)).execute(new Void[0]);
         return;
      }
      // multiSelect is set before the selected check, so it follows applyToAll even when no photo
      // was chosen.
      case 20: {
         ImageSelectEvent selectEvent = (ImageSelectEvent)dialogInterface;
         GalleryActivity activity = (GalleryActivity)((GalleryLoadTask)target).activity;
         activity.multiSelect = selectEvent.applyToAll;
         if (selectEvent.selected) {
            PhotoData photoData = selectEvent.photo;
            photoData.selected = true;
            ++photoData.count;
            PhotoSelection selection = new PhotoSelection();
            selection.type = activity.type;
            selection.path = photoData.path;
            selection.selected = true;
            ArrayList selections = PhotoSelectionCache.selections;
            selections.add(selection);
            // After a pick, itemCount is resynced to the list size. When nothing is picked it just
            // rises by one, so itemCount 3 with a declined dialog becomes 4. Either way, a new
            // GalleryLoadTask then runs with the selected flag.
            activity.itemCount = selections.size();
         } else {
            ++activity.itemCount;
         }

         (new GalleryLoadTask(activity, selectEvent.selected)).execute(new Void[0]);
         return;
      }
      // Reached through the listener built in type 22. Its target is that type-22 listener, whose
      // own target is the CoverHolder whose activity is checked. The screen returns to the cart
      // only when the cover screen was opened from the cart.
      case 21: {
         ((InstagramBookDialog)dialogInterface).getClass();
         DicaBookDismissListener outer = (DicaBookDismissListener)target;
         if (((InstagramBookCoverActivity)((CoverHolder)outer.target).activity).fromCart) {
            InstagramBookCoverActivity activity = (InstagramBookCoverActivity)((CoverHolder)outer.target).activity;
            Intent intent = new Intent(activity, CartActivity.class);
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(0, 0);
            return;
         }
         break;
      }
      case 22: {
         // When download is set, a theme dialog opens with a message built from the theme title,
         // plus the product count and the book state. Its dismissal comes back here as type 21,
         // with this listener as target.
         boolean download = ((PhotoBookResult)dialogInterface).download;
         InstagramBookCoverActivity activity = (InstagramBookCoverActivity)((CoverHolder)target).activity;
         if (download) {
            StringBuilder builder = new StringBuilder();
            builder.append(activity.state.title);
            builder.append(" 테마를 다운로드 합니다.");
            String message = builder.toString();
            int count = activity.product.count;
            InstagramBookState state = activity.state;
            InstagramBookDialog themeDialog = new InstagramBookDialog(activity);
            themeDialog.activity = activity;
            themeDialog.count = count;
            themeDialog.state = state;
            themeDialog.message = message;
            themeDialog.show();
            themeDialog.setOnDismissListener(new DicaBookDismissListener(this, 21));
            return;
         }

         // Without download, a screen opened from the cart goes back to it. Otherwise it stays as
         // it is.
         if (activity.fromCart) {
            activity.startActivity(new Intent(activity, CartActivity.class));
            activity.finish();
            activity.overridePendingTransition(0, 0);
            return;
         }
         break;
      }
      // Reopens the cover screen for the same book, marking it as coming from the curl view and
      // carrying the cart flag forward.
      case 23:
         if (((ProgressDismissEvent)dialogInterface).confirmed) {
            InstagramBookCurlActivity activity = (InstagramBookCurlActivity)target;
            Intent intent = new Intent(activity, InstagramBookCoverActivity.class);
            intent.putExtra("instagrambook", activity.book);
            intent.putExtra("FromCurl", true);
            intent.putExtra("FromCart", activity.fromCart);
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(0, 0);
            return;
         }
         break;
      // A confirmed move goes to the cart and closes the curl screen without animation.
      case 24:
         if (((MoveToCartDialog)dialogInterface).confirmed) {
            InstagramBookCurlActivity activity = (InstagramBookCurlActivity)((ActivityTask)target).activity;
            activity.startActivity(new Intent(activity, CartActivity.class));
            activity.finish();
            activity.overridePendingTransition(0, 0);
            return;
         }
         break;
      // cancel(true) asks the background make task to stop before the screen closes.
      case 25:
         if (((ProgressDismissEvent)dialogInterface).confirmed) {
            InstagramBookMakeProcessActivity activity = (InstagramBookMakeProcessActivity)target;
            activity.task.cancel(true);
            activity.finish();
            return;
         }
         break;
      case 26:
         if (((ProgressDismissEvent)dialogInterface).confirmed) {
            InstagramBookThemeDetailViewActivity activity = (InstagramBookThemeDetailViewActivity)target;
            // A helper is opened just for this delete and closed right after it.
            SQLiteOpenHelper helper = new PhotoDatabaseHelper(activity, "PUBLOGPHOTO_THEME", null, 2, 6);
            // Remove the theme's saved row, then reset the in-memory state and the buttons to the
            // not-downloaded look.
            helper.getWritableDatabase().delete("INSTAGRAMBOOK_THEME_INFO", "idx=?", new String[]{String.valueOf(activity.state.idx)});
            helper.close();
            InstagramBookState state = activity.state;
            state.status = 3;
            state.progress = 0;
            ((Button)activity.findViewById(R.id.instagrambook_buy_button)).setText("다운로드");
            ((Button)activity.findViewById(R.id.instagrambook_buy_button)).setTextColor(Color.WHITE);
            ((ProgressBar)activity.findViewById(R.id.instagrambook_download_progress)).setVisibility(View.GONE);
            ((ImageButton)activity.findViewById(R.id.instagrambook_download_button)).setVisibility(View.GONE);
            return;
         }
         break;
      case 27:
         if (((ProgressDismissEvent)dialogInterface).confirmed) {
            InstagramBookThemeMainActivity activity = (InstagramBookThemeMainActivity)target;
            // Each listed download task that is not already cancelled gets cancel(true) before the
            // screen finishes.
            Iterator iterator = activity.downloadTasks.iterator();

            while(iterator.hasNext()) {
               AsyncTask task = (InstagramBookDownloadTask)iterator.next();
               if (!task.isCancelled()) {
                  task.cancel(true);
               }
            }

            activity.finish();
            return;
         }
         break;
      // Coming from the cart, the screen returns there and leaves the selection list as it is.
      // Otherwise it goes to the design chooser with the product and clears the list.
      case 28:
         if (((ConfirmDialog)dialogInterface).confirmed) {
            KidsBookEditActivity activity = (KidsBookEditActivity)target;
            if (activity.fromCart) {
               activity.startActivity(new Intent(activity, CartActivity.class));
               activity.finish();
               activity.overridePendingTransition(0, 0);
               return;
            }

            Intent intent = new Intent(activity, KidsBookDesignSelectActivity.class);
            intent.putExtra("Product", activity.productHolder.product);
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(0, 0);
            PhotoSelectionCache.selections.clear();
            return;
         }
         break;
      // Every type not handled above lands here, and the dialog is read as a MoveToCartDialog.
      default:
         if (((MoveToCartDialog)dialogInterface).confirmed) {
            KidsBookEditActivity activity = (KidsBookEditActivity)((KidsBookActivityHolder)target).activity;
            activity.startActivity(new Intent(activity, CartActivity.class));
            activity.finish();
            activity.overridePendingTransition(0, 0);
            return;
         }
      }

   }
}
