/*
 * Takes each calendar and sticker product from the home screen, through choosing a design, picking
 * photos and editing, to a saved order, then checks what the server's basket holds. One Journey
 * per test, built on the rule's server, tracks the screen on top. The helpers open, pick and
 * saveAndOrder chain its steps, so they must run in that order, each expecting the screen the one
 * before left behind. Assertions read the basket's order fields, source photos and rendered
 * previews. One test checks that leaving the theme screen cancels its pending downloads.
 */
package fenralix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import download.DismissDispatcherTest;
import fenralix.app.calendar.CalPhotoSelectMainActivity;
import fenralix.app.calendar.CalendarCoverActivity;
import fenralix.app.calendar.CalendarPhotoManageActivity;
import fenralix.app.calendar.CalendarSelectLargeActivity;
import fenralix.app.calendar.CalendarThemeDetailActivity;
import fenralix.app.calendar.CalendarThemeMainActivity;
import fenralix.app.gallery.GalleryActivity;
import fenralix.app.longsticker.LongStickerDesignSelectActivity;
import fenralix.app.longsticker.LongStickerEditActivity;
import fenralix.app.longsticker.LongStickerMakeProductActivity;
import fenralix.app.longsticker.LongStickerSelectImageActivity;
import fenralix.app.namesticker.NameStickerEditActivity;
import fenralix.app.newcalendar.CalendarDesignSelectActivity;
import fenralix.app.newcalendar.CalendarEditActivity;
import fenralix.app.newcalendar.CalendarMakeProductActivity;
import fenralix.app.newcalendar.CalendarSelectImageActivity;
import fenralix.app.newcalendar.newcalendar_s8.CalendarS8_DesignSelectActivity;
import fenralix.app.newcalendar.newcalendar_s8.CalendarS8_MakeProductActivity;
import fenralix.app.newcalendar.newcalendar_s8.CalendarS8_SelectImageActivity;
import standin.StandIn;
import standin.UploadServer;

/** The calendar and sticker families, each from the home screen to an order the server holds. */
@RunWith(RobolectricTestRunner.class)
public class CalendarStickerJourneysTest {

    /**
     * As a JUnit rule, this is built fresh for every test, and its server is the one each Journey
     * talks to.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * Each test assigns this, through open or directly, before any helper uses it.
     */
    private Journey journey;

    /** Starts the app with three photos, opens the product from the home page and taps its first row. */
    private void open(String product, Class<? extends Activity> list) throws Exception {
        journey = new Journey(standIn.server);
        // Three photos go on the device; pick cycles through them by position.
        journey.start(3);
        journey.openProduct(product, 1);
        journey.next(list);
        // Row 0 of the design list chooses the first design.
        journey.tapRow(R.id.design_list, 0);
    }

    /** Asks for the photos, then picks photo 1, 2, 3, 1, ... for each slot, one question after another. */
    private void pick(Class<? extends Activity> picker, int slots) {
        journey.tap(R.id.btn_ok);
        journey.next(picker);
        for (int i = 0; i < slots; i++) {
            // With 13 slots, i % 3 gives rows 0,1,2,0,...,0, so photo 1 fills slots 1, 4, 7, 10
            // and 13.
            journey.tapRow(R.id.photo_list, i % 3);
            journey.press(R.id.btn_ok);
        }
    }

    /** Saves in the editor, goes to the cart and orders the product titled title. */
    private UploadServer.Basket saveAndOrder(String title) {
        journey.tap(R.id.btn_save);
        // Confirms the dialog the save brings up before going to the cart.
        journey.press(R.id.btn_ok);
        return journey.order(title);
    }

    /** Taps row position of the list of the dialog showing. */
    private void tapDialogRow(int position) {
        RecyclerView list = journey.dialog().findViewById(R.id.list);
        // A RecyclerView inside a dialog has no laid-out children until it is measured and laid
        // out. Without this, findViewHolderForAdapterPosition would return null. The size only
        // needs to fit the tapped row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Lets the click's follow-up work run before the caller asserts.
        journey.settle();
    }

