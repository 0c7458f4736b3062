/*
 * Routes the dismissal of many different app dialogs to the follow-up action for the screen that
 * showed them. Each instance pairs a target object with an integer type fixed at construction.
 * onDismiss switches on type and casts the target, and usually the dismissed dialog, to the
 * concrete classes that branch expects. It then reads the dialog's confirmed, selected or
 * cancelled flag to decide whether to act. Typical actions start the next product screen, clear
 * the shared PhotoSelectionCache.selections list, finish the current activity without transition
 * animation, return result intents, cancel running AsyncTasks or restart list loading. The caller
 * must pass a type that matches both the dialog class and the target class, or the casts throw
 * ClassCastException.
 */
package download;

import model.PhotoSelection;
import app.selection.PhotoSelectionCache;

import common.ActivityLoadTask;
import common.DiagonalResultEvent;
import common.FrameSelectionInfo;
import common.ProductCodeHolder;

import app.upload.ConfirmDialog;
import app.upload.ImageSelectEvent;
import app.upload.MoveToCartDialog;
import app.upload.OptionDialogResult;
import app.upload.PrepareDismissEvent;
import app.upload.ProgressDismissEvent;
import app.upload.CartConfirmEvent;
import app.upload.ItemDismissEvent;
import app.upload.WebChromeHandler;

import holder.ActivityHolder;
import listener.ItemDismissListener;

import mask.MaskDismissEvent;

import orders.QuestionHolder;

import app.download.DrawableLoadTask;
import app.download.BitmapUtil;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.widget.TextView;

import com.nhn.android.naverlogin.ui.OAuthLoginDialogMng;

import java.util.ArrayList;

import fenralix.app.CartPaymentHolder;
import fenralix.app.CartPaymentActivity;
import fenralix.app.CartActivity;
import fenralix.app.LogoActivity;
import fenralix.app.MainHomeActivity;
import fenralix.app.OrderDetailActivity;
import fenralix.app.OrderDetailHolder;
import fenralix.app.QuestionListActivity;
import fenralix.app.QuestionListHolder;
import fenralix.app.aluminum.AluminumFrameDesignSelectActivity;
import fenralix.app.apparel.ApparelEditActivity;
import fenralix.app.apparel.ApparelPage;
import fenralix.app.apparel.ApparelPhotoEditActivity;
import fenralix.app.apparel.ApparelPageDismissListener;
import fenralix.app.bigprint.BigPrintDesignSelectActivity;
import fenralix.app.calendar.CalPhotoSelectMainActivity;
import fenralix.app.calendar.CalendarCoverActivity;
import fenralix.app.calendar.CalendarCurlActivity;
import fenralix.app.calendar.CalendarLoadTask;
import fenralix.app.calendar.CalendarPhotoManageActivity;
import fenralix.app.calendar.CalendarSelectEvent;
import fenralix.app.calendar.CalendarSelectLargeActivity;
import fenralix.app.calendar.CalendarThemeDetailActivity;
import fenralix.app.calendar.CalendarThemeMainActivity;
import fenralix.app.calendar.CurlHolder;
import fenralix.app.calendar.PhotoManageHolder;
import fenralix.app.calendar.ActivityTask;
import fenralix.app.canvas.CanvasFrameDesignSelectActivity;
import fenralix.app.canvas.CanvasFrameEditActivity;
import fenralix.app.canvas.CanvasFrameMakeProductActivity;
import fenralix.app.canvas.CanvasFrameSelectImageActivity;
import fenralix.app.diagonal.DiagonalFrameDesignSelectActivity;
import fenralix.app.dicabook.DicaBookDesignSelectActivity;
import fenralix.app.dicabook.DicaBookDesignUpdateActivity;
import fenralix.app.dicabook.DicaBookEditActivity;
import fenralix.app.dicabook.DicaBookEditHolder;
import fenralix.app.dicabook.BookPage;
import fenralix.app.download.DownloadState;
import fenralix.app.fourcut.FourCutResultEvent;
import fenralix.app.fourcut.FourCutSelectActivity;
import fenralix.app.CartHolder;
import fenralix.app.mask.MaskSelectImageActivity;
import fenralix.app.metalframe.MetalFrameDesignSelectActivity;
import fenralix.app.metalframe.MetalFrameResultEvent;
import fenralix.app.photobook.PageChangeEvent;
import fenralix.app.photobook.PhotoBookCache;
import fenralix.app.photoframe.FrameDismissEvent;
import fenralix.app.photoframe.PhotoFrameMainActivity;
import fenralix.app.photoprint.PhotoData;
import fenralix.app.VersionedHolder;
import fenralix.app.ProductMenu;

