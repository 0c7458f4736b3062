/*
 * Walks each book product from the launcher through design, options, photo picking and editing to
 * a saved book, an order from the cart and the basket the server received. Tests share the Journey
 * started with start(4) against standIn.server and read static state: DicaBookEditActivity.pages
 * for the edited book and PhotoSelectionCache.selections for picked photos. Because those are
 * static, clear() empties the selections after each test so none leak into the next. The Instagram
 * book tests share instagramBook(), whose count of refused photos decides which photos the book
 * and basket hold.
 */
package fenralix.app.dicabook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import app.selection.PhotoSelectionCache;
import app.upload.ProgressDialog;
import app.upload.UploadSession;
import fenralix.app.CartActivity;
import fenralix.app.DismissScreens;
import fenralix.app.Journey;
import fenralix.app.R;
import fenralix.app.gallery.GalleryActivity;
import fenralix.app.instagrambook.InstagramBook;
import fenralix.app.instagrambook.InstagramBookCoverActivity;
import fenralix.app.instagrambook.InstagramBookCurlActivity;
import fenralix.app.instagrambook.InstagramBookDialog;
import fenralix.app.instagrambook.InstagramBookDownloadTask;
import fenralix.app.instagrambook.InstagramBookThemeDetailViewActivity;
import fenralix.app.instagrambook.InstagramBookThemeMainActivity;
import standin.StandIn;
import standin.UploadServer;