    @Test
    public void leavingTheThemesDuringTheirDownloadsStopsThem() throws Exception {
        open("calendar", CalendarSelectLargeActivity.class);
        CalendarThemeMainActivity themes = journey.next(CalendarThemeMainActivity.class);
        // The downloads are still running when the user leaves.
        ShadowPausedAsyncTask.overrideExecutor(download -> { });
        DismissDispatcherTest.find(themes.getWindow().getDecorView(), "spring").performClick();
        DismissDispatcherTest.find(themes.getWindow().getDecorView(), "kids").performClick();
        themes.onBackPressed();
        journey.press(DismissScreens.YES);
        // loadTasks holds the spring and kids downloads at 0 and 1, in the order they were
        // clicked.
        assertTrue(themes.loadTasks.get(0).isCancelled() && themes.loadTasks.get(1).isCancelled());
        assertTrue(themes.isFinishing());
    }

    @Test
    public void themeCalendar() throws Exception {
        open("calendar", CalendarSelectLargeActivity.class);
        CalendarThemeMainActivity themes = journey.next(CalendarThemeMainActivity.class);
        DismissDispatcherTest.find(themes.getWindow().getDecorView(), "상세").performClick();
        journey.next(CalendarThemeDetailActivity.class);
        journey.tap(R.id.btn_download);
        journey.next(CalPhotoSelectMainActivity.class);
        journey.tap(R.id.btn_pick);
        journey.next(GalleryActivity.class);
        journey.tap(R.id.btn_ok);
        for (int i = 0; i < 3; i++) {
            journey.press(R.id.btn_ok);
        }
        journey.next(CalPhotoSelectMainActivity.class);
        journey.tap(R.id.btn_reorder);
        journey.next(CalendarPhotoManageActivity.class);
        // Taps the second photo and confirms. The cover's order of 2, 1, 3 checked below shows
        // that this photo moved to the front.
        journey.tapRow(R.id.photo_list, 1);
        journey.tap(R.id.btn_ok);
        journey.press(DismissScreens.YES);
        journey.next(CalPhotoSelectMainActivity.class);
        journey.tap(R.id.btn_next);
        CalendarCoverActivity cover = journey.next(CalendarCoverActivity.class);
        // Maps each stored path back to its 1-based place in journey.pictures. indexOf gives -1
        // for an unknown file, so such a file would show up as 0.
        assertEquals(List.of(2, 1, 3), cover.order.photos.stream().map(p -> journey.pictures.indexOf(new File(p)) + 1).toList());
        journey.tap(R.id.btn_save);
        journey.press(DismissScreens.YES);
        // Advances the main looper 100 ms so the step delayed after the first confirmation runs
        // before the second dialog is answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        journey.press(DismissScreens.YES);
        UploadServer.Basket basket = journey.order("탁상 달력 (대)");
        journey.assertHolds(basket, 1, 2, 3);
        assertEquals("CAL,spring,13,0,0,CAL_DESK_L", basket.order.get("product_info"));
    }

