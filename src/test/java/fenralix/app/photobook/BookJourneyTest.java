/*
 * Takes four book products from the home page to a registered order through Journey. Each test
 * drives the screens in the order a user would, then reads the basket that the server of the
 * StandIn rule recorded: its sources, order fields and XML. start gives each test its own Journey
 * with a set number of photos, and pick answers the questions the pick screen raises for the rows
 * tapped. Tests that sample drawn pixels run in native graphics mode so that the pixels hold real
 * colours.
 */
package fenralix.app.photobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import androidx.recyclerview.widget.ItemTouchHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fenralix.app.CartActivity;
import fenralix.app.DismissScreens;
import fenralix.app.Journey;
import fenralix.app.R;
import fenralix.app.airophotobook.AiroPortraitEditActivity;
import fenralix.app.airophotobook.AiroSelectImageActivity;
import fenralix.app.kidsgom.KidsBookDesignSelectActivity;
import fenralix.app.kidsgom.KidsBookEditActivity;
import fenralix.app.kidsgom.KidsBookPhotoEditActivity;
import fenralix.app.newphotobook.PhotoBookDesignSelectActivity;
import fenralix.app.newphotobook.PhotoBookEditActivity;
import fenralix.app.newphotobook.PhotoBookPageManageActivity;
import fenralix.app.newphotobook.PhotoBookSelectImageActivity;
import standin.StandIn;
import standin.UploadServer;

