/*
 * Robolectric tests that drive the dicabook, gallery, four-cut, download, Instagram-book and
 * kids-book screens through their dialogs, then check what each choice leaves behind. The checked
 * results are the shared PhotoSelectionCache.selections and DicaBookEditActivity.pages lists,
 * started and result intents, preferences and a theme database table. Each test opens a screen
 * with the imported open helper, taps a view, answers the dialog with press, and then reads the
 * screen's fields. AsyncTasks run inline before each test so their results are visible at once.
 * The two static lists are emptied after each test because they outlive the activities.
 */
package fenralix.app.dicabook;

import static download.DismissDispatcherTest.YES;
import static download.DismissDispatcherTest.dialog;
import static download.DismissDispatcherTest.find;
import static download.DismissDispatcherTest.open;
import static download.DismissDispatcherTest.press;
import static download.DismissDispatcherTest.started;
import static download.DismissDispatcherTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.selection.PhotoSelectionCache;
import database.PhotoDatabaseHelper;
import fenralix.app.CartActivity;
import fenralix.app.R;
import fenralix.app.download.FrameMainActivity;
import fenralix.app.download.LayoutMainActivity;
import fenralix.app.download.StickerDetailActivity;
import fenralix.app.download.StickerMainActivity;
import fenralix.app.fourcut.FourCutPhotoSettingActivity;
import fenralix.app.fourcut.FourCutSelectActivity;
import fenralix.app.gallery.GalleryActivity;
import fenralix.app.instagrambook.InstagramBook;
import fenralix.app.instagrambook.InstagramBookCoverActivity;
import fenralix.app.instagrambook.InstagramBookCurlActivity;
import fenralix.app.instagrambook.InstagramBookDialog;
import fenralix.app.instagrambook.InstagramBookDownloadTask;
import fenralix.app.instagrambook.InstagramBookMakeProcessActivity;
import fenralix.app.instagrambook.InstagramBookState;
import fenralix.app.instagrambook.InstagramBookThemeDetailViewActivity;
import fenralix.app.kidsgom.KidsBookEditActivity;
import fenralix.app.photoprint.id.SelectMainActivity;
import model.PhotoSelection;
import standin.StandIn;

/** The dicabook listeners' cases from their screens, and the make-product progress. */
@RunWith(RobolectricTestRunner.class)
public class DicaBookDismissListenerTest {