import frames.AluminumResultEvent;

import prints.BigPrintResultEvent;

/** Dispatches a dialog dismissal to the handler selected by {@code type}. */
public final class DismissDispatcher implements DialogInterface.OnDismissListener{
    /**
     * The object changed on dismissal. Its runtime class depends on type: for example, a
     * CartPaymentActivity for 1, a CartPaymentHolder for 2 and a LogoActivity for 3.
     */
    public final Object target;
    /**
     * Selects the switch branch. Values 0 to 28 have their own cases, and every other value falls
     * into the default branch, which expects a MoveToCartDialog and a DicaBookEditHolder.
     */
    public final int type;

    /**
     * Nothing is checked here; a mismatched type and target pair only fails later, when onDismiss
     * casts them.
     */
    public DismissDispatcher(Object o, int type){
        this.type = type;
        this.target = o;
    }

    /**
     * Called after the dialog closes. Most branches read a result flag from the dialog argument
     * itself, so the dialog must be an instance of the class that branch casts it to.
     */
    @Override
    public final void onDismiss(DialogInterface dialog){
        switch (type) {
            // Ignores the dialog and only clears field a on the login dialog manager; nothing else
            // runs for this type.
            case 0:
                ((OAuthLoginDialogMng) target).a = null;
                break;
            // Payment mode 2 sets status 1 and turns retry off, and any other mode sets status 11
            // and turns retry on. Both assignments must come before updatePayment, which then acts
            // on them.
            case 1:
            {
                CartPaymentActivity r = (CartPaymentActivity) target;
                if (r.paymentMode == 2) {
                    r.paymentInfo.status = 1;
                    r.retryPayment = false;
                } else {
                    r.paymentInfo.status = 11;
                    r.retryPayment = true;
                }
                r.updatePayment();
            }
            break;
            // Same payment handling as case 1, but the activity is reached through a
            // CartPaymentHolder rather than being the target itself.
            case 2:
            {
                CartPaymentActivity r = ((CartPaymentHolder) target).activity;
                if (r.paymentMode == 2) {
                    r.paymentInfo.status = 1;
                    r.retryPayment = false;
                } else {
                    r.paymentInfo.status = 11;
                    r.retryPayment = true;
                }
                r.updatePayment();
            }
            break;
            case 3:
            {
                int w = LogoActivity.launchState;
                LogoActivity r = (LogoActivity) target;
                // Continues app startup however the dialog was closed, since no dialog flag is
                // read here.
                r.startApp();
            }
            break;
            case 4:
            {
                // The dismissed dialog must be a ConfirmDialog, and nothing happens unless it was
                // confirmed.
                ConfirmDialog r = (ConfirmDialog) dialog;
                if (r.confirmed) {
                    MainHomeActivity main = (MainHomeActivity) target;
                    // When the home screen was reached from the cart, confirming goes back to the
                    // cart. Both flags are reset so that a later confirmation takes the web
                    // history path instead.
                    if (main.returnToCart) {
                        main.startActivity(new Intent(main, CartActivity.class));
                        main.returnToCart = false;
                        main.fromCart = false;
                        // Passing 0, 0 suppresses the enter and exit animations for this
                        // transition.
                        main.overridePendingTransition(0, 0);
                    } else {
                        WebBackForwardList webList = main.webView.copyBackForwardList();
                        // Steps back to history entry 1, not 0. For example, at current index 4 it
                        // moves by -(4-1) = -3 and lands on index 1. At index 0 or 1 there is
                        // nothing to step back to, so tab 1 is shown instead.
                        if (webList.getCurrentIndex() > 1) {
                            main.webView.goBackOrForward(-(webList.getCurrentIndex() - 1));
                        } else {
                            main.showTab(1);
                        }
                    }
                }
            }
            break;
            case 5:
            {
                // The target is a WebChromeHandler whose own target field holds the home activity.
                MainHomeActivity m = (MainHomeActivity) ((WebChromeHandler) target).target;
                // Clears the stored child dialog reference; when it is already null, nothing
                // changes.
                if(m.childDialog != null) {
                    m.childDialog = null;
                }
            }
            break;
            case 6:
            {
                //mask registration
                if (((MaskDismissEvent) dialog).confirmed) {
                    // Records the loaded config and layout versions under their local-version keys
                    // before the mask screen opens. The product code extra comes from the task's
                    // target, which must be a String.
                    DrawableLoadTask pcl = (DrawableLoadTask) target;
                    ProductMenu s33 = (ProductMenu)(pcl.owner);
                    BitmapUtil.saveLocalVersion(s33.activity, "mask_config_local_version", pcl.configVersion);
                    BitmapUtil.saveLocalVersion(s33.activity, "mask_layout_local_version", pcl.layoutVersion);
                    MainHomeActivity m = s33.activity;
                    Intent intent = new Intent(m, MaskSelectImageActivity.class);
                    intent.putExtra("ProductCode", (String) pcl.target);
                    s33.activity.startActivity(intent);
                    // Empties the shared selection list so the product flow being opened starts
                    // without photos from an earlier selection.
                    PhotoSelectionCache.selections.clear();
                }
            }
            break;
            case 7:
            {
                //diagonal registraion
                if (((DiagonalResultEvent) dialog).confirmed) {
                    // Saves the holder's version under the diagonal key, then launches the design
                    // screen; unlike the mask case, no product code extra is passed.
                    VersionedHolder h = (VersionedHolder) target;
                    ProductMenu s4 = h.owner;
                    BitmapUtil.saveLocalVersion(s4.activity, "diagonal_local_version", h.version);
                    Intent intent = new Intent(s4.activity, DiagonalFrameDesignSelectActivity.class);
                    s4.activity.startActivity(intent);
                    PhotoSelectionCache.selections.clear();
                }
            }
            break;
            case 8:
            {
                //metalframe registration
                if (((MetalFrameResultEvent) dialog).confirmed) {
                    // Unlike the diagonal and aluminum cases, no version is saved; the branch only
                    // launches the design screen and clears selections.
                    ProductCodeHolder sbvt = (ProductCodeHolder) target;
                    ProductMenu s5 = (ProductMenu) sbvt.owner;
                    Intent intent = new Intent(s5.activity, MetalFrameDesignSelectActivity.class);
                    s5.activity.startActivity(intent);
                    PhotoSelectionCache.selections.clear();
                }
            }
            break;
            case 9:
            {
                //fourcut registration
                if (((FourCutResultEvent) dialog).confirmed){
                    // Here the ActivityHolder's activity field holds a ProductMenu, and the menu's
                    // own activity starts the four-cut screen.
                    ActivityHolder h = (ActivityHolder) target;
                    ProductMenu s6 = (ProductMenu) h.activity;
                    Intent intent = new Intent(s6.activity, FourCutSelectActivity.class);
                    s6.activity.startActivity(intent);
                    PhotoSelectionCache.selections.clear();
                }
            }
            break;
            case 10:
            {
                //bigprint registration
                if (((BigPrintResultEvent) dialog).confirmed) {
                    ProductCodeHolder mt = (ProductCodeHolder) target;
                    ProductMenu s7 = (ProductMenu) mt.owner;
                    Intent intent = new Intent(s7.activity, BigPrintDesignSelectActivity.class);
                    // Maps the product code to the Product extra: a1 gives 0, a2 gives 1 and a3
                    // gives 2. Any other code leaves the extra out. productCode must be non-null,
                    // or equals throws NullPointerException.
                    String s = (String) mt.productCode;
                    if (s.equals("big_print_a1_make")) {
                        intent.putExtra("Product", 0);
                    } else if (s.equals("big_print_a2_make")) {
                        intent.putExtra("Product", 1);
                    } else if (s.equals("big_print_a3_make")) {
                        intent.putExtra("Product", 2);
                    }
                    s7.activity.startActivity(intent);
                    PhotoSelectionCache.selections.clear();
                }
            }
            break;
            case 11:
            {
                // photoframe registration
                if (((FrameDismissEvent) dialog).confirmed && !DownloadState.downloading) {
                    // Launches only when the dialog was confirmed and DownloadState.downloading is
                    // false, so the frame screen does not open while a download is running. This
                    // branch clears selections before startActivity rather than after.
                    FrameSelectionInfo sbv = (FrameSelectionInfo) target;
                    ProductMenu s8 = (ProductMenu) sbv.owner;
                    Intent intent = new Intent(s8.activity, PhotoFrameMainActivity.class);
                    intent.putExtra("FRAME_TYPE", (String) sbv.frameType);
                    PhotoSelectionCache.selections.clear();
                    s8.activity.startActivity(intent);
                }
            }
            break;
            case 12:
            {
                //aluminium frame
                if (((AluminumResultEvent) dialog).confirmed) {
                    // Same flow as the diagonal case, but the holder's version is saved under the
                    // aluminum key.
                    VersionedHolder h = (VersionedHolder) target;
                    ProductMenu s9 = h.owner;
                    BitmapUtil.saveLocalVersion(s9.activity, "aluminum_local_version", h.version);
                    Intent intent = new Intent(s9.activity, AluminumFrameDesignSelectActivity.class);
                    s9.activity.startActivity(intent);
                    PhotoSelectionCache.selections.clear();
                }
            }
            break;
            case 13:
            {
                //cart view
                if (((CartConfirmEvent) dialog).confirmed) {
                    // Opens the cart from the holder's plain Context whenever the dialog was
                    // confirmed.
                    Context c = ((CartHolder) target).context;
                    c.startActivity(new Intent(c, CartActivity.class));
                }
            }
            break;
            case 14:
            {
                //order detail
                if (((ProgressDismissEvent) dialog).confirmed){
                    // Starts a background ActivityLoadTask on the order detail screen with the
                    // argument 15.
                    OrderDetailActivity s11 = ((OrderDetailHolder) target).activity;
                    new ActivityLoadTask(s11, 15).execute(new Void[0]);
                }
            }
            break;
            case 15:
            {
                //My Order Filter Option dialog
                OptionDialogResult filterDialog = (OptionDialogResult) dialog;
                if (filterDialog.confirmed) {
                    QuestionListActivity qr = ((QuestionListHolder) target).activity;
                    // Stores the chosen index as the filter option. Index 0 and index 1 each get
                    // their own label, and every other index gets the show-all label.
                    int n = filterDialog.index;
                    qr.filterOption = n;
                    if (n == 0) {
                        ((TextView) qr.findViewById(2131364324)).setText("최근 주문 5건");
                    } else if (n == 1) {
                        ((TextView) qr.findViewById(2131364324)).setText("최근 주문 10건");
                    } else {
                        ((TextView) qr.findViewById(2131364324)).setText("모두 보기");
                    }
                    // Resets the list UI before reloading. The empty and more views are hidden (8
                    // is View.GONE) and the loading indicators are shown (0 is View.VISIBLE).
                    // lastPage is cleared so that paging restarts, and the old rows are removed so
                    // the reload does not add to stale entries.
                    qr.emptyView.setVisibility(8);
                    qr.loadingView.setVisibility(0);
                    qr.moreView.setVisibility(8);
                    qr.moreLoadingView.setVisibility(0);
                    qr.lastPage = false;
                    qr.listLayout.removeAllViews();
                    // The load task starts only after the reset above, so it fills an empty list
                    // under the new filter.
                    new ActivityLoadTask(qr).execute(new Void[0]);
                }
            }
            break;
            case 16:
            {
                //Order Prepare notification
                if (((PrepareDismissEvent) dialog).confirmed) {
                    // Confirming turns off the pref_info_order_prepare flag in the fenralix_photo
                    // preferences, opened in private mode 0. commit writes the change
                    // synchronously on the calling thread.
                    QuestionHolder h = (QuestionHolder) target;
                    QuestionListActivity qr = (QuestionListActivity) h.host;
                    SharedPreferences.Editor edit = qr.getSharedPreferences("fenralix_photo", 0).edit();
                    edit.putBoolean("pref_info_order_prepare", false);
                    edit.commit();
                }
            }
            break;
            case 17:
            {
                //apparel cart/edit dialog
                boolean isYes = ((MoveToCartDialog) dialog).confirmed;
                // The ActivityHolder here must hold the apparel edit screen; the static pages list
                // is read from ApparelEditActivity.
                ActivityHolder h = (ActivityHolder) target;
                ApparelEditActivity s12 = (ApparelEditActivity) h.activity;
                // On a no answer, the pages are scanned in order, stopping at the first page with
                // a null photo slot. For example, if page 0 is full and slot 2 of page 1 is empty,
                // p becomes 1. The inner break only leaves the slot loop, so the outer check is
                // needed to stop scanning later pages.
                if (!isYes) {
                    int p = -1;
                    for (int i = 0; i < ApparelEditActivity.pages.size(); i++) {
                        for (int j = 0; j < ((ApparelPage) ApparelEditActivity.pages.get(i)).photos.size(); j++) {
                            if (((ApparelPage) ApparelEditActivity.pages.get(i)).photos.get(j) == null) {
                                p = i;
                                break;
                            }
                        }
                        if (p != -1) {
                            break;
                        }
                    }
                    // When every slot on every page is filled, p stays -1 and nothing is shown.
                    // Otherwise a confirm dialog offers to go to page p, and its result goes to an
                    // ApparelPageDismissListener built with this dispatcher, p and 2.
                    if (p != -1) {
                        ConfirmDialog confirm = new ConfirmDialog(s12, "빈사진틀이 있습니다.\n해당 페이지로 이동할까요?", "예", "아니오");
                        confirm.setOnDismissListener(new ApparelPageDismissListener(this, p, 2));
                        confirm.show();
                    }
                } else {
                    // A yes answer opens the cart and finishes the editor without animation.
                    s12.startActivity(new Intent(s12, CartActivity.class));
                    s12.finish();
                    s12.overridePendingTransition(0, 0);
                }
            }
            break;
            case 18:
            {
                //apparel photo replace event
                int pos = ((PageChangeEvent) dialog).selectedIndex;
                // A negative index changes nothing. Index 100 is stored as -1 in photoState, yet
                // pageView.select still receives 100. Any other non-negative index is stored
                // unchanged.
                if (pos > -1) {
                    ApparelPhotoEditActivity a8 = (ApparelPhotoEditActivity) target;
                    if (pos == 100) {
                        a8.photoState.selectedIndex = -1;
                    } else {
                        a8.photoState.selectedIndex = pos;
                    }
                    a8.pageView.select(pos);
                }
            }
            break;
            case 19:
            {
                ItemDismissEvent dataHelper = (ItemDismissEvent) dialog;
                if (dataHelper != null) {
                    // The calendar photo list is refreshed only when the dialog was not cancelled.
                    if (!dataHelper.cancelled) {
                        int w = CalPhotoSelectMainActivity.selectState;
                        CalPhotoSelectMainActivity s12 = (CalPhotoSelectMainActivity) target;
                        s12.refreshPhotos();
                    }
                }
            }
            break;
            case 20:
            {
                //calendarcover cart/order
                boolean isYes = ((CalendarSelectEvent) dialog).confirmed;
                // Yes sets calendar state 10 and posts message 0 to the handler after 100 ms, so
                // the follow-up runs after this dismissal returns. No clears PhotoBookCache.items,
                // reopens the large calendar select screen with the same cal_type and finishes
                // this screen.
                CalendarCoverActivity a9 = (CalendarCoverActivity) target;
                if (isYes) {
                    a9.calendar.state = 10;
                    a9.handler.sendEmptyMessageDelayed(0, 100L);
                } else {
                    PhotoBookCache.items.clear();
                    Intent intent = new Intent(a9, CalendarSelectLargeActivity.class);
                    intent.putExtra("cal_type", a9.calendar.calType);
                    a9.startActivity(intent);
                    a9.finish();
                    a9.overridePendingTransition(0, 0);
                }
            }
            break;
            case 21:
            {
                //calendarcurl dialog
                boolean isYes = ((MoveToCartDialog) dialog).confirmed;
                // Only a yes answer acts; a no answer leaves the curl screen open.
                if (isYes) {
                    CalendarCurlActivity a10 = ((CurlHolder) target).activity;
                    a10.startActivity(new Intent(a10, CartActivity.class));
                    a10.finish();
                    a10.overridePendingTransition(0, 0);
                }
            }
            break;
            case 22:
            {
                //calendarmanage dialog
                if (((ProgressDismissEvent) dialog).confirmed){
                    CalendarPhotoManageActivity a11 = ((PhotoManageHolder) target).activity;
                    // The reordered list replaces the book's photos only when both lists have the
                    // same count; otherwise the screen stays open and no result is set. When the
                    // counts match, the whole photo book is returned as a Serializable extra under
                    // REORDER_PHOTOBOOK with RESULT_OK.
                    if (a11.photoBook.photos.size() == a11.orderedPhotos.size()) {
                        a11.photoBook.photos = a11.orderedPhotos;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("REORDER_PHOTOBOOK", a11.photoBook);	//재구성된 포토북
                        intent.putExtras(bundle);						//intent로 포장
                        a11.setResult(Activity.RESULT_OK, intent);
                        a11.finish();
                    }
                }
            }
            break;
            case 23:
            {
                //calendarthemedetail dialog
                if (((ProgressDismissEvent) dialog).confirmed){
                    CalendarThemeDetailActivity a12 = (CalendarThemeDetailActivity) target;
                    // Cancels the pending load, if there is one, with interruption allowed. Theme,
                    // position and the changed flag are still returned, under RESULT_CANCELED, so
                    // the caller can read them.
                    AsyncTask task = a12.loadTask;
                    if (task != null) {
                        task.cancel(true);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("theme", a12.theme);
                    intent.putExtra("POS", a12.position);
                    intent.putExtra("changed", a12.changed);
                    a12.setResult(Activity.RESULT_CANCELED, intent);
                    a12.finish();
                }
            }
            break;
            case 24:
            {
                //calendartheme dialog
                if (((ProgressDismissEvent) dialog).confirmed){
                    CalendarThemeMainActivity a14 = (CalendarThemeMainActivity) target;
                    // Every tracked load task that is not already cancelled is cancelled with
                    // interruption before the screen finishes. Each element must be a
                    // CalendarLoadTask, or the cast throws.
                    for (Object aS1 : a14.loadTasks) {
                        AsyncTask task = (CalendarLoadTask) aS1;
                        if (!task.isCancelled()) {
                            task.cancel(true);
                        }
                    }
                    a14.finish();
                }
            }
            break;
            case 25:
            {
                //canvas dialog
                if (((MoveToCartDialog) dialog).confirmed) {
                    // The ActivityTask's activity must be the canvas edit screen; confirming moves
                    // to the cart and finishes that screen.
                    ActivityTask a13 = (ActivityTask) target;
                    CanvasFrameEditActivity a14 = (CanvasFrameEditActivity) a13.activity;
                    a14.startActivity(new Intent(a14, CartActivity.class));
                    a14.finish();
                    a14.overridePendingTransition(0, 0);
                }
            }
            break;
            case 26:
            {
                //canvas frame cancel product making popup.
                if (((ConfirmDialog) dialog).confirmed) {
                    // Confirming abandons product making: it reopens design select for the same
                    // product code, finishes this screen, cancels makeTask and clears selections.
                    // makeTask must be non-null at this point.
                    CanvasFrameMakeProductActivity a15 = (CanvasFrameMakeProductActivity) target;
                    Intent intent = new Intent(a15, CanvasFrameDesignSelectActivity.class);
                    intent.putExtra("Product", a15.product.code);
                    a15.startActivity(intent);
                    a15.finish();
                    a15.overridePendingTransition(0, 0);
                    a15.makeTask.cancel(true);
                    PhotoSelectionCache.selections.clear();
                }
            }
            break;
            case 27:
            {
                //canvas photo replace event
                ImageSelectEvent dv = (ImageSelectEvent) dialog;
                // The selected flag decides whether a photo is placed; the pending count below is
                // updated either way.
                boolean flag = dv.selected;
                ActivityTask a16 = (ActivityTask) target;
                CanvasFrameSelectImageActivity a17 = (CanvasFrameSelectImageActivity) a16.activity;
                if (flag) {
                    // Finds the first unfilled slot, scanning rows and then columns. For example,
                    // rows [[true,false],[false]] give x 0 and y 1. If every slot is already
                    // filled, x and y stay 0.
                    boolean isDone = false;
                    int x = 0;
                    int y = 0;
                    for (int i = 0; i < a17.slotFilled.size(); i++) {
                        for (int j = 0; j < ((ArrayList) a17.slotFilled.get(i)).size(); j++) {
                            if (!(Boolean) ((ArrayList) a17.slotFilled.get(i)).get(j)) {
                                x = i;
                                y = j;
                                isDone = true;
                                break;
                            }
                        }
                        if (isDone) {
                            break;
                        }
                    }
                    // Marks the chosen photo as selected and records it in the shared cache at
                    // slot (x, y) with this screen's group id. It then marks that slot filled, so
                    // the next placement finds the following gap.
                    PhotoData s6 = dv.photo;
                    s6.selected = true;
                    PhotoSelection s2 = new PhotoSelection();
                    s2.group = a17.groupId;
                    s2.path = s6.path;
                    s2.selected = true;
                    s2.row = x;
                    s2.column = y;
                    PhotoSelectionCache.selections.add(s2);
                    ((ArrayList) a17.slotFilled.get(x)).set(y, Boolean.TRUE);
                    // photoChanged mirrors the dialog's changed flag.
                    if (dv.changed) {
                        a17.photoChanged = true;
                    } else {
                        a17.photoChanged = false;
                    }
                }
                // Decrements pendingCount whether or not a photo was placed, then runs an
                // ActivityTask with argument 4 on this screen.
                a17.pendingCount = --a17.pendingCount;
                new ActivityTask(a17, 4).execute(new Void[0]);
            }
            break;
            case 28:
            {
                //dica edit dialog
                if (((ConfirmDialog) dialog).confirmed) {
                    // Confirming returns to design select, finishes this screen, cancels loadTask
                    // and clears selections. loadTask must be non-null at this point.
                    DicaBookDesignUpdateActivity a18 = (DicaBookDesignUpdateActivity) target;
                    Intent intent = new Intent(a18, DicaBookDesignSelectActivity.class);
                    a18.startActivity(intent);
                    a18.finish();
                    a18.overridePendingTransition(0, 0);
                    a18.loadTask.cancel(true);
                    PhotoSelectionCache.selections.clear();
                }
            }
            break;
            default:
            {
                //dica dialog
                boolean isYes = ((MoveToCartDialog) dialog).confirmed;
                // Same empty-slot scan as case 17, but over the static DicaBookEditActivity pages
                // of BookPage items.
                DicaBookEditActivity a19 = ((DicaBookEditHolder) target).activity;
                if (!isYes) {
                    int p = -1;
                    for (int i = 0; i < DicaBookEditActivity.pages.size(); i++) {
                        for (int j = 0; j < ((BookPage) DicaBookEditActivity.pages.get(i)).photos.size(); j++) {
                            if (((BookPage) DicaBookEditActivity.pages.get(i)).photos.get(j) == null) {
                                p = i;
                                break;
                            }
                        }
                        if (p != -1) {
                            break;
                        }
                    }
                    // A follow-up dialog appears only when some page has an empty slot. Its result
                    // goes to an ItemDismissListener built with this dispatcher, p and 2.
                    if (p != -1) {
                        ConfirmDialog confirm = new ConfirmDialog(a19, "빈사진틀이 있습니다.\n해당 페이지로 이동할까요?", "예", "아니오");
                        confirm.setOnDismissListener(new ItemDismissListener(this, p, 2));
                        confirm.show();
                    }
                } else {
                    // A yes answer opens the cart and finishes the book editor without animation.
                    a19.startActivity(new Intent(a19, CartActivity.class));
                    a19.finish();
                    a19.overridePendingTransition(0, 0);
                }
            }
            break;
        }
    }
}
