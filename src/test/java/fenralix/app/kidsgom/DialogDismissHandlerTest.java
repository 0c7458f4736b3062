/*
 * Drives many product screens under Robolectric through their dialogs and checks what each
 * dismissal leads to: the next started activity and its extras, whether the screen finishes,
 * whether its loadTask is cancelled, and what remains in the shared PhotoSelectionCache. Screens
 * are opened and driven with the static helpers from DismissScreens. runTasksInline makes async
 * tasks run on the calling thread and empties the cache before every test; a test overrides the
 * executor again where tasks must stay pending. Table-driven tests hold one row per screen class
 * and put the class name in each failure message.
 */
package fenralix.app.kidsgom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static fenralix.app.DismissScreens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.selection.PhotoSelectionCache;
import fenralix.app.CartActivity;
import fenralix.app.ProductActivity;
import fenralix.app.R;
import fenralix.app.longsticker.*;
import fenralix.app.metalframe.*;
import fenralix.app.mugcup.MugCupEditActivity;
import fenralix.app.newcalendar.*;
import fenralix.app.newcalendar.newcalendar_s8.*;
import fenralix.app.newphotobook.*;
import fenralix.app.photoprint.FilterEditActivity;
import fenralix.app.photoprint.SelectImageActivity;
import fenralix.app.newphotoframe.*;
import fenralix.app.output.*;
import fenralix.app.output.designid.*;
import fenralix.app.photobook.InputTextActivity;
import fenralix.app.photobook.InputTextActivity1;
import fenralix.app.airophotobook.*;
import fenralix.app.aluminum.AluminumEditActivity;
import fenralix.app.photocard.PhotoCardMakeProductActivity;
import fenralix.app.photoprint.id.SelectMainActivity;
import fenralix.app.photoprint.id.SelectMainDuplicationActivity;
import fenralix.app.sticker.*;
import fenralix.app.transparentphotocard.*;
import fenralix.app.tumbler.TumblerEditActivity;
import model.PhotoSelection;
@RunWith(RobolectricTestRunner.class)
public class DialogDismissHandlerTest {