    /**
     * JUnit applies this rule around every test, and it requires Rule fields to be public.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void runTasksAtOnce() {
        // Runs each AsyncTask on the calling thread, so a task's work and its callbacks finish
        // inside the open or tap that started it. leavingDownloadScreensAsksFirst replaces this
        // with an executor that drops tasks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void clear() {
        // Both lists are static, so without clearing them the picks and pages of one test would
        // reach the next test's assertions.
        PhotoSelectionCache.selections.clear();
        DicaBookEditActivity.pages.clear();
    }

    @Test
    public void bookMadeOfThePickedPhotosOpensInTheEditorOnceTheProgressIsFull() {
        // One photo with row 1 is put in the shared selection before the screen opens. The
        // expected result has it on page 1, while page 0 keeps two empty slots.
        PhotoSelection picked = new PhotoSelection();
        picked.path = "/b.jpg";
        picked.row = 1;
        PhotoSelectionCache.selections.add(picked);
        // The DESIGN JSON asks for 2 pages of 2 slots and must reach the editor unchanged.
        DicaBookMakeProductActivity make = open(DicaBookMakeProductActivity.class, new Intent().putExtra("DESIGN", "{\"pages\": 2, \"slots\": 2}"));
        // After 500 ms the progress has not finished, so nothing has been started yet. The editor
        // may open only once progress reaches 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(make).getNextStartedActivity());
        // A further 1000 ms, 1500 ms in all, must be enough for both progressBar and progressValue
        // to reach 100 and for the editor to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(100, make.progressBar.getProgress());
        assertEquals(100, make.progressValue);
        assertEquals("{\"pages\": 2, \"slots\": 2}", started(make, DicaBookEditActivity.class).getStringExtra("DESIGN"));
        // Two slots with no photo give a list of two nulls, matching slots: 2 in the design.
        assertEquals(Arrays.asList(null, null), DicaBookEditActivity.pages.get(0).photos);
        assertEquals("/b.jpg", DicaBookEditActivity.pages.get(1).photos.get(0).path);
        assertTrue(make.isFinishing());
        // Idling 50 ms more shows that the tick handler has no what-0 messages left once the
        // screen finishes, so ticks do not keep running on a finishing activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(make.state.tickHandler.hasMessages(0));
    }

    @Test
    public void pagesAreDeletedAndLaidOutAsPicked() {
        // Three pages named 1, 2 and 3. Tapping the second row and answering YES must delete it,
        // leaving 1 and 3 in the adapter and exactly two child views.
        DicaBookPhotoActivity pages = open(DicaBookPhotoActivity.class, new Intent().putExtra("PAGES", new String[] {"1", "2", "3"}));
        LinearLayout list = pages.findViewById(R.id.list);
        tap(list.getChildAt(1));
        press(YES);
        assertEquals(List.of("1", "3"), pages.adapter.items);
        assertEquals(2, list.getChildCount());

        // A pending pick is added first, to show that switching layout empties the loader's
        // selection and leaves gridHelper not dirty.
        pages.loader.selection.add("/a.jpg");
        tap(pages.findViewById(R.id.filter));
        // The 네 장씩 label maps to layout 2 and is then shown on the filter view.
        press("네 장씩");
        assertEquals(2, pages.layout);
        assertEquals("네 장씩", ((TextView) pages.findViewById(R.id.filter)).getText().toString());
        assertTrue(pages.loader.selection.isEmpty());
        assertFalse(pages.gridHelper.dirty);
    }

    @Test
    public void addedPagesNoticeCanBeTurnedOff() {
        // The same checks run on the base screen and on its probook subclass. Pages are cleared
        // each round because DicaBookEditActivity.pages is shared between rounds.
        for (Class<? extends DicaBookPageManageActivity> screen : List.of(DicaBookPageManageActivity.class, fenralix.app.dicabook.probook.DicaBookPageManageActivity.class)) {
            DicaBookEditActivity.pages.clear();
            DicaBookPageManageActivity manage = open(screen, new Intent());
            // Clearing the preferences makes the add notice appear again, since the previous round
            // turned it off.
            manage.prefs.edit().clear().commit();
            TextView count = manage.findViewById(R.id.text);
            // Each confirmed add is expected to raise the count by two: first to 2 페이지, then to 4
            // 페이지. Answering 다시 보지 않기 still adds pages, and it also stores false under
            // dicabook_pageadd_alarm.
            tap(manage.findViewById(R.id.btn_add));
            press(YES);
            assertEquals("2 페이지", count.getText().toString());
            tap(manage.findViewById(R.id.btn_add));
            press("다시 보지 않기");
            assertFalse(manage.prefs.getBoolean("dicabook_pageadd_alarm", true));
            assertEquals("4 페이지", count.getText().toString());
        }
    }

    @Test
    public void pickedPhotosFillTheFramesAndTheRestFollowWhenAppliedToAll() {
        // Runs on the base screen and on its probook and simplebook subclasses.
        for (Class<? extends DicaBookSelectImageActivity> screen : List.of(DicaBookSelectImageActivity.class,
                fenralix.app.dicabook.probook.DicaBookSelectImageActivity.class, fenralix.app.dicabook.simplebook.DicaBookSelectImageActivity.class)) {
            PhotoSelectionCache.selections.clear();
            // ROWS 2 by COLS 1 gives two frames for three photos, so the third photo finds no free
            // frame.
            DicaBookSelectImageActivity select = open(screen, new Intent().putExtra("ROWS", 2).putExtra("COLS", 1)
                    .putExtra("PHOTOS", new String[] {"/a.jpg", "/b.jpg", "/c.jpg"}));
            tap(select.findViewById(R.id.btn_ok));
            // check_all is ticked in the dialog before confirming, so all three photos are placed
            // from a single OK.
            tap(dialog().findViewById(R.id.check_all));
            press(R.id.btn_ok);
            List<PhotoSelection> picked = PhotoSelectionCache.selections;
            assertEquals(3, picked.size());
            assertEquals("/b.jpg", picked.get(1).path);
            assertEquals(1, picked.get(1).row);
            // Rows are assigned 0, 1 and then wrap to 0 for the third photo. nextRow is left at 1,
            // the row after the wrap.
            assertEquals("all frames full: the last photo goes to the first", 0, picked.get(2).row);
            assertEquals(1, select.nextRow);
            assertTrue(select.multiSelect && select.photos.get(2).selected);
            assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        }
    }

    @Test
    public void galleryTakesPhotosIntoFramesOrOneByOne() {
        // TYPE 3 with CONTINUOUS on a 1 by 2 grid. The first confirm must record type 3, put the
        // photo in column 0, mark only the first check and count that photo once.
        GalleryActivity frames = open(GalleryActivity.class, new Intent().putExtra("TYPE", 3).putExtra("CONTINUOUS", true)
                .putExtra("ROWS", 1).putExtra("COLS", 2).putExtra("PHOTOS", new String[] {"/a.jpg", "/b.jpg"}));
        tap(frames.findViewById(R.id.btn_ok));
        press(R.id.btn_ok);
        PhotoSelection first = PhotoSelectionCache.selections.get(0);
        assertEquals(3, first.type);
        assertEquals(0, first.column);
        assertEquals(List.of(true, false), frames.checks.get(0));
        assertEquals(1, frames.photos.get(0).count);
        // Cancelling the following dialog ends the run with no loads pending and closes the
        // gallery.
        press(R.id.btn_cancel);
        assertEquals(0, frames.pendingLoads);
        assertTrue(frames.isFinishing());

        PhotoSelectionCache.selections.clear();
        // Without TYPE or a grid the gallery takes photos one at a time. itemCount is expected to
        // drop to 1 after a confirm and return to 2 after a cancel, while the one taken photo
        // stays in the selection.
        GalleryActivity list = open(GalleryActivity.class, new Intent().putExtra("PHOTOS", new String[] {"/a.jpg", "/b.jpg"}));
        tap(list.findViewById(R.id.btn_ok));
        press(R.id.btn_ok);
        assertEquals(1, list.itemCount);
        press(R.id.btn_cancel);
        assertEquals(2, list.itemCount);
        assertEquals(1, PhotoSelectionCache.selections.size());
        assertTrue(list.isFinishing());
    }

    @Test
    public void savedFourCutGoesToTheCartOtherPhotosOrAnotherFourCut() {
        // Each of the three runs opens the setting screen on the same four photos, saves, and then
        // chooses a different dialog button.
        Intent photos = new Intent().putExtra("PHOTOS", new String[] {"1", "2", "3", "4"});
        FourCutPhotoSettingActivity cart = open(FourCutPhotoSettingActivity.class, photos);
        tap(cart.findViewById(R.id.btn_save));
        // This button is pressed by its numeric id, and it is expected to open CartActivity and
        // finish the screen.
        press(2131361984);
        started(cart, CartActivity.class);
        assertTrue(cart.isFinishing());

        FourCutPhotoSettingActivity again = open(FourCutPhotoSettingActivity.class, photos);
        tap(again.findViewById(R.id.btn_save));
        // btn_cart is expected to lead to FourCutSelectActivity, not to the cart.
        press(R.id.btn_cart);
        started(again, FourCutSelectActivity.class);

        FourCutPhotoSettingActivity change = open(FourCutPhotoSettingActivity.class, photos);
        tap(change.findViewById(R.id.btn_save));
        // A leftover selection is added so the run can show that btn_share empties the cache and
        // resets lastTime. btn_share then asks SelectMainActivity, under request code 12, for four
        // photos with CHANGE_PHOTO set.
        PhotoSelectionCache.selections.add(new PhotoSelection());
        press(R.id.btn_share);
        assertEquals(0L, change.lastTime);
        assertTrue(PhotoSelectionCache.selections.isEmpty());
        ShadowActivity.IntentForResult forResult = shadowOf(change).getNextStartedActivityForResult();
        Intent select = forResult.intent;
        assertEquals(SelectMainActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(12, forResult.requestCode);
        assertEquals(4, select.getIntExtra("IMG_COUNT", 0));
        assertTrue(select.getBooleanExtra("CHANGE_PHOTO", false));

    }

    @Test
    public void leavingDownloadScreensAsksFirst() {
        // Tasks are now dropped instead of run, so no download started by these screens completes
        // during the back-press checks.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        for (Class<? extends Activity> screen : List.of(FrameMainActivity.class, LayoutMainActivity.class, StickerMainActivity.class, InstagramBookMakeProcessActivity.class)) {
            Activity downloads = open(screen, new Intent());
            downloads.onBackPressed();
            press(YES);
            assertTrue(downloads.isFinishing());
            // Only InstagramBookMakeProcessActivity has a task to check, and after YES it must be
            // cancelled. The other screens only need to be finishing.
            assertTrue(!(downloads instanceof InstagramBookMakeProcessActivity make) || make.task.isCancelled());
        }

        // The sticker detail screen, once the download is confirmed, must return its STICKER and
        // POS extras unchanged with RESULT_OK.
        StickerDetailActivity sticker = open(StickerDetailActivity.class, new Intent().putExtra("STICKER", "heart").putExtra("POS", 3));
        tap(sticker.findViewById(R.id.btn_download));
        press(YES);
        assertEquals(Activity.RESULT_OK, shadowOf(sticker).getResultCode());
        assertEquals("heart", shadowOf(sticker).getResultIntent().getSerializableExtra("STICKER"));
        assertEquals(3, shadowOf(sticker).getResultIntent().getIntExtra("POS", 0));
    }

    @Test
    public void instagramCoverDownloadsItsThemeAndReturnsToTheCart() {
        // The theme has idx 1 and title 봄. The confirm message is built from the title, and the
        // download is recorded under idx 1.
        InstagramBookState spring = new InstagramBookState();
        spring.title = "봄";
        spring.idx = 1;
        spring.code = "spring";
        // With FromCart set, the cover returns to CartActivity whether the theme download is
        // accepted or declined.
        Intent fromCart = new Intent().putExtra("FromCart", true).putExtra("state", spring).putExtra("IMG_COUNT", 30);
        InstagramBookCoverActivity cover = open(InstagramBookCoverActivity.class, fromCart);
        tap(cover.findViewById(R.id.btn_download));
        press("다운로드");
        InstagramBookDialog theme = (InstagramBookDialog) ShadowDialog.getLatestDialog();
        assertEquals("봄 테마를 다운로드 합니다.", theme.message);
        assertTrue(theme.confirmed && InstagramBookDownloadTask.downloaded(cover, 1));
        started(cover, CartActivity.class);

        InstagramBookCoverActivity declined = open(InstagramBookCoverActivity.class, fromCart);
        tap(declined.findViewById(R.id.btn_download));
        press(R.id.btn_cancel);
        started(declined, CartActivity.class);
        assertTrue(declined.isFinishing());

        // The curl screen, opened from the cart, goes back to the cover carrying the book, with
        // both FromCurl and FromCart set.
        InstagramBook book = new InstagramBook();
        book.theme = spring;
        InstagramBookCurlActivity curl = open(InstagramBookCurlActivity.class, new Intent().putExtra("instagrambook", book).putExtra("FromCart", true));
        curl.onBackPressed();
        press(YES);
        Intent back = started(curl, InstagramBookCoverActivity.class);
        assertEquals("봄", ((InstagramBook) back.getSerializableExtra("instagrambook")).theme.title);
        assertTrue(back.getBooleanExtra("FromCurl", false) && back.getBooleanExtra("FromCart", false));
    }

    @Test
    public void deletedThemeIsRemovedAndShownAsNotDownloaded() {
        // The theme starts at status 1 with progress 100. Deleting it must leave status 3 and
        // progress 0.
        InstagramBookState theme = new InstagramBookState();
        theme.idx = 5;
        theme.code = "winter";
        theme.status = 1;
        theme.progress = 100;
        InstagramBookThemeDetailViewActivity detail = open(InstagramBookThemeDetailViewActivity.class, new Intent().putExtra("state", theme));
        // Opens the theme database and inserts a row with idx 5, which deleting the theme must
        // remove.
        PhotoDatabaseHelper themes = new PhotoDatabaseHelper(detail, "PUBLOGPHOTO_THEME", null, 2, 6);
        ContentValues row = new ContentValues();
        row.put("idx", 5);
        themes.getWritableDatabase().insert("INSTAGRAMBOOK_THEME_INFO", null, row);
        tap(detail.findViewById(R.id.instagrambook_download_button));
        press(YES);
        // try-with-resources closes the cursor before the helper is closed.
        try (Cursor left = themes.getReadableDatabase().rawQuery("SELECT idx FROM INSTAGRAMBOOK_THEME_INFO", null)) {
            assertEquals(0, left.getCount());
        }
        themes.close();
        assertEquals(3, detail.state.status);
        assertEquals(0, detail.state.progress);
        Button buy = detail.findViewById(R.id.instagrambook_buy_button);
        assertEquals("다운로드", buy.getText().toString());
        // 0xFFFFFFFF is opaque white in ARGB.
        assertEquals(0xFFFFFFFF, buy.getCurrentTextColor());
        assertEquals(View.GONE, detail.findViewById(R.id.instagrambook_download_progress).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.instagrambook_download_button).getVisibility());
        // Tapping the relabelled buy button downloads idx 5 again and turns its label into 적용하기.
        tap(buy);
        assertTrue(InstagramBookDownloadTask.downloaded(detail, 5));
        assertEquals("적용하기", buy.getText().toString());
    }

    @Test
    public void kidsBookOpenedFromTheCartReturnsThere() {
        // FromCart makes the kids-book editor go to CartActivity and finish once leaving is
        // confirmed.
        KidsBookEditActivity edit = open(KidsBookEditActivity.class, new Intent().putExtra("FromCart", true));
        edit.onBackPressed();
        press(YES);
        started(edit, CartActivity.class);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void optionsPickedFromTheirLabels() {
        // On the simplebook design screen, the 두 장씩 label is expected to select pageHolder index
        // 1.
        fenralix.app.dicabook.simplebook.DicaBookDesignSelectActivity simple = open(fenralix.app.dicabook.simplebook.DicaBookDesignSelectActivity.class, new Intent());
        tap(simple.findViewById(R.id.filter));
        press("두 장씩");
        assertEquals(1, simple.pageHolder.selectedIndex);
        assertEquals("두 장씩", ((TextView) simple.findViewById(R.id.filter)).getText().toString());

        // Four designs share the key classic: a hard 8x8, then soft 6x6, 8x8 and 10x10^H. Only the
        // second lists sizes and kinds, and POS 1 opens the screen on it.
        String designs = "[{'key': 'classic', 'group': 'hard', 'codes': ['8x8']}, {'key': 'classic', 'group': 'soft', 'codes': ['6x6'],"
                + " 'sizes': ['6x6', '8x8', '10x10'], 'kinds': ['L', 'H']}, {'key': 'classic', 'group': 'soft', 'codes': ['8x8']},"
                + " {'key': 'classic', 'group': 'soft', 'codes': ['10x10^H']}]";
        DicaBookOptionSelectActivity options = open(DicaBookOptionSelectActivity.class, new Intent().putExtra("DESIGNS", designs).putExtra("POS", 1));
        tap(options.findViewById(R.id.option_type));
        press("하드커버");
        assertEquals(1, options.typeIndex);
        tap(options.findViewById(R.id.option_size));
        // Size 8x8 joined with kind L gives code 8x8L and selects items entry 2.
        press("8x8");
        assertEquals("8x8L", options.code);
        assertEquals(options.items.get(2), options.current);
        tap(options.findViewById(R.id.option_size));
        // Size 10x10 alone is expected to keep entry 2. Kind H then moves to entry 3, the only
        // design coded 10x10^H.
        press("10x10");
        assertEquals(options.items.get(2), options.current);
        tap(options.findViewById(R.id.option_kind));
        press("H");
        assertEquals(options.items.get(3), options.current);
        assertEquals("10x10 · soft", ((TextView) options.findViewById(R.id.option_size)).getText().toString());
        // The result carries POS 3, the code 10x10H without the caret, and TYPE 1 from the earlier
        // 하드커버 pick.
        tap(options.findViewById(R.id.btn_ok));
        Intent picked = shadowOf(options).getResultIntent();
        assertEquals(3, picked.getIntExtra("POS", 0));
        assertEquals("10x10H", picked.getStringExtra("CODE"));
        assertEquals(1, picked.getIntExtra("TYPE", 0));
    }
}