/** The photo books, theme books, kids books and airo books, from the home page to the order. */
@RunWith(RobolectricTestRunner.class)
public class BookJourneyTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /** The editor's pages are static: the next test's editor starts without the ones edited here. */
    @After
    public void clear() {
        PhotoBookEditActivity.pageLayouts.clear();
    }

    private Journey start(int photos) throws Exception {
        // Each call makes a fresh Journey on this test's server, started with the given number of
        // photos.
        Journey journey = new Journey(standIn.server);
        journey.start(photos);
        return journey;
    }

    /** Picks rows of the pick screen's photo list, then takes each one asked about. */
    private static void pick(Journey journey, int... rows) {
        // With rows 0, 1 and 3, this taps three rows and then presses OK three times, one answer
        // per row.
        for (int row : rows) {
            journey.tapRow(R.id.photo_list, row);
        }
        for (int row : rows) {
            journey.press(R.id.btn_ok);
        }
    }

    /** The editor's pages show the photos picked: the first page's picture has the first photo's colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "h1000dp")
    public void photoBookIsMadeFromItsDesignAndOrdered() throws Exception {
        Journey journey = start(4);
        journey.openProduct("newphotobook", 1);
        journey.next(PhotoBookDesignSelectActivity.class);
        journey.tapRow(R.id.design_list, 0);
        journey.next(PhotoBookSelectImageActivity.class);
        pick(journey, 0, 1, 3);
        // The first row of the editor's page list is the first page; its child 1 is the photo view
        // whose centre pixel is sampled below.
        ViewGroup page = (ViewGroup) ((ListView) journey.next(PhotoBookEditActivity.class).findViewById(R.id.page_list)).getChildAt(0);
        View photo = page.getChildAt(1);
        // The page is drawn into an ARGB bitmap of its own size, so a pixel at the photo's centre
        // in page coordinates can be read.
        Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shown));
        int pixel = shown.getPixel(photo.getLeft() + photo.getWidth() / 2, photo.getTop() + photo.getHeight() / 2);
        // The reference colour is the pixel at (320, 240) of the first picture file, read with
        // ImageIO.
        int picked = ImageIO.read(journey.pictures.get(0)).getRGB(320, 240);
        // Shifts 0, 8 and 16 pick the blue, green and red bytes; for shift 8, (picked >> 8) & 255
        // is green. Each channel may differ by up to 8, and alpha is never compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(picked >> shift & 255, pixel >> shift & 255, 8);
        }
        // After the settings are confirmed, row 0 of the list is opened. The photo tool's colour
        // "빨강" then gives the page list's first row the text "1  빨강 테두리".
        journey.tap(R.id.btn_setting);
        journey.press(R.id.btn_ok);
        journey.tapRow(android.R.id.list, 0);
        journey.tap(R.id.btn_photo_edit);
        journey.tap(R.id.btn_color);
        journey.pressText("빨강");
        journey.back();
        assertTrue(journey.texts().contains("1  빨강 테두리"));
        journey.tap(R.id.btn_page_manage);
        PhotoBookPageManageActivity manage = journey.next(PhotoBookPageManageActivity.class);
        // Page 3 swiped away on the grid, page 2 deleted on the page list, a page added.
        manage.touchCallback.onSwiped(manage.list.findViewHolderForAdapterPosition(2), ItemTouchHelper.LEFT);
        journey.tapRow(R.id.page_list, 1);
        journey.tap(R.id.btn_delete);
        journey.press(DismissScreens.YES);
        journey.tap(R.id.btn_add_page);
        journey.press(R.id.btn_confirm);
        // Of pages 1, 2 and 3, page 3 was swiped away and page 2 deleted, and the added page takes
        // the next number, 4.
        assertEquals(List.of("1", "4"), manage.pageList);
        journey.back();
        // Back in the editor, the page at index 1 is the added one, with a single empty slot.
        assertEquals(Arrays.asList((String) null), PhotoBookEditActivity.pageLayouts.get(1).slots);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        UploadServer.Basket basket = journey.order("심플 포토북 8x8");
        journey.assertHolds(basket, 1);
        // Only page 1 still has a photo, so one source is uploaded.
        assertEquals("pages 2 and 3 deleted", 1, basket.sources.size());
        // The added page is the last element before the closing podlite tag, with index 1 and no
        // content.
        assertTrue("the page added, empty and last", Journey.xml(basket).contains("index=\"1\" type=\"page\" width=\"800.0\"/>\n</podlite>"));
        assertTrue("the red frame", Journey.xml(basket).contains("stroke:#ff0000"));
        // The order fields are compared as the exact strings the server received.
        assertEquals("H,,8x8,0,1,0,NPB0808", basket.order.get("product_info"));
        assertEquals("the paper set", "mp", basket.order.get("paper_info"));
    }

    @Test
    public void themeBookIsDownloadedFilledAndOrdered() throws Exception {
        // Three photos; the theme book downloads its theme after the cover screen's two YES
        // answers.
        Journey journey = start(3);
        journey.openProduct("photobook", 1);
        journey.next(PhotoBookThemeMainActivity.class);
        journey.tapRow(R.id.design_list, 0);
        PhotoBookCoverActivity cover = journey.next(PhotoBookCoverActivity.class);
        journey.tap(R.id.btn_next);
        journey.press(DismissScreens.YES);
        journey.press(DismissScreens.YES);
        journey.next(PhotoSelectMainActivity.class);
        // The theme file is looked for under the cover activity's files directory.
        assertTrue("the theme came down", new File(cover.getFilesDir(), "photobook_theme/autumn.png").isFile());
        // Rows are tapped last to first, 2 then 1 then 0, and a single OK takes them all; the
        // order still holds photos 1, 2 and 3.
        for (int row = 2; row >= 0; row--) {
            journey.tapRow(R.id.photo_list, row);
        }
        journey.press(R.id.btn_ok);
        journey.next(PhotoBookCurlActivity.class);
        journey.tap(R.id.btn_cover_text);
        // The template dialog's list is clicked at position 0 directly, with no view, and then
        // confirmed; the cover's title then shows in the page list as "1  제목".
        journey.tap(R.id.btn_template);
        ((ListView) journey.dialog().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        journey.press(DismissScreens.YES);
        journey.back();
        assertTrue(journey.texts().contains("1  제목"));
        journey.tapRow(R.id.page_list, 1);
        // The text input of the screen on top is filled directly, then red is picked before going
        // back.
        journey.tap(R.id.btn_text);
        ((EditText) journey.top().findViewById(R.id.input_text)).setText("가을 여행");
        journey.tap(R.id.color_red);
        journey.back();
        // Moving to page 0 and back to page 1 checks that each page keeps its own text in the
        // list.
        journey.tapRow(R.id.page_list, 0);
        assertTrue(journey.texts().contains("1  제목"));
        journey.tapRow(R.id.page_list, 1);
        assertTrue("the page's text shows whenever the page does", journey.texts().contains("2  가을 여행"));
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        UploadServer.Basket basket = journey.order("가을 테마 포토북");
        String xml = Journey.xml(basket);
        // The XML keeps the template name on the title text, while the typed text carries red and
        // an empty template.
        assertTrue(xml.contains("template=\"제목\">제목</text>"));
        assertTrue(xml.contains("color:rgb(255,0,0)\" template=\"\">가을 여행</text>"));
        journey.assertHolds(basket, 1, 2, 3);
        assertEquals("H,,8x6,0,2,0,TPB0806", basket.order.get("product_info"));
    }

    /** The kids book is made, saved and left, then edited again from its cart row: the photo filtered with the photo tool is saved in that row, and ordered. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void kidsBookIsMadeFromItsDesignEditedFromTheCartFilteredAndOrdered() throws Exception {
        // Two photos; the book is saved with the cancel answer, then left by back and YES, so the
        // later edit starts from the cart row.
        Journey journey = start(2);
        journey.openProduct("kidsbook", 1);
        journey.next(KidsBookDesignSelectActivity.class);
        journey.tapRow(R.id.design_list, 0);
        journey.next(PhotoSelectMainActivity.class);
        // Rows 0 and 1 are tapped, and one OK takes both.
        journey.tapRow(R.id.photo_list, 0);
        journey.tapRow(R.id.photo_list, 1);
        journey.press(R.id.btn_ok);
        journey.next(KidsBookEditActivity.class);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_cancel);
        journey.top().onBackPressed();
        journey.press(DismissScreens.YES);
        journey.openScreen("cart");
        KidsBookEditActivity book = journey.edit("곰돌이 키즈북", KidsBookEditActivity.class);
        List<String> paths = journey.pictures.stream().map(File::getPath).toList();
        // The reopened book has one page per photo, each page holding that photo's path.
        assertEquals(List.of(List.of(paths.get(0)), List.of(paths.get(1))), book.photos);
        journey.tap(R.id.btn_photo_edit);
        KidsBookPhotoEditActivity edit = journey.next(KidsBookPhotoEditActivity.class);
        journey.tap(R.id.btn_filter);
        journey.pressText("세피아");
        // Pixel (5, 5) of the photo editor's bitmap is checked for sepia before going back.
        assertTrue(Journey.sepia(((BitmapDrawable) ((ImageView) edit.findViewById(R.id.photo)).getDrawable()).getBitmap().getPixel(5, 5)));
        journey.back();
        journey.next(KidsBookEditActivity.class);
        // The page's first photo is now a file other than the original path.
        assertFalse("the page holds the filtered photo", book.photos.get(0).get(0).equals(paths.get(0)));
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        CartActivity cart = journey.next(CartActivity.class);
        UploadServer.Basket basket = journey.order("곰돌이 키즈북");
        // The cart lists two rows ahead of the kids book, which comes last.
        assertEquals(List.of("포토북", "액자", "곰돌이 키즈북"), Journey.rows(cart));
        journey.assertHolds(basket, 2);
        assertEquals(2, basket.sources.size());
        assertTrue("the sepia photo uploaded", Journey.sourcePixels(basket).stream().anyMatch(Journey::sepia));
        // product_info is in the kids book's own field order, and paper_info "GP" is the paper
        // kept from the cart row.
        assertEquals("KID,8x8,H,2,0,0,KID0808", basket.order.get("product_info"));
        assertEquals("the paper kept", "GP", basket.order.get("paper_info"));
    }

    @Test
    public void airoBookIsPickedAndOrdered() throws Exception {
        // Three photos, picked in the row order 2, 0, 1 through pick, which presses OK three
        // times.
        Journey journey = start(3);
        journey.openProduct("airophotobook", 1);
        journey.next(PhotoBookDesignSelectActivity.class);
        journey.tapRow(R.id.design_list, 0);
        journey.next(AiroSelectImageActivity.class);
        pick(journey, 2, 0, 1);
        journey.next(AiroPortraitEditActivity.class);
        journey.tap(R.id.btn_save);
        journey.press(DismissScreens.YES);
        UploadServer.Basket basket = journey.order("에어로 세로 포토북");
        journey.assertHolds(basket, 1, 2, 3);
        // airo_info is sent as "1" for this book.
        assertEquals("1", basket.order.get("airo_info"));
    }
}