/** The dicabook, probook, simplebook and Instagram book journeys, from the launcher to an order. */
@RunWith(RobolectricTestRunner.class)
public class BookJourneysTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Journey journey;

    @Before
    public void start() throws Exception {
        journey = new Journey(standIn.server);
        journey.start(4);
    }

    @After
    public void clear() {
        // The selections are static, so they would otherwise carry over into the next test.
        PhotoSelectionCache.selections.clear();
    }

    /** Picks the option at position of the list dialog showing. */
    private void pick(int position) {
        ((ListView) journey.dialog().findViewById(android.R.id.list)).performItemClick(null, position, 0);
        journey.settle();
    }

    /** On the pick screen showing: "완료", then the first photo is taken for all of them. */
    private void takeAll() {
        // The first press answers the pick screen; ticking check_all before OK applies the one
        // answer to every photo.
        journey.tap(R.id.btn_ok);
        ((CheckBox) journey.dialog().findViewById(R.id.check_all)).setChecked(true);
        journey.press(R.id.btn_ok);
    }

    /** Saves in the editor showing, goes to the cart, orders the book titled title: the server holds the four photos. */
    private void saveAndOrder(String title) throws Exception {
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        UploadServer.Basket basket = journey.order(title);
        // The basket must hold photos 1 to 4.
        journey.assertHolds(basket, 1, 2, 3, 4);
    }

    @Test
    public void dicabookMadeInTheKindPicked() throws Exception {
        journey.openProduct("dicabook", 1);
        journey.next(DicaBookDesignSelectActivity.class);
        journey.tapRow(R.id.design_list, 0);
        DicaBookOptionSelectActivity options = journey.next(DicaBookOptionSelectActivity.class);
        journey.tap(R.id.option_kind);
        pick(1);
        // The kind at position 1 sets the current option's code to DB03.
        assertEquals("DB03", options.current.code);
        journey.tap(R.id.btn_ok);
        journey.next(DicaBookSelectImageActivity.class);
        takeAll();
        journey.next(DicaBookEditActivity.class);
        // Taking all four photos in the two-per-page layout gives two pages.
        assertEquals(2, DicaBookEditActivity.pages.size());
        journey.tap(R.id.btn_layout);
        assertEquals("the book's layout", "두 장씩", ((TextView) journey.top().findViewById(R.id.filter)).getText().toString());
        journey.tap(R.id.filter);
        pick(2);
        ((LinearLayout) journey.top().findViewById(R.id.list)).getChildAt(1).performClick();
        journey.press(DismissScreens.YES);
        journey.back();
        assertEquals("네 장씩, page 2 deleted", 1, DicaBookEditActivity.pages.size());
        assertEquals(4, DicaBookEditActivity.pages.get(0).photos.size());
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        UploadServer.Basket basket = journey.order("클래식 화이트 하드 포토북");
        // Only photos 1 and 2 are held, from two sources.
        journey.assertHolds(basket, 1, 2);
        assertEquals(2, basket.sources.size());
    }

    @Test
    public void probookWithPagesAdded() throws Exception {
        journey.openProduct("probook", 1);
        journey.next(fenralix.app.dicabook.probook.DicaBookDesignSelectActivity.class);
        journey.tapRow(R.id.design_list, 0);
        journey.next(fenralix.app.dicabook.probook.DicaBookSelectImageActivity.class);
        takeAll();
        DicaBookEditActivity edit = journey.next(DicaBookEditActivity.class);
        journey.tap(R.id.btn_pages);
        journey.next(fenralix.app.dicabook.probook.DicaBookPageManageActivity.class);
        // A page added in the page manager shows up in the editor as a fourth child of the pages
        // view.
        journey.tap(R.id.btn_add);
        journey.press(DismissScreens.YES);
        journey.top().onBackPressed();
        journey.next(DicaBookEditActivity.class);
        assertEquals(4, ((android.view.ViewGroup) edit.findViewById(R.id.pages)).getChildCount());
        saveAndOrder("프로 포토북 레더");
    }

    @Test
    public void simplebookInThePageStylePicked() throws Exception {
        journey.openProduct("simplebook", 1);
        journey.next(fenralix.app.dicabook.simplebook.DicaBookDesignSelectActivity.class);
        // The page style is chosen from the filter before a design; the second page then holds two
        // photos.
        journey.tap(R.id.filter);
        pick(1);
        journey.tapRow(R.id.design_list, 0);
        journey.next(fenralix.app.dicabook.simplebook.DicaBookSelectImageActivity.class);
        takeAll();
        journey.next(DicaBookEditActivity.class);
        assertEquals(2, DicaBookEditActivity.pages.get(1).photos.size());
        saveAndOrder("심플북 스퀘어");
    }

    /** Opens the first Instagram book theme and its gallery: refuses the first photos, then takes all the others. */
    private void instagramBook(int refused) {
        journey.openProduct("instagrambook", 1);
        journey.next(InstagramBookThemeMainActivity.class);
        journey.tapRow(R.id.design_list, 0);
        InstagramBookThemeDetailViewActivity detail = journey.next(InstagramBookThemeDetailViewActivity.class);
        assertTrue(InstagramBookDownloadTask.downloaded(detail, 1));
        journey.tap(R.id.instagrambook_buy_button);
        journey.next(GalleryActivity.class);
        journey.tap(R.id.btn_ok);
        // Each cancel refuses one photo; when refused reaches the picture count nothing is left,
        // and the check_all dialog is skipped.
        for (int i = 0; i < refused; i++) {
            journey.press(R.id.btn_cancel);
        }
        if (refused < journey.pictures.size()) {
            ((CheckBox) journey.dialog().findViewById(R.id.check_all)).setChecked(true);
            journey.press(R.id.btn_ok);
        }
        journey.next(InstagramBookCoverActivity.class);
    }

    @Test
    public void instagramBookOfThePhotosTakenAfterOneSkippedSavedAgainFromItsCartRow() throws Exception {
        // With the first photo refused, the book starts from the second picture and holds three
        // photos.
        instagramBook(1);
        journey.tap(R.id.btn_download);
        journey.press(R.id.btn_confirm);
        InstagramBookDialog theme = (InstagramBookDialog) ShadowDialog.getLatestDialog();
        assertEquals("봄 인스타북 테마를 다운로드 합니다.", theme.message);
        // The theme dialog must close on its own and be confirmed once the download ends.
        journey.until("the theme downloaded", () -> !theme.isShowing());
        assertTrue(theme.confirmed);
        journey.tap(R.id.btn_ok);
        journey.next(InstagramBookCurlActivity.class);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        // Opened again from its cart row: the book of that row, saved in that row; left by its cover.
        InstagramBook book = (InstagramBook) journey.edit("봄 인스타북", InstagramBookCurlActivity.class).book;
        assertEquals(journey.pictures.get(1).getPath(), book.photos.get(0).path);
        journey.tap(R.id.btn_save);
        // Cancelling the save, leaving and confirming returns to the cover, which still shows
        // three photos.
        journey.press(R.id.btn_cancel);
        journey.top().onBackPressed();
        journey.press(DismissScreens.YES);
        journey.next(InstagramBookCoverActivity.class);
        assertTrue(journey.texts().contains("봄 인스타북 · 사진 3장"));
        journey.tap(R.id.btn_download);
        journey.press(R.id.btn_cancel);
        CartActivity cart = journey.next(CartActivity.class);
        UploadServer.Basket basket = journey.order("봄 인스타북");
        // The cart lists the rows in this order, the new book last, and its basket holds photos 2
        // to 4 from three sources.
        assertEquals(List.of("포토북", "액자", "봄 인스타북"), Journey.rows(cart));
        journey.assertHolds(basket, 2, 3, 4);
        assertEquals(3, basket.sources.size());
    }

    @Test
    public void anInstagramBookOfNoPhotoEndsItsUploadAsAnError() throws Exception {
        // Refusing all four photos leaves a book with no photo.
        instagramBook(4);
        journey.tap(R.id.btn_ok);
        journey.next(InstagramBookCurlActivity.class);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        UploadSession upload = journey.upload("봄 인스타북");
        assertTrue(((ProgressDialog) journey.dialog()).message.contains("업로드에 실패 하였습니다."));
        // The failed upload ends with status -1 and the failure text in the progress dialog.
        assertEquals(-1, upload.status);
    }

    @Test
    public void leavingTheThemesDuringADownloadStopsIt() {
        journey.openProduct("instagrambook", 1);
        InstagramBookThemeMainActivity themes = journey.next(InstagramBookThemeMainActivity.class);
        // The no-op executor never runs the download, so the task stays pending while the screen
        // is left.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        journey.tapRow(R.id.design_list, 1);
        themes.onBackPressed();
        journey.press(DismissScreens.YES);
        // Leaving the themes must cancel the first download task and finish the screen.
        assertTrue(themes.downloadTasks.get(0).isCancelled());
        assertTrue(themes.isFinishing());
    }
}