    /**
     * With tasks run synchronously, whatever a screen loads on open is done before the next step.
     * Clearing the static selection cache keeps one test's selections from carrying into the next.
     */
    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor((Executor) Runnable::run);
        PhotoSelectionCache.selections.clear();
    }

    @Test
    public void leavePromptsGoBackToDesignSelection() {
        // Here tasks are swallowed instead, so each screen's loadTask stays pending and the test
        // can see whether leaving cancels it.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // screen, next screen (null: none), "Product" passed on, load task cancelled, selection cleared
        Object[][] cases = {
                {KidsBookMakeProductActivity.class, KidsBookDesignSelectActivity.class, false, true, false},
                {LongStickerDesignUpdateActivity.class, LongStickerDesignSelectActivity.class, false, true, true},
                {LongStickerMakeProductActivity.class, null, false, true, true},
                {CalendarDesignUpdateActivity.class, CalendarDesignSelectActivity.class, true, true, true},
                {CalendarMakeProductActivity.class, CalendarDesignSelectActivity.class, true, false, true},
                {CalendarMakeProductLandscapeActivity.class, CalendarDesignSelectActivity.class, true, false, true},
                {CalendarS8_DesignUpdateActivity.class, CalendarS8_DesignSelectActivity.class, true, true, true},
                {CalendarS8_MakeProductActivity.class, CalendarS8_DesignSelectActivity.class, true, false, true},
                {CalendarS8_MakeProductLandscapeActivity.class, CalendarS8_DesignSelectActivity.class, true, false, true},
                {PhotoBookDesignUpdateActivity.class, PhotoBookDesignSelectActivity.class, true, true, true},
                {PhotoBookMakeProductActivity.class, PhotoBookDesignSelectActivity.class, true, true, true},
                {PhotoFrameMakeProductActivity.class, PhotoFrameDesignSelectActivity.class, true, true, true},
                {OutputDesignUpdateActivity.class, OutputDesignSelectActivity.class, true, true, true},
                {OutputMakeProductActivity.class, OutputDesignSelectActivity.class, true, true, true},
                {DesignIdMakeProductActivity.class, DesignIDSelectActivity.class, true, true, true},
                {PhotoCardMakeProductActivity.class, null, false, true, true},
                {CardMakeProductActivity.class, null, false, true, true},
                {AiroPortraitEditActivity.class, null, false, false, true},
        };
        // Each row first adds one selection, so the last column can show whether leaving clears
        // the cache. The intent carries Product 7, the name '포토북' and one photo, so forwarding can
        // be checked on the next screen.
        for (Object[] c : cases) {
            String name = ((Class<?>) c[0]).getSimpleName();
            PhotoSelectionCache.selections.add(new PhotoSelection());
            @SuppressWarnings("unchecked")
            ProductActivity screen = open((Class<ProductActivity>) c[0], new Intent().putExtra("Product", 7).putExtra("Product_Name", "포토북")
                    .putExtra("PHOTOS", new String[] {"/a.jpg"}));
            // Back raises the leave prompt and YES confirms it; every row expects the screen to be
            // finishing afterwards.
            screen.onBackPressed();
            press(YES);
            Intent next = next(screen);
            // A null next screen means leaving only finishes. Otherwise Product is forwarded only
            // for rows whose third column is true, and then with the value 7 given to open.
            if (c[1] == null) {
                assertNull(name, next);
            } else {
                assertEquals(name, ((Class<?>) c[1]).getName(), next.getComponent().getClassName());
                assertEquals(name, c[2], next.hasExtra("Product"));
                if ((boolean) c[2]) {
                    assertEquals(name, 7, next.getIntExtra("Product", 0));
                }
            }
            // Only the photo book update screen also passes Product_Name on; its row has a next
            // screen, so next is not null here.
            if (c[0] == PhotoBookDesignUpdateActivity.class) {
                assertEquals("포토북", next.getStringExtra("Product_Name"));
            }
            assertTrue(name, screen.isFinishing());
            // Column four shows which screens cancel their own load on leaving; the calendar make
            // screens and AiroPortraitEditActivity leave it running.
            assertEquals(name, c[3], screen.loadTask.isCancelled());
            assertEquals(name, c[4], PhotoSelectionCache.selections.isEmpty());
            // Cleared so that the next row starts again with exactly one selection.
            PhotoSelectionCache.selections.clear();
            // What a make screen opened once the product was made is not the next case's next screen.
            while (next(screen) != null) {
            }
        }

        // For these two screens, cancel on the same prompt must change nothing: no screen is
        // started, the screen is not finishing and its load is still pending.
        for (Class<? extends ProductActivity> type : Arrays.asList(LongStickerDesignUpdateActivity.class, PhotoFrameMakeProductActivity.class)) {
            ProductActivity stays = open(type, new Intent().putExtra("PHOTOS", new String[] {"/a.jpg"}));
            stays.onBackPressed();
            press(R.id.btn_cancel);
            assertNull("아니오 keeps the screen", next(stays));
            assertFalse(stays.isFinishing());
            assertFalse(stays.loadTask.isCancelled());
        }
    }

    @Test
    public void failedMakeReturnsToDesignSelection() {
        // Opened with an empty intent, the make is expected to fail with its dialog already up; OK
        // on it returns to the kids book design selection and finishes the screen.
        KidsBookMakeProductActivity screen = open(KidsBookMakeProductActivity.class, new Intent());
        press(R.id.btn_ok);
        assertEquals(KidsBookDesignSelectActivity.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pagePickerUnlocksTheEditAndShowsThePage() {
        // Opening the page picker locks the book's edit state. Picking index 2 unlocks it and
        // shows '3', because the label is one-based.
        KidsBookEditActivity screen = open(KidsBookEditActivity.class, new Intent().putExtra("PAGES", 4));
        tap(screen, R.id.page_text);
        assertTrue(screen.book.editState.locked);
        pick(2);
        assertFalse(screen.book.editState.locked);
        assertEquals("3", text(screen, R.id.page_text));
    }

    @Test
    public void filterPickersSetTheFilter() {
        // For each filter-editing screen, picking '세피아' sets filter index 1 and puts that name on
        // the button. Picking '없음' resets the index to -1 and the button then reads '원본'.
        for (Class<? extends FilterEditActivity> c : Arrays.asList(KidsBookPhotoEditActivity.class,
                CalendarPhotoEditActivity.class, CalendarPortraitPhotoEditActivity.class, OutputPhotoEditActivity.class,
                StickerPhotoEditActivity.class)) {
            FilterEditActivity screen = open(c, new Intent());
            tap(screen, R.id.btn_filter);
            download.DismissDispatcherTest.press("세피아");
            assertEquals(c.getSimpleName(), 1, screen.editInfo.filterIndex);
            assertEquals("세피아", text(screen, R.id.btn_filter));
            tap(screen, R.id.btn_filter);
            download.DismissDispatcherTest.press("없음");
            assertEquals("the original is no filter", -1, screen.editInfo.filterIndex);
            assertEquals("원본", text(screen, R.id.btn_filter));
        }
    }

    @Test
    public void pickedPhotosFillTheSlotsOneDialogAfterAnother() {
        // screen, selections grouped by the screen's product, photo counted, current row kept, slots filled
        Object[][] cases = {
                {LongStickerSelectImageActivity.class, true, true, false, true},
                {MetalFrameSelectImageActivity.class, true, false, false, true},
                {CalendarSelectImageActivity.class, false, false, true, true},
                {CalendarS8_SelectImageActivity.class, false, false, true, true},
                {PhotoBookSelectImageActivity.class, false, false, true, true},
                {PhotoFrameSelectImageActivity.class, true, false, false, true},
                {OutputSelectDuplicationImageActivity.class, true, true, false, true},
                {SelectMainActivity.class, true, false, false, false},
                {SelectMainDuplicationActivity.class, true, true, false, false},
                {StickerSelectImageActivity.class, true, true, false, true},
                {AiroSelectImageActivity.class, true, false, false, false},
        };
        // Row columns: whether the new selection takes the screen's Product (5) as its group,
        // whether the photo's count becomes 1, whether currentRow moves to 1, and whether slots
        // get filled. Both photos are tapped before idling, so two wait as pending and their
        // dialogs come one after another.
        for (Object[] c : cases) {
            String name = ((Class<?>) c[0]).getSimpleName();
            PhotoSelectionCache.selections.clear();
            @SuppressWarnings("unchecked")
            SelectImageActivity screen = open((Class<SelectImageActivity>) c[0], new Intent().putExtra("Product", 5)
                    .putExtra("SLOTS", new int[] {1, 2}).putExtra("PHOTOS", new String[] {"/a.jpg", "/b.jpg", "/c.jpg"}));
            // Clicks are sent with a null view, so only the positions 0, 1 and 2 matter, which map
            // to /a.jpg, /b.jpg and /c.jpg.
            ListView photos = screen.findViewById(R.id.photo_list);
            photos.performItemClick(null, 0, 0);
            photos.performItemClick(null, 1, 0);
            idle();
            assertEquals(2, pending(screen));
            ((CheckBox) dialog().findViewById(R.id.check_all)).setChecked(true);
            // Even with check_all ticked, OK on the first dialog must still ask about /b.jpg, and
            // OK there empties the queue. The apply-to-all flag must be off afterwards; the output
            // duplication screen keeps it in multiSelectDuplicate.
            press(R.id.btn_ok);
            assertTrue("the second photo is asked next", ((TextView) dialog().findViewById(R.id.text)).getText().toString().endsWith("/b.jpg"));
            press(R.id.btn_ok);
            assertEquals(0, pending(screen));
            assertFalse(screen instanceof OutputSelectDuplicationImageActivity o ? o.multiSelectDuplicate : screen.applyToAll);
            // SLOTS {1, 2} gives a row of one slot and a row of two. When a screen fills slots,
            // the first photo takes row 0's only slot and the second goes into row 1's first slot,
            // so row 1 reads true, false and the second selection records row 1.
            boolean fills = (boolean) c[4];
            assertEquals(Arrays.asList(fills), screen.slotStates.get(0));
            assertEquals(Arrays.asList(fills, false), screen.slotStates.get(1));
            PhotoSelection second = PhotoSelectionCache.selections.get(1);
            assertEquals(name, "/b.jpg", second.path);
            assertEquals(name, fills ? 1 : 0, second.row);
            assertEquals("the duplication screen numbers its selections", c[0] == SelectMainDuplicationActivity.class ? 1 : 0, second.column);
            assertEquals(name, (boolean) c[1] ? 5 : 0, second.group);
            assertTrue(screen.photos.get(1).selected);
            assertEquals(name, (boolean) c[2] ? 1 : 0, screen.photos.get(1).count);
            assertEquals(name, (boolean) c[3] ? 1 : 0, screen.currentRow);
            // A third photo whose dialog is cancelled must add no selection and leave nothing
            // pending.
            photos.performItemClick(null, 2, 0);
            idle();
            press(R.id.btn_cancel);
            assertEquals(2, PhotoSelectionCache.selections.size());
            assertEquals(0, pending(screen));
        }
    }

    /** The photos waiting to be asked about; the output's duplication screen counts them on its own. */
    private static int pending(SelectImageActivity screen) {
        return screen instanceof OutputSelectDuplicationImageActivity o ? o.pendingLoadsDuplicate : screen.pendingCount;
    }

    @Test
    public void savedProductsGoToTheCart() {
        // Each saving screen gets product code MF01 and one photo. PUBLOGPHOTO is deleted first,
        // so the last check sees only what the screen or its save creates. OK on the save dialog
        // goes to the cart and finishes the screen.
        for (Class<? extends Activity> c : Arrays.asList(MetalFramePhotoSettingActivity.class, MugCupEditActivity.class,
                CalendarEditActivity.class, CalendarEditLandscapeActivity.class, TumblerEditActivity.class, AluminumEditActivity.class)) {
            Activity screen = open(c, new Intent().putExtra("ProductCode", "MF01").putExtra("PHOTOS", new String[] {"/a.jpg"}));
            screen.deleteDatabase("PUBLOGPHOTO");
            tap(screen, R.id.btn_save);
            press(R.id.btn_ok);
            assertEquals(c.getSimpleName(), CartActivity.class.getName(), next(screen).getComponent().getClassName());
            assertTrue(screen.isFinishing());
            // Every listed class matches this pattern, so each one is expected to leave the
            // database on disk.
            assertEquals("the photo database is opened for a product code, or by the save", c.getSimpleName().matches("Metal.*|Mug.*|Tumbler.*|Calendar.*|Aluminum.*"),
                    screen.getDatabasePath("PUBLOGPHOTO").exists());
        }
    }

    @Test
    public void declinedCartOffersThePageWithAnEmptyFrame() {
        // Cancel on the cart offer leads to the empty-frame prompt. The cover's empty slot does
        // not stop the search, and the page built with number 8 is third in the list. So YES shows
        // '3', the list position plus one, not 8, and no screen is started.
        for (Class<? extends CalendarEditActivity> c : Arrays.asList(CalendarEditActivity.class, CalendarEditLandscapeActivity.class)) {
            // pages is a static list on each class, so it is cleared and filled before open reads
            // it.
            java.util.List<CalendarPage> pages = c == CalendarEditActivity.class ? CalendarEditActivity.pages : CalendarEditLandscapeActivity.pages;
            pages.clear();
            CalendarPage cover = new CalendarPage(0);
            cover.photos.add(null);
            CalendarPage full = new CalendarPage(1);
            full.photos.add("/a.jpg");
            CalendarPage empty = new CalendarPage(8);
            empty.photos.addAll(Arrays.asList("/b.jpg", null));
            pages.addAll(Arrays.asList(cover, full, empty));
            CalendarEditActivity screen = open(c, new Intent());
            tap(screen, R.id.btn_save);
            press(R.id.btn_cancel);
            assertEquals("빈사진틀이 있습니다.\n해당 페이지로 이동할까요?", ((TextView) dialog().findViewById(2131363944)).getText().toString());
            press(YES);
            assertEquals(c.getSimpleName(), "3", text(screen, R.id.page_text));
            assertNull(next(screen));
        }
        // The photo book's second layout has an empty first slot, so the same cancel-then-YES path
        // must show page '2'.
        PhotoBookEditActivity.pageLayouts.clear();
        for (String[] slots : new String[][] {{"/a.jpg"}, {null, "/b.jpg"}}) {
            PhotoBookEditActivity.PageLayout page = new PhotoBookEditActivity.PageLayout();
            page.slots.addAll(Arrays.asList(slots));
            PhotoBookEditActivity.pageLayouts.add(page);
        }
        PhotoBookEditActivity book = open(PhotoBookEditActivity.class, new Intent());
        tap(book, R.id.btn_save);
        press(R.id.btn_cancel);
        press(YES);
        assertEquals("2", text(book, R.id.page_text));

        // A sticker book whose second page holds a null photo likewise leads to page '2'.
        StickerEditActivity.book = new StickerBook(1);
        for (String photo : new String[] {"/a.jpg", null}) {
            StickerPage page = new StickerPage("bg.png");
            page.photos.add(photo);
            StickerEditActivity.book.getPages().add(page);
        }
        StickerEditActivity sticker = open(StickerEditActivity.class, new Intent());
        tap(sticker, R.id.btn_save);
        press(R.id.btn_cancel);
        press(YES);
        assertEquals("2", text(sticker, R.id.page_text));
    }

    @Test
    public void deletingAnItemRemovesItOrEmptiesItsText() {
        // With nothing selected, a confirmed delete keeps both items. After selecting position 1,
        // the delete removes '스티커'. Deleting the remaining item, made with 5, keeps it and only
        // empties its text, so the list still has one row.
        CalendarPageEditor screen = open(CalendarPageEditor.class, new Intent());
        screen.pageData.items.addAll(Arrays.asList(new CalendarPageEditor.Item(5, "메모"), new CalendarPageEditor.Item(2, "스티커")));
        // Needed so the item list shows the items added straight into pageData.
        screen.refresh();
        tap(screen, R.id.btn_delete);
        press(YES);
        assertEquals("nothing selected, nothing deleted", 2, screen.pageData.items.size());
        ListView items = screen.findViewById(R.id.item_list);
        items.performItemClick(null, 1, 0);
        tap(screen, R.id.btn_delete);
        press(YES);
        assertEquals(1, screen.pageData.items.size());
        items.performItemClick(null, 0, 0);
        tap(screen, R.id.btn_delete);
        press(YES);
        assertEquals("", screen.pageData.items.get(0).text);
        assertEquals(1, items.getAdapter().getCount());
    }

    @Test
    public void chosenTemplateIsAppliedThroughItsOptions() {
        // Template 0 has an empty option string and is applied at once. Template 1 has '연도,월', so
        // a prompt first lists the name and then each option on its own line. The button keeps
        // '기본' until YES applies '날짜', with an option count of 2.
        for (Class<? extends InputTextActivity> c : Arrays.asList(CalendarInputTextActivity.class, PhotoBookInputTextActivity.class,
                InputTextActivity.class, InputTextActivity1.class)) {
            InputTextActivity screen = open(c, new Intent().putExtra("TEMPLATES", new String[] {"기본", "날짜"})
                    .putExtra("OPTIONS", new String[] {"", "연도,월"}));
            tap(screen, R.id.btn_template);
            pick(0);
            assertEquals(c.getSimpleName(), "기본", text(screen, R.id.btn_template));
            tap(screen, R.id.btn_template);
            pick(1);
            assertEquals("날짜\n연도\n월", ((TextView) dialog().findViewById(2131363944)).getText().toString());
            assertEquals("the options come first", "기본", text(screen, R.id.btn_template));
            press(YES);
            assertEquals("날짜", text(screen, R.id.btn_template));
            assertEquals(2, screen.pageInfo.optionCount);
        }
    }

    @Test
    public void chosenTextSizeIsShown() {
        for (Class<? extends InputTextActivity1> c : Arrays.asList(CalendarInputTextActivity.class, PhotoBookInputTextActivity.class,
                InputTextActivity1.class)) {
            // Picking position 4 gives size 20. The label shows '20' and the preview's pixel size
            // is 20 times the display density, so a density of 1.5 would give 30.
            InputTextActivity1 screen = open(c, new Intent());
            tap(screen, R.id.size_label);
            pick(4);
            assertEquals(c.getSimpleName(), 20, screen.textSize);
            assertEquals("20", text(screen, R.id.size_label));
            assertEquals(20f * screen.getResources().getDisplayMetrics().density, screen.preview.getTextSize(), 0.01f);
        }
    }

    @Test
    public void s8CalendarMonthAndSizePickers() {
        // Month pick index 4 selects '5월' and moves to page '5'. Size picks 1 and 0 map to codes 9
        // ('대달력') and 8 ('소달력').
        CalendarS8_MakeProductActivity screen = open(CalendarS8_MakeProductActivity.class, new Intent().putExtra("Product", 3));
        tap(screen, R.id.text_month);
        pick(4);
        assertEquals(4, screen.selectedIndex);
        assertEquals("5월", text(screen, R.id.text_month));
        assertEquals("5", text(screen, R.id.page_text));
        tap(screen, R.id.text_size);
        pick(1);
        assertEquals(9, screen.sizeCode);
        assertEquals("대달력", text(screen, R.id.text_size));
        tap(screen, R.id.text_size);
        pick(0);
        assertEquals(8, screen.sizeCode);
        assertEquals("소달력", text(screen, R.id.text_size));
    }
}
