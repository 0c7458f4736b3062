/*
 * Checks, one screen at a time, what happens after a dialog is answered. It looks at which screen
 * is started next, whether the current one finishes, and what it leaves in the static
 * PhotoSelectionCache, the static sticker book and the download flag. Screens are opened and
 * answered with the DismissScreens helpers, and next returns the intent the screen started, or
 * null. AsyncTasks run inline, and the selection cache is emptied before each test, since the
 * cache is static and the tests add to it.
 */
package fenralix.app.photocard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static fenralix.app.DismissScreens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.client.HttpClientImpl;
import app.download.PathConstants;
import app.selection.PhotoSelectionCache;
import fenralix.app.CartActivity;
import fenralix.app.R;
import fenralix.app.aluminum.AluminumFrameOptionActivity;
import fenralix.app.download.DownloadFlags;
import fenralix.app.photoframe.*;
import fenralix.app.photoprint.id.*;
import fenralix.app.sticker.*;
import fenralix.app.sticker.smattok.SmarttokDesignSelectActivity;
import fenralix.app.sticker.tincase.StickerTincaseDesignSelectActivity;
import fenralix.app.transparentphotocard.TransparentPhotoCardOptionActivity;
import model.PhotoSelection;
import standin.StandInServer;
@RunWith(RobolectricTestRunner.class)
public class DismissListenerTest {

    @Before
    public void runTasksInline() {
        // Running AsyncTask work on the calling thread means a screen's background work is done by
        // the time the call that started it returns.
        ShadowPausedAsyncTask.overrideExecutor((Executor) Runnable::run);
        PhotoSelectionCache.selections.clear();
    }