    /** The new calendar: page 2 takes a text, and its photo is deleted; the order holds the text on page 2. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newCalendar() throws Exception {
        open("newcalendar", CalendarDesignSelectActivity.class);
        journey.next(CalendarMakeProductActivity.class);
        // Thirteen slots, one per page, which matches the 13 previews checked later.
        pick(CalendarSelectImageActivity.class, 13);
        journey.next(CalendarEditActivity.class);
        journey.tap(R.id.page_text);
        // After the tap, page_text reads "2", so page 2 is the page being edited.
        assertEquals("2", ((TextView) journey.top().findViewById(R.id.page_text)).getText().toString());
        journey.tap(R.id.btn_text);
        journey.tap(R.id.btn_template);
        assertEquals("the design's templates", 2, ((ListView) journey.dialog().findViewById(android.R.id.list)).getCount());
        journey.dialog().cancel();
        ((EditText) journey.top().findViewById(R.id.input_text)).setText("봄 소풍");
        journey.tap(R.id.color_red);
        journey.back();
        // Once the text is entered, the page label shows the page number, two spaces, then the
        // text.
        assertEquals("2  봄 소풍", ((TextView) journey.top().findViewById(R.id.page_text)).getText().toString());
        journey.tap(R.id.btn_page_edit);
        assertEquals("the photo and the text", 2, ((ListView) journey.top().findViewById(R.id.item_list)).getCount());
        journey.tapRow(R.id.item_list, 0);
        journey.tap(R.id.btn_delete);
        journey.press(DismissScreens.YES);
        journey.back();
        // pages index 1 is page 2, whose photo list now holds a single null frame.
        assertEquals("the page shown holds an empty frame", Arrays.asList((String) null), CalendarEditActivity.pages.get(1).photos);
        UploadServer.Basket basket = saveAndOrder("탁상 달력 모던");
        journey.assertHolds(basket, 1, 2, 3);
        // Thirteen picked photos with one deleted leave 12 sources, but every page still gets a
        // preview.
        assertEquals("page 2's photo deleted", 12, basket.sources.size());
        assertEquals(13, basket.previews.size());
        // The red swatch is written into the order's XML as rgb(255,0,0) on the text element.
        assertTrue(Journey.xml(basket).contains("color:rgb(255,0,0)\" template=\"\">봄 소풍</text>"));
        BufferedImage preview = ImageIO.read(new ByteArrayInputStream(basket.previews.get("02_preview.jpg")));
        boolean red = false;
        for (int x = 0; x < preview.getWidth(); x++) {
            for (int y = 0; y < preview.getHeight(); y++) {
                Color color = new Color(preview.getRGB(x, y));
                // The loose limits allow for JPEG compression: a pixel such as (230, 40, 30) still
                // counts as red.
                red |= color.getRed() > 200 && color.getGreen() < 80 && color.getBlue() < 80;
            }
        }
        assertTrue("page 2's preview shows its text", red);
    }

    @Test
    public void s8Calendar() throws Exception {
        open("newcalendar_s8", CalendarS8_DesignSelectActivity.class);
        journey.next(CalendarS8_MakeProductActivity.class);
        journey.tap(R.id.text_month);
        // The start month chosen here decides the range below: twelve months from March of this
        // year end in February of next year.
        DismissScreens.pick(2);
        pick(CalendarS8_SelectImageActivity.class, 13);
        journey.next(CalendarEditActivity.class);
        UploadServer.Basket basket = saveAndOrder("S8 탁상 달력");
        journey.assertHolds(basket, 1, 2, 3);
        // The year is read when the test runs, so the expected range follows the current year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("S8D01," + year + "-03-01^" + (year + 1) + "-02-01", basket.order.get("content_info"));
    }

    @Test
    public void longSticker() throws Exception {
        open("longsticker", LongStickerDesignSelectActivity.class);
        journey.next(LongStickerMakeProductActivity.class);
        pick(LongStickerSelectImageActivity.class, 3);
        LongStickerEditActivity edit = journey.next(LongStickerEditActivity.class);
        journey.tap(R.id.btn_design);
        // Row 1 is the second design in the dialog, whose name the edit screen then shows.
        tapDialogRow(1);
        assertEquals("LS_FRAME_01.png", ((TextView) edit.findViewById(R.id.text_design)).getText().toString());
        UploadServer.Basket basket = saveAndOrder("롱스티커 프레임");
        journey.assertHolds(basket, 1, 2, 3);
        assertEquals("LSF01,", basket.order.get("content_info"));
    }

    /** The name sticker has no photos: the server holds the sticker drawn with the name. */
    @Test
    public void nameSticker() throws Exception {
        journey = new Journey(standIn.server);
        // No photos are placed, because this product uses none.
        journey.start(0);
        journey.openProduct("namesticker", 1);
        NameStickerEditActivity edit = journey.next(NameStickerEditActivity.class);
        // Waits until the size data, which arrives after the screen opens, has an item_code.
        // Before that, the design dialog and the order would have no size to use.
        journey.until("the backgrounds and sizes", () -> edit.size.has("item_code"));
        edit.nameText.setText("하늘");
        journey.tap(R.id.btn_design);
        tapDialogRow(1);
        assertEquals("ns_small_cloud.png", edit.background.thumbName);
        UploadServer.Basket basket = saveAndOrder("네임스티커 소");
        // The only preview is the sticker drawn with the name.
        assertEquals(1, basket.previews.size());
        assertEquals("NV,S1,S,1,0,0,NSTICKER_S", basket.order.get("product_info"));
    }
}
