/*
 * Robolectric tests for screens across the app that close or answer a confirmation dialog. Each
 * test opens a screen as it would normally start, shows its dialog through the screen's own
 * button, back key or result, presses a button of the latest dialog by id or by visible text, and
 * then checks the started screen, the result, the finishing state or shared static caches.
 * AsyncTask work runs inline unless a test swaps in an executor that drops tasks to keep them
 * pending. Static selections and the downloading flag are reset around every test.
 */
package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.download.BitmapUtil;
import app.selection.PhotoSelectionCache;
import com.nhn.android.naverlogin.ui.OAuthLoginDialogMng;
import fenralix.app.CartActivity;
import fenralix.app.CartPaymentActivity;
import fenralix.app.LogoActivity;
import fenralix.app.MainHomeActivity;
import fenralix.app.ProductMenu;
import fenralix.app.R;
import fenralix.app.apparel.ApparelEditActivity;
import fenralix.app.apparel.ApparelPage;
import fenralix.app.apparel.ApparelPhotoEditActivity;
import fenralix.app.calendar.CalPhotoSelectMainActivity;
import fenralix.app.calendar.CalendarCoverActivity;
import fenralix.app.calendar.CalendarCurlActivity;
import fenralix.app.calendar.CalendarPhotoManageActivity;
import fenralix.app.calendar.CalendarSelectLargeActivity;
import fenralix.app.calendar.CalendarThemeDetailActivity;
import fenralix.app.canvas.CanvasFrameEditActivity;
import fenralix.app.canvas.CanvasFrameMakeProductActivity;
import fenralix.app.canvas.CanvasFrameSelectImageActivity;
import fenralix.app.dicabook.BookPage;
import fenralix.app.dicabook.DicaBookDesignUpdateActivity;
import fenralix.app.dicabook.DicaBookEditActivity;
import fenralix.app.dicabook.DicaBookPhotoEditActivity;
import fenralix.app.instagrambook.InstagramBookCurlActivity;
import fenralix.app.kidsgom.KidsBookEditActivity;
import fenralix.app.download.DownloadState;
import fenralix.app.photobook.PhotoBookCache;
import fenralix.app.photoprint.PhotoData;
import model.PhotoSelection;

/** Each dismiss case from its screen: the dialog as the screen brings it up, its buttons, the result. */
@RunWith(RobolectricTestRunner.class)
public class DismissDispatcherTest {

    /**
     * The id of the confirm button, used where the dialog's accept button carries it.
     */
    public static final int YES = R.id.btn_confirm;

    @Before
    public void runTasksAtOnce() {
        // AsyncTask background work runs inline on the calling thread, so its results exist before
        // the next assert.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // One selection is seeded because screens read the selection count; with it, the calendar
        // count reads "1장".
        PhotoSelectionCache.selections.add(new PhotoSelection());
    }

    @After
    public void clear() {
        // Static state outlives each test, so it is cleared here to keep tests independent.
        PhotoSelectionCache.selections.clear();
        DownloadState.downloading = false;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass sets the component on the caller's own intent, which is changed in place.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails fast when the latest dialog is already gone, instead of pressing a hidden dialog.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    public static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Taps the view of the latest dialog with this id, or else with this text (a list row too). */
    public static void press(Object idOrText) {
        View root = dialog().getWindow().getDecorView();
        View view = idOrText instanceof Integer ? root.findViewById((Integer) idOrText) : find(root, (String) idOrText);
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
            idle();
        } else {
            tap(view);
        }
    }

