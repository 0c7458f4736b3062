/*
 * Drives photo book, photo frame and cover screens under Robolectric through their dialogs with
 * the DismissScreens helpers and checks what each dismissal does. The cases are loading after a
 * notice, showing a picked page, deleting and adding pages, setting a frame colour, going to the
 * cart or back to picking, choosing cover themes, and returning reordered or selected photos.
 * runTasksInline runs async tasks on the calling thread, so work a dismissal starts is done before
 * the assertions. Shared statics such as PhotoSelectionCache.selections and
 * PhotoBookShared.pendingPhotos are cleared or consumed by the tests that use them.
 */
package fenralix.app.newphotobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static fenralix.app.DismissScreens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.selection.PhotoSelectionCache;
import fenralix.app.CartActivity;
import fenralix.app.R;
import fenralix.app.newphotoframe.PhotoFrameEditActivity;
import fenralix.app.photobook.PhotoBook;
import fenralix.app.photobook.PhotoBookCoverActivity;
import fenralix.app.photobook.PhotoBookCurlActivity;
import fenralix.app.photobook.PhotoBookPhotoManageActivity;
import fenralix.app.photobook.PhotoBookShared;
import fenralix.app.photobook.PhotoBookThemeMainActivity;
import fenralix.app.photobook.PhotoSelectMainActivity;
import fenralix.app.photoprint.id.SelectMainActivity;
import model.PhotoSelection;
@RunWith(RobolectricTestRunner.class)
public class OnDismissDispatcherTest {

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor((Executor) Runnable::run);
    }

    @Test
    public void closedNoticeLoadsTheScreen() {
        // The page label stays empty while the notice is open and reads '1' once OK closes it, so
        // the screen loads only after the notice. For the setting screen, cancel still leaves the
        // passed SETTING value 3 selected.
        PhotoBookEditActivity edit = open(PhotoBookEditActivity.class, new Intent().putExtra("NOTICE", "사진을 확인하세요."));
        assertEquals("", text(edit, R.id.page_text));
        press(R.id.btn_ok);
        assertEquals("1", text(edit, R.id.page_text));

        PhotoBookSettingActivity setting = open(PhotoBookSettingActivity.class, new Intent().putExtra("SETTING", 3));
        press(R.id.btn_cancel);
        assertEquals(3, setting.selectedSetting);
    }

    @Test
    public void pagePickersShowThePickedPage() {
        // While the page picker is open, the fragment is loading. Picking index 2 ends loading and
        // shows the one-based '3'; the curl screen follows the same path through its page
        // controller.
        PhotoBookPageManageActivity manage = open(PhotoBookPageManageActivity.class, new Intent().putExtra("PAGES", 3));
        tap(manage, R.id.page_text);
        assertTrue(manage.pageFragment.state.loading);
        pick(2);
        assertFalse(manage.pageFragment.state.loading);
        assertEquals("3", text(manage, R.id.page_text));

        PhotoBookCurlActivity curl = open(PhotoBookCurlActivity.class, new Intent().putExtra("PAGES", 3));
        tap(curl, R.id.page_text);
        pick(1);
        assertFalse(curl.pageController.state.loading);
        assertEquals("2", text(curl, R.id.page_text));
    }

    @Test
    public void pagesAreDeletedAndAddedAfterTheNotice() {
        PhotoBookPageManageActivity manage = open(PhotoBookPageManageActivity.class, new Intent().putExtra("PAGES", 3));
        ListView pages = manage.findViewById(R.id.page_list);
        // Selecting position 1 and confirming deletes page '2' of three, leaving '1' and '3'.
        pages.performItemClick(null, 1, 0);
        tap(manage, R.id.btn_delete);
        press(YES);
        assertEquals(Arrays.asList("1", "3"), manage.pageFragment.pageAdapter.items);

        tap(manage, R.id.btn_add_page);
        // Cancel on the add-page notice stores photobook_pageadd_alarm as false and adds no page.
        // The next add shows no new dialog and goes straight to four pages.
        press(R.id.btn_cancel);
        assertFalse(manage.prefs.getBoolean("photobook_pageadd_alarm", true));
        assertEquals(3, pages.getAdapter().getCount());
        Dialog notice = dialog();
        tap(manage, R.id.btn_add_page);
        assertTrue("the notice stays off", notice == dialog());
        assertEquals(4, pages.getAdapter().getCount());
    }

    @Test
    public void pickedColourFramesThePhoto() {
        PhotoBookPhotoEditActivity screen = open(PhotoBookPhotoEditActivity.class, new Intent());
        // '파랑' gives colour index 1, the matching shared colour and a stroke of 3. '없음' gives
        // index -1, white and a stroke of 0.
        tap(screen, R.id.btn_color);
        download.DismissDispatcherTest.press("파랑");
        assertEquals(1, screen.paintOptions.colorIndex);
        assertEquals(PhotoBookShared.colors[1], screen.touchView.paint.getColor());
        assertEquals(3f, screen.touchView.paint.getStrokeWidth(), 0f);
        tap(screen, R.id.btn_color);
        download.DismissDispatcherTest.press("없음");
        assertEquals(-1, screen.paintOptions.colorIndex);
        assertEquals(Color.WHITE, screen.touchView.paint.getColor());
        assertEquals(0f, screen.touchView.paint.getStrokeWidth(), 0f);
    }

    @Test
    public void colourButtonShowsBelowThePhoto() {
        // Built without an intent and idled so layout runs; the colour button must have a height
        // and end within its parent's height.
        PhotoBookPhotoEditActivity screen = Robolectric.buildActivity(PhotoBookPhotoEditActivity.class).setup().visible().get();
        idle();
        View button = screen.findViewById(R.id.btn_color);
        assertTrue(button.getHeight() > 0);
        assertTrue(button.getBottom() <= ((View) button.getParent()).getHeight());
    }

    @Test
    public void savedPhotoFrameGoesToTheCartPicksAgainOrCloses() {
        // Choice 0 goes to the cart and keeps the selection. Choice 1 keeps the screen open,
        // resets lastTime to 0 and starts SelectMainActivity for result 12 with IMG_COUNT 2 and
        // the CHANGE_PHOTO and ALLOW_LOW flags. Choice 2 starts nothing. Every choice but 0
        // empties the cache, and every choice but 1 finishes.
        int[] buttons = {R.id.btn_go_cart, R.id.btn_share, R.id.btn_cart};
        for (int choice = 0; choice < 3; choice++) {
            PhotoSelectionCache.selections.add(new PhotoSelection());
            PhotoFrameEditActivity screen = open(PhotoFrameEditActivity.class, new Intent().putExtra("Product", 31).putExtra("IMG_COUNT", 2)
                    .putExtra("PHOTOS", new String[] {"/a.jpg", "/b.jpg"}));
            tap(screen, R.id.btn_save);
            press(buttons[choice]);
            if (choice == 0) {
                assertEquals(CartActivity.class.getName(), next(screen).getComponent().getClassName());
            } else if (choice == 1) {
                assertEquals(0L, screen.lastTime);
                ShadowActivity.IntentForResult pickAgain = shadowOf(screen).getNextStartedActivityForResult();
                assertEquals(SelectMainActivity.class.getName(), pickAgain.intent.getComponent().getClassName());
                assertEquals(12, pickAgain.requestCode);
                assertEquals(2, pickAgain.intent.getIntExtra("IMG_COUNT", 0));
                assertTrue(pickAgain.intent.getBooleanExtra("CHANGE_PHOTO", false));
                assertTrue("product 31 takes low-resolution photos", pickAgain.intent.getBooleanExtra("ALLOW_LOW", false));
                next(screen);
            } else {
                assertNull(next(screen));
            }
            assertEquals(choice != 1, screen.isFinishing());
            assertEquals(choice != 0, PhotoSelectionCache.selections.isEmpty());
            PhotoSelectionCache.selections.clear();
        }
    }

    @Test
    public void coverThemeIsDownloadedOrChosenOrSkippedToTheCart() {
        // YES on the first prompt and YES on the download prompt for '가을' set the cover state to 2
        // and queue message 0 on the cover's handler.
        PhotoBookCoverActivity cover = open(PhotoBookCoverActivity.class, new Intent().putExtra("ThemeTitle", "가을"));
        tap(cover, R.id.btn_next);
        press(YES);
        assertEquals("가을 테마를 다운로드 합니다.", ((TextView) dialog().findViewById(2131363944)).getText().toString());
        press(YES);
        assertEquals(2, cover.coverOptions.state);
        assertTrue(cover.handler.hasMessages(0));
        // This cover goes no further here: its download would open its photos during the cases below.
        cover.handler.removeMessages(0);

        // Runs once declining the download and once accepting it and then cancelling. A cover
        // opened with ThemeSelected goes to the theme list with CoverSize 2 and themeName '-1' and
        // uses up pendingPhotos. A cover with no extras goes to the cart and finishes.
        for (boolean download : new boolean[] {false, true}) {
            PhotoBookShared.pendingPhotos.add("/a.jpg");
            PhotoBookCoverActivity chosen = open(PhotoBookCoverActivity.class, new Intent().putExtra("ThemeSelected", true).putExtra("CoverSize", 2));
            tap(chosen, R.id.btn_next);
            press(download ? YES : R.id.btn_cancel);
            if (download) {
                press(R.id.btn_cancel);
            }
            Intent themes = next(chosen);
            assertEquals(PhotoBookThemeMainActivity.class.getName(), themes.getComponent().getClassName());
            assertEquals(2, themes.getIntExtra("CoverSize", 0));
            assertEquals("-1", themes.getStringExtra("themeName"));
            assertTrue(PhotoBookShared.pendingPhotos.isEmpty());

            PhotoBookCoverActivity plain = open(PhotoBookCoverActivity.class, new Intent());
            tap(plain, R.id.btn_next);
            press(download ? YES : R.id.btn_cancel);
            if (download) {
                press(R.id.btn_cancel);
            }
            assertEquals(CartActivity.class.getName(), next(plain).getComponent().getClassName());
            assertTrue(plain.isFinishing());
        }
    }

    @Test
    public void turnedOffGuideStaysOff() {
        // Cancel on the guide shown at open must keep a second screen from showing a new dialog;
        // both screens list the two pages.
        fenralix.app.photobook.PhotoBookPageManageActivity manage = open(fenralix.app.photobook.PhotoBookPageManageActivity.class, new Intent().putExtra("PAGES", 2));
        Dialog guide = dialog();
        press(R.id.btn_cancel);
        ListView pages = manage.findViewById(R.id.photo_list);
        assertEquals(2, pages.getAdapter().getCount());
        fenralix.app.photobook.PhotoBookPageManageActivity again = open(fenralix.app.photobook.PhotoBookPageManageActivity.class, new Intent().putExtra("PAGES", 2));
        assertTrue(guide == dialog());
        assertEquals(2, ((ListView) again.findViewById(R.id.photo_list)).getAdapter().getCount());
    }

    @Test
    public void reorderedBookIsReturned() {
        // Moving item 2 to position 0 turns a, b, c into c, a, b. Leaving with YES returns the
        // book under REORDER_PHOTOBOOK with RESULT_OK and finishes the screen.
        PhotoBook book = new PhotoBook();
        book.pages.addAll(Arrays.asList("a", "b", "c"));
        PhotoBookPhotoManageActivity screen = open(PhotoBookPhotoManageActivity.class, new Intent().putExtra("PHOTOBOOK", book));
        new app.callback.MultiTypeCallback(screen, 0).moveItem(2, 0);
        screen.onBackPressed();
        press(YES);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        PhotoBook result = (PhotoBook) shadowOf(screen).getResultIntent().getSerializableExtra("REORDER_PHOTOBOOK");
        assertEquals(Arrays.asList("c", "a", "b"), result.pages);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void confirmedSelectionFinishes() {
        // With IMG_COUNT 2, photos 1 and 0 are tapped and cancel keeps the screen open. After
        // photo 2 is tapped, OK finishes it, and the returned PHOTOS list keeps the tap order:
        // /b.jpg, /a.jpg, /c.jpg.
        PhotoSelectMainActivity screen = open(PhotoSelectMainActivity.class, new Intent().putExtra("IMG_COUNT", 2)
                .putExtra("PHOTOS", new String[] {"/a.jpg", "/b.jpg", "/c.jpg"}));
        ListView photos = screen.findViewById(R.id.photo_list);
        photos.performItemClick(null, 1, 0);
        photos.performItemClick(null, 0, 0);
        idle();
        press(R.id.btn_cancel);
        assertFalse(screen.isFinishing());
        photos.performItemClick(null, 2, 0);
        idle();
        press(R.id.btn_ok);
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("/b.jpg", "/a.jpg", "/c.jpg"), shadowOf(screen).getResultIntent().getStringArrayListExtra("PHOTOS"));
    }
}