    /**
     * Returns the resource id that the coating image's drawable was created from, as Robolectric
     * records it.
     */
    private static int image(PhotocardOptionActivity screen) {
        return shadowOf(screen.coatingImage.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pickedCoatingIsShown() {
        // Expected drawable resource ids and coating names, indexed like the coating dialog's
        // rows.
        int[] images = {2131231811, 2131231458, 2131232087, 2131231992};
        String[] names = {"무광", "유광", "스파클", "프리즘"};
        PhotocardOptionActivity card = open(PhotocardOptionActivity.class, new Intent());
        // Picking from the last row down makes each pick change the coating from the one before;
        // the result intent's "coating" is the row index.
        for (int i = 3; i >= 0; i--) {
            tap(card, R.id.coating_name);
            pick(i);
            assertEquals(names[i], text(card, R.id.coating_name));
            assertEquals(images[i], image(card));
            assertEquals(i, shadowOf(card).getResultIntent().getIntExtra("coating", -1));
        }
        // Cancelling the dialog after the loop leaves "무광" from row 0, the last row picked.
        tap(card, R.id.coating_name);
        dialog().cancel();
        idle();
        assertEquals("Back keeps the coating", "무광", text(card, R.id.coating_name));

        // The transparent card's dialog has other rows: row 1 is "스파클" and row 0 is "유광", each
        // with its own image id.
        TransparentPhotoCardOptionActivity clear = open(TransparentPhotoCardOptionActivity.class, new Intent());
        tap(clear, R.id.coating_name);
        pick(1);
        assertEquals("스파클", text(clear, R.id.coating_name));
        assertEquals(2131232215, image(clear));
        tap(clear, R.id.coating_name);
        pick(0);
        assertEquals("유광", text(clear, R.id.coating_name));
        assertEquals(2131232216, image(clear));
    }

    @Test
    public void detailGoesBackToTheFramesUnlessDownloading() {
        DetailViewActivity detail = open(DetailViewActivity.class, new Intent());
        // With a download running, back and YES start nothing. Once the static flag is cleared,
        // the same answer starts PhotoFrameMainActivity and finishes the detail screen.
        DownloadFlags.downloading = true;
        detail.onBackPressed();
        press(YES);
        assertNull(next(detail));
        DownloadFlags.downloading = false;
        detail.onBackPressed();
        press(YES);
        assertEquals(PhotoFrameMainActivity.class.getName(), next(detail).getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void savedPrintsGoToTheCartPickAgainOrGoBackToTheirList() {
        // screen, list of choice 2, "TYPE_PRODUCT" of choice 1 (-1: the photo frame's own screen)
        Object[][] cases = {
                {PhotoFrameSelectActivity.class, PhotoFrameMainActivity.class, -1},
                {fenralix.app.photoprint.id.PhotoSettingActivity.class, ProductIDSelectActivity.class, 0},
                {fenralix.app.photoprint.partition.PhotoSettingActivity.class, fenralix.app.photoprint.partition.ProductPartitionSelectActivity.class, 4},
                {fenralix.app.photoprint.polaroid.PhotoSettingActivity.class, fenralix.app.photoprint.polaroid.ProductPolaroidSelectActivity.class, 2},
                {fenralix.app.photoprint.square.PhotoSettingActivity.class, fenralix.app.photoprint.square.ProductSquareSelectActivity.class, 3},
                {fenralix.app.photoprint.wallet.PhotoSettingActivity.class, fenralix.app.photoprint.wallet.ProductWalletSelectActivity.class, 1},
        };
        // Buttons by choice: 0 goes to the cart, 1 picks the photos again, and 2 goes back to the
        // product's list.
        int[] buttons = {R.id.btn_go_cart, R.id.btn_share, R.id.btn_cart};
        for (Object[] c : cases) {
            String name = ((Class<?>) c[0]).getName();
            int type = (int) c[2];
            for (int choice = 0; choice < 3; choice++) {
                // A selection is added before each screen opens, so the check below can tell
                // whether the screen kept or emptied the cache.
                PhotoSelectionCache.selections.add(new PhotoSelection());
                @SuppressWarnings("unchecked")
                Activity screen = open((Class<Activity>) c[0], new Intent().putExtra("IMG_COUNT", 2).putExtra("PHOTOS", new String[] {"/a.jpg", "/b.jpg"}));
                tap(screen, R.id.btn_save);
                press(buttons[choice]);
                Intent started = next(screen);
                if (choice == 1) {
                    // Picking again uses startActivityForResult with request code 12 and leaves
                    // the screen open. The photo frame goes back to its own main screen with
                    // ChangePhoto set; the others go to SelectMainActivity with their TYPE_PRODUCT
                    // and IMG_COUNT 2.
                    ShadowActivity.IntentForResult again = shadowOf(screen).getNextStartedActivityForResult();
                    assertEquals(name, 12, again.requestCode);
                    if (type < 0) {
                        assertEquals(PhotoFrameMainActivity.class.getName(), started.getComponent().getClassName());
                        assertTrue(started.getBooleanExtra("ChangePhoto", false));
                    } else {
                        assertEquals(SelectMainActivity.class.getName(), started.getComponent().getClassName());
                        assertEquals(name, type, started.getIntExtra("TYPE_PRODUCT", -1));
                        assertEquals(name, 2, started.getIntExtra("IMG_COUNT", 0));
                        assertTrue(started.getBooleanExtra("CHANGE_PHOTO", false));
                    }
                    assertFalse(screen.isFinishing());
                } else {
                    assertEquals(name, (choice == 0 ? CartActivity.class : (Class<?>) c[1]).getName(), started.getComponent().getClassName());
                    assertTrue(screen.isFinishing());
                }
                // The cache survives only a trip to the cart, or any choice on the photo frame;
                // the wallet with choice 2, for one, finds it empty.
                assertEquals(name + " " + choice, choice == 0 || type < 0, !PhotoSelectionCache.selections.isEmpty());
                // The cache is emptied here so that the next case starts from the single selection
                // it adds.
                PhotoSelectionCache.selections.clear();
            }
        }
    }

    @Test
    public void nextImageAfterTheQuestion() {
        ImageActivity screen = open(ImageActivity.class, new Intent().putExtra("PHOTOS", new String[] {"/a.jpg", "/b.jpg"}));
        // Cancel keeps the screen on photo 0; OK moves it to photo 1.
        tap(screen, R.id.btn_next);
        press(R.id.btn_cancel);
        assertEquals(0, screen.index);
        tap(screen, R.id.btn_next);
        press(R.id.btn_ok);
        assertEquals(1, screen.index);
    }

    @Test
    public void selectAllAsksPhotoByPhotoUntilThePrintIsFull() {
        // The plain select screen and the duplication select screen are run the same way.
        for (Class<? extends SelectMainActivity> c : Arrays.asList(SelectMainActivity.class, SelectMainDuplicationActivity.class)) {
            PhotoSelectionCache.selections.clear();
            // IMG_COUNT is 2 with three photos: select all asks about /a.jpg, then /b.jpg. After
            // the second OK the print is full, so /c.jpg is never asked about.
            SelectMainActivity screen = open(c, new Intent().putExtra("IMG_COUNT", 2).putExtra("Product", 4)
                    .putExtra("PHOTOS", new String[] {"/a.jpg", "/b.jpg", "/c.jpg"}));
            tap(screen, R.id.btn_select_all);
            assertEquals("/a.jpg", ((TextView) dialog().findViewById(R.id.text)).getText().toString());
            press(R.id.btn_ok);
            assertEquals(1, screen.currentIndex);
            assertEquals("/b.jpg", ((TextView) dialog().findViewById(R.id.text)).getText().toString());
            press(R.id.btn_ok);
            assertTrue(c.getSimpleName(), screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertEquals("2 / 2", text(screen, R.id.text));
            // The second selection takes the Product extra, 4, as its group, and applyToAll is
            // false once the screen has finished.
            assertEquals(4, PhotoSelectionCache.selections.get(1).group);
            assertFalse(screen.applyToAll);
        }
    }

    @Test
    public void leavingTheStickerEditorGoesToTheListOfItsProduct() {
        // product type, next screen (null: none), "selcategorycode"
        Object[][] cases = {
                {6, null}, {10, StickerTincaseDesignSelectActivity.class}, {12, SmarttokDesignSelectActivity.class},
                {1, StickerDesignSelectActivity.class},
        };
        for (Object[] c : cases) {
            // The editor works on the static StickerEditActivity.book, so a book of the case's
            // product type, with one page, is set before the screen opens.
            StickerEditActivity.book = new StickerBook((int) c[0]);
            StickerEditActivity.book.getPages().add(new StickerPage("bg.png"));
            PhotoSelectionCache.selections.add(new PhotoSelection());
            StickerEditActivity screen = open(StickerEditActivity.class, new Intent());
            screen.onBackPressed();
            press(YES);
            Intent started = next(screen);
            // Type 6 starts no screen. The other types start their design list with "Product" set
            // to the type, and only type 10 gets "selcategorycode" "small".
            if (c[1] == null) {
                assertNull(started);
            } else {
                assertEquals(((Class<?>) c[1]).getName(), started.getComponent().getClassName());
                assertEquals(c[0], started.getIntExtra("Product", 0));
                assertEquals(c[0].equals(10) ? "small" : null, started.getStringExtra("selcategorycode"));
            }
            // In every case, leaving finishes the screen and empties the static book, the pages
            // and the selection cache.
            assertTrue(screen.isFinishing());
            assertNull(StickerEditActivity.book);
            assertTrue(StickerEditActivity.pages.isEmpty());
            assertTrue(PhotoSelectionCache.selections.isEmpty());
        }
        StickerEditActivity.book = new StickerBook(1);
        StickerEditActivity.book.getPages().add(new StickerPage("bg.png"));
        // Opened with FromCart, the same answer goes back to CartActivity instead.
        StickerEditActivity fromCart = open(StickerEditActivity.class, new Intent().putExtra("FromCart", true));
        fromCart.onBackPressed();
        press(YES);
        assertEquals(CartActivity.class.getName(), next(fromCart).getComponent().getClassName());
    }

    @Test
    public void deletingASticker() {
        StickerEditActivity.book = new StickerBook(1);
        StickerEditActivity.book.getPages().add(new StickerPage("bg.png"));
        StickerEditActivity.book.stickers.addAll(Arrays.asList("하트", "별"));
        StickerEditActivity screen = open(StickerEditActivity.class, new Intent());
        ListView stickers = screen.findViewById(R.id.sticker_list);
        // Clicking row 0 selects "하트"; deleting it with YES leaves only "별" and clears the
        // fragment's selection.
        stickers.performItemClick(null, 0, 0);
        tap(screen, R.id.btn_delete);
        press(YES);
        assertEquals(Arrays.asList("별"), StickerEditActivity.book.stickers);
        assertEquals(-1, screen.stickerFragment.selectedIndex);
        assertNull(screen.stickerFragment.selection.target);
        assertEquals(1, stickers.getAdapter().getCount());
    }

    @Test
    public void frameOfThePickedCode() {
        // The frame list comes from the FRAMES codes, so row 1 is "AL20".
        AluminumFrameOptionActivity screen = open(AluminumFrameOptionActivity.class, new Intent().putExtra("FRAMES", new String[] {"AL10", "AL20"}));
        tap(screen, R.id.frame_text);
        pick(1);
        assertEquals("AL20", screen.selectedFrame.code);
        assertEquals("AL20", text(screen, R.id.frame_text));
    }
}