    public static View find(View view, String text) {
        // Depth-first search that returns the first view in child order whose text equals the
        // given string exactly; returns null when nothing matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static Intent started(Activity activity, Class<?> screen) {
        // Started intents queue up, so each call consumes the next one and checks its target
        // class.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void paymentResultEndsOrRetriesThePayment() {
        // With PaymentMode 2, a cancelled result followed by OK leaves status 11, while RESULT_OK
        // gives status 1 and the completion text.
        CartPaymentActivity paid = open(CartPaymentActivity.class, new Intent());
        paid.onActivityResult(1, Activity.RESULT_CANCELED, new Intent().putExtra("PaymentMode", 2));
        press(R.id.btn_ok);
        assertEquals("a cancelled answer is not paid", 11, paid.paymentInfo.status);
        paid.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("PaymentMode", 2));
        press(R.id.btn_ok);
        assertEquals(1, paid.paymentInfo.status);
        assertEquals("결제가 완료되었습니다.", ((TextView) paid.findViewById(R.id.payment_status)).getText().toString());

        // A new intent without extras brings up the dialog at once; OK sets status 11, sets
        // retryPayment and shows the retry text.
        CartPaymentActivity card = Robolectric.buildActivity(CartPaymentActivity.class).setup().newIntent(new Intent()).get();
        press(R.id.btn_ok);
        assertEquals(11, card.paymentInfo.status);
        assertTrue(card.retryPayment);
        assertEquals("결제를 다시 진행해 주세요.", ((TextView) card.findViewById(R.id.payment_status)).getText().toString());
    }

    @Test
    public void splashNoticeIsReadBeforeTheAppStarts() {
        // While the notice dialog is open nothing is started; only OK starts the home screen.
        LogoActivity logo = open(LogoActivity.class, new Intent().putExtra("notice", "서버 점검 안내"));
        idle();
        assertNull(shadowOf(logo).getNextStartedActivity());
        press(R.id.btn_ok);
        started(logo, MainHomeActivity.class);

        OAuthLoginDialogMng signIn = new OAuthLoginDialogMng();
        // Dismissing the manager's dialog must clear its field a once the looper idles.
        signIn.showProgressDlg(logo, "로그인 중");
        signIn.a.dismiss();
        idle();
        assertNull(signIn.a);
    }

    @Test
    public void acceptedDesignUpdateOpensTheProduct() {
        MainHomeActivity home = open(MainHomeActivity.class, new Intent());
        // Each row pairs a product name with the screen it opens after an update dialog.
        ProductMenu menu = new ProductMenu(home);
        Object[][] products = {
            {"diagonal", fenralix.app.diagonal.DiagonalFrameDesignSelectActivity.class},
            {"aluminum", fenralix.app.aluminum.AluminumFrameDesignSelectActivity.class},
            {"metalframe", fenralix.app.metalframe.MetalFrameDesignSelectActivity.class},
            {"fourcut", fenralix.app.fourcut.FourCutSelectActivity.class},
            {"big_print_a2_make", fenralix.app.bigprint.BigPrintDesignSelectActivity.class},
            {"wood", fenralix.app.photoframe.PhotoFrameMainActivity.class},
        };
        // A selection is seeded for each product, so the check proves that accepting the update
        // clears the selections before the product screen starts.
        for (Object[] product : products) {
            PhotoSelectionCache.selections.add(new PhotoSelection());
            menu.open((String) product[0], 3);
            press(YES);
            Intent next = started(home, (Class<?>) product[1]);
            assertTrue(PhotoSelectionCache.selections.isEmpty());
            // The big print screen gets a Product extra of 1, and wood gets a FRAME_TYPE extra of
            // "wood".
            if (product[0].equals("big_print_a2_make")) {
                assertEquals(1, next.getIntExtra("Product", -1));
            } else if (product[0].equals("wood")) {
                assertEquals("wood", next.getStringExtra("FRAME_TYPE"));
            }
        }
        // Accepting at version 3 stores 3 as the local version of that product.
        assertEquals(3, BitmapUtil.getIntPreference(home, "diagonal_local_version"));
        assertEquals(3, BitmapUtil.getIntPreference(home, "aluminum_local_version"));

        // Diagonal at the stored version 3 starts directly with no dialog. Aluminum at 4 is newer
        // than 3, so it asks; cancel starts nothing and keeps 3.
        menu.open("diagonal", 3);
        started(home, fenralix.app.diagonal.DiagonalFrameDesignSelectActivity.class);
        menu.open("aluminum", 4);
        press(R.id.btn_cancel);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(3, BitmapUtil.getIntPreference(home, "aluminum_local_version"));
        // While a download is flagged, opening wood starts nothing.
        DownloadState.downloading = true;
        menu.open("wood", 0);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void editorsOfferTheCartOnceSaved() {
        // The canvas editor reads these statics when it opens, so they are set before the loop.
        CanvasFrameEditActivity.design = new org.json.JSONObject();
        CanvasFrameEditActivity.photos = new String[] {"/a.jpg"};
        for (Class<? extends Activity> editor : List.of(ApparelEditActivity.class, CalendarCurlActivity.class,
                CanvasFrameEditActivity.class, KidsBookEditActivity.class)) {
            Activity screen = open(editor, new Intent());
            // In each editor, save and then OK on the cart dialog must start CartActivity and
            // finish the editor.
            tap(screen.findViewById(R.id.btn_save));
            press(R.id.btn_ok);
            started(screen, CartActivity.class);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void declinedCartJumpsToTheEmptyFrame() {
        // The apparel pages hold an empty slot on page 1, and the book's empty slot is on page 2,
        // so each jump target has a distinct expected page.
        ApparelPage full = new ApparelPage();
        full.photos.add(new PhotoData("a.jpg"));
        ApparelPage gap = new ApparelPage();
        gap.photos.addAll(Arrays.asList(new PhotoData("b.jpg"), null));
        ApparelEditActivity.pages = new ArrayList<>(List.of(full, gap));
        BookPage page = new BookPage();
        page.photos.add(null);
        DicaBookEditActivity.pages = new ArrayList<>(List.of(new BookPage(), new BookPage(), page));

        ApparelEditActivity apparel = open(ApparelEditActivity.class, new Intent());
        tap(apparel.findViewById(R.id.btn_save));
        // Declining the cart when a frame is empty brings up a second dialog that offers to go to
        // that page; YES sets page to the first page with a null photo.
        press(R.id.btn_cancel);
        assertEquals("빈사진틀이 있습니다.\n해당 페이지로 이동할까요?", ((TextView) dialog().findViewById(R.id.text_message)).getText().toString());
        press(YES);
        assertEquals(1, apparel.page);

        DicaBookEditActivity book = open(DicaBookEditActivity.class, new Intent().putExtra("DESIGN", "{}"));
        tap(book.findViewById(R.id.btn_save));
        press(R.id.btn_cancel);
        press(YES);
        assertEquals(2, book.page);
        // Jumping to the empty page keeps the book screen open.
        assertFalse(book.isFinishing());
    }

    @Test
    public void filterPickedFromItsLabel() {
        ApparelPhotoEditActivity apparel = open(ApparelPhotoEditActivity.class, new Intent());
        DicaBookPhotoEditActivity book = open(DicaBookPhotoEditActivity.class, new Intent());
        // Both screens keep their filter in the same PhotoState type, under different fields, so
        // one loop checks both.
        for (ApparelPhotoEditActivity.PhotoState state : List.of(apparel.photoState, book.settings)) {
            TextView label = (state == book.settings ? book : apparel).findViewById(R.id.filter);
            tap(label);
            // The filter label opens a list; picking "세피아" sets index 1, and that name becomes the
            // label.
            press("세피아");
            assertEquals(1, state.selectedIndex);
            assertEquals("세피아", label.getText().toString());
            tap(label);
            // The "없음" row resets the index to -1, and the label shows "필터 없음", which differs from
            // the row text.
            press("없음");
            assertEquals(-1, state.selectedIndex);
            assertEquals("필터 없음", label.getText().toString());
        }
    }

    @Test
    public void calendarPhotosReadAgainUnlessCancelled() {
        CalPhotoSelectMainActivity select = open(CalPhotoSelectMainActivity.class, new Intent());
        // The count text is taken from the selections when the screen opens: one seeded selection
        // gives "1장".
        TextView count = select.findViewById(R.id.text);
        assertEquals("선택한 사진 1장", count.getText().toString());
        PhotoSelectionCache.selections.add(new PhotoSelection());
        tap(count);
        // Cancel keeps the old count even though a second selection was added; OK reads the
        // selections again and shows "2장".
        press(R.id.btn_cancel);
        assertEquals("선택한 사진 1장", count.getText().toString());
        tap(count);
        press(R.id.btn_ok);
        assertEquals("선택한 사진 2장", count.getText().toString());
    }

    @Test
    public void calendarCoverOrdersIntoTheCartOrChoosesTheSizeAgain() {
        // With cal_type 4, save and YES set calendar.state to 10.
        CalendarCoverActivity cover = open(CalendarCoverActivity.class, new Intent().putExtra("cal_type", 4));
        tap(cover.findViewById(R.id.btn_save));
        press(YES);
        assertEquals(10, cover.calendar.state);
        // Advancing the clock 100 ms lets a delayed step bring up the next dialog, whose YES
        // starts the cart while the cover stays open.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        press(YES);
        started(cover, CartActivity.class);
        assertFalse(cover.isFinishing());

        // With an item in PhotoBookCache, save and cancel instead reopen size selection with the
        // same cal_type, empty the cache and finish the cover.
        PhotoBookCache.items.add("page");
        tap(cover.findViewById(R.id.btn_save));
        press(R.id.btn_cancel);
        assertEquals(4, started(cover, CalendarSelectLargeActivity.class).getIntExtra("cal_type", 0));
        assertTrue(PhotoBookCache.items.isEmpty());
        assertTrue(cover.isFinishing());
    }

    @Test
    public void reorderedCalendarPhotosAreHandedBack() {
        CalendarPhotoManageActivity.PhotoBook book = new CalendarPhotoManageActivity.PhotoBook();
        book.photos.addAll(List.of("1.jpg", "2.jpg"));
        CalendarPhotoManageActivity manage = open(CalendarPhotoManageActivity.class, new Intent().putExtra("PHOTOBOOK", book));
        // The reordered list replaces the screen's order; OK and YES return RESULT_OK with the
        // photo book under "REORDER_PHOTOBOOK", in the new order.
        manage.orderedPhotos = new ArrayList<>(List.of("2.jpg", "1.jpg"));
        tap(manage.findViewById(R.id.btn_ok));
        press(YES);
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
        CalendarPhotoManageActivity.PhotoBook back = (CalendarPhotoManageActivity.PhotoBook) shadowOf(manage).getResultIntent().getSerializableExtra("REORDER_PHOTOBOOK");
        assertEquals(List.of("2.jpg", "1.jpg"), back.photos);
        assertTrue(manage.isFinishing());
    }

    @Test
    public void leavingDuringThemeDownloadsStopsThem() {
        // This executor drops tasks, so the theme download is still pending when the back key is
        // pressed.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        CalendarThemeDetailActivity detail = open(CalendarThemeDetailActivity.class, new Intent().putExtra("theme", "spring").putExtra("POS", 2));
        tap(detail.findViewById(R.id.btn_download));
        detail.onBackPressed();
        // Confirming the exit cancels loadTask and finishes with RESULT_CANCELED, carrying back
        // the theme, POS and changed=true.
        press(YES);
        assertTrue(detail.loadTask.isCancelled());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals("spring", result.getStringExtra("theme"));
        assertEquals(2, result.getIntExtra("POS", 0));
        assertTrue(result.getBooleanExtra("changed", false));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void leavingWhileMakingOrUpdatingReturnsToTheDesigns() {
        // Tasks are dropped so that every making or updating task is still running when the back
        // key is pressed.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // Each row gives the screen, the design screen it returns to, and its Product extra, which
        // is null where the screen takes none.
        Object[][] screens = {
            {CanvasFrameMakeProductActivity.class, fenralix.app.canvas.CanvasFrameDesignSelectActivity.class, "canvas_20x20"},
            {DicaBookDesignUpdateActivity.class, fenralix.app.dicabook.DicaBookDesignSelectActivity.class, null},
            {fenralix.app.dicabook.DicaBookMakeProductActivity.class, fenralix.app.dicabook.DicaBookDesignSelectActivity.class, null},
            {fenralix.app.dicabook.probook.DicaBookDesignUpdateActivity.class, fenralix.app.dicabook.probook.DicaBookDesignSelectActivity.class, null},
            {fenralix.app.dicabook.probook.DicaBookMakeProductActivity.class, fenralix.app.dicabook.probook.DicaBookDesignSelectActivity.class, null},
            {fenralix.app.dicabook.simplebook.DicaBookDesignUpdateActivity.class, fenralix.app.dicabook.simplebook.DicaBookDesignSelectActivity.class, "simple_8x8"},
            {fenralix.app.dicabook.simplebook.DicaBookMakeProductActivity.class, fenralix.app.dicabook.simplebook.DicaBookDesignSelectActivity.class, "simple_6x6"},
            {KidsBookEditActivity.class, fenralix.app.kidsgom.KidsBookDesignSelectActivity.class, "kids_a4"},
        };
        for (Object[] screen : screens) {
            PhotoSelectionCache.selections.add(new PhotoSelection());
            Activity make = open((Class<? extends Activity>) screen[0], new Intent().putExtra("Product", (String) screen[2]).putExtra("PHOTOS", new String[] {"/a.jpg"}));
            make.onBackPressed();
            press(YES);
            // The design screen must get the same Product value back, and the screen must finish
            // with the selections cleared.
            assertEquals(screen[2], started(make, (Class<?>) screen[1]).getStringExtra("Product"));
            assertTrue(make.isFinishing());
            assertTrue(PhotoSelectionCache.selections.isEmpty());
            // Only these screens expose their task field; for the others task is null and the
            // cancellation check is skipped.
            AsyncTask task = make instanceof CanvasFrameMakeProductActivity canvas ? canvas.makeTask : make instanceof DicaBookDesignUpdateActivity update ? update.loadTask
                    : make instanceof fenralix.app.dicabook.DicaBookMakeProductActivity book ? book.task
                    : make instanceof fenralix.app.dicabook.probook.DicaBookDesignUpdateActivity pro ? pro.task : null;
            assertTrue(task == null || task.isCancelled());
        }
    }

    @Test
    public void pickedCanvasPhotosFillTheFramesInTurn() {
        // Cleared so the picked photo is the first selection.
        PhotoSelectionCache.selections.clear();
        // One row by two columns gives two frame slots; GROUP 7 must be copied onto each
        // selection.
        CanvasFrameSelectImageActivity select = open(CanvasFrameSelectImageActivity.class, new Intent()
                .putExtra("ROWS", 1).putExtra("COLS", 2).putExtra("GROUP", 7).putExtra("CHANGE_PHOTO", true)
                .putExtra("PHOTOS", new String[] {"/a.jpg", "/b.jpg"}));
        tap(select.findViewById(R.id.btn_ok));
        // Confirming the pick adds "/a.jpg" with group 7, fills only the first slot ([true,
        // false]), and marks the photo selected and changed.
        press(R.id.btn_ok);
        PhotoSelection first = PhotoSelectionCache.selections.get(0);
        assertEquals("/a.jpg", first.path);
        assertEquals(7, first.group);
        assertEquals(List.of(true, false), select.slotFilled.get(0));
        assertTrue(select.photos.get(0).selected && select.photoChanged);
        // Cancel on the next dialog stops after one photo, clears the pending count and finishes
        // with RESULT_OK.
        press(R.id.btn_cancel);
        assertEquals(1, PhotoSelectionCache.selections.size());
        assertEquals(0, select.pendingCount);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertTrue(select.isFinishing());
    }
}
