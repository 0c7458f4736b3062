/*
 * Takes each goods product from its home menu row to the order the server of the StandIn rule
 * registered, through one Journey per test that open creates. Sticker-type products share make,
 * which waits for the design list, fills the frames, may switch design, and adds a sticker from
 * the download screens; sticker then saves and orders. The other products go through an option
 * screen and the shared pick of the photo select screen. Each test ends by comparing info, the
 * three order fields joined, with an exact expected string, and by checking which photos the
 * basket holds.
 */
package fenralix.app.photocard;

import static fenralix.app.DismissScreens.YES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.download.PathConstants;
import fenralix.app.CartActivity;
import fenralix.app.DismissScreens;
import fenralix.app.Journey;
import fenralix.app.R;
import fenralix.app.download.StickerDetailActivity;
import fenralix.app.download.StickerMainActivity;
import fenralix.app.photobtn.PhotoBtnOptionSelectActivity;
import fenralix.app.photoprint.id.SelectMainActivity;
import fenralix.app.sticker.StickerDesignSelectActivity;
import fenralix.app.sticker.StickerEditActivity;
import fenralix.app.sticker.StickerPhotoEditActivity;
import fenralix.app.sticker.StickerSelectImageActivity;
import fenralix.app.sticker.smattok.SmarttokDesignSelectActivity;
import fenralix.app.sticker.tincase.StickerTincaseDesignSelectActivity;
import fenralix.app.transparentphotocard.CardEditActivity;
import fenralix.app.transparentphotocard.TransparentPhotoCardOptionActivity;
import fenralix.app.xbanner.XbannerOptionSelectActivity;
import standin.StandIn;
import standin.UploadServer;

/**
 * The sticker, smart-tok, tin-case, photo-card, transparent-card, x-banner and photo-button
 * journeys: from the home menu through their screens to the order the server registered.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsJourneyTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Set by open and read by every helper, so open must run first in each test.
     */
    private Journey journey;

    /** Starts the app with three photos and opens the product of the home menu. */
    private void open(String code) throws Exception {
        journey = new Journey(standIn.server);
        // Three photos, with the product opened from row 0 of the home menu.
        journey.start(3);
        journey.openProduct(code, 0);
    }

    /** The order fields the server got: "product_info | content_info | paper_info". */
    private static String info(UploadServer.Basket basket) {
        Map<String, String> order = basket.order;
        // A field the server did not get is printed as "null" by the string concatenation.
        return order.get("product_info") + " | " + order.get("content_info") + " | " + order.get("paper_info");
    }

    /**
     * In the list of its designs (listed rows), picks the row, fills its frames with the photos,
     * changes to the design of row changeTo when it is not -1, adds a sticker, saves and orders.
     */
    private String sticker(Class<? extends StickerDesignSelectActivity> list, int listed, int row, int changeTo, String title, int... photos) throws Exception {
        // Returns the joined order fields, so the caller compares them in one assertion.
        make(list, listed, row, changeTo, photos);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        UploadServer.Basket basket = journey.order(title);
        journey.assertHolds(basket, photos);
        return info(basket);
    }

    /** The sticker of sticker(...) made in its editor, not saved yet. */
    private void make(Class<? extends StickerDesignSelectActivity> list, int listed, int row, int changeTo, int... photos) {
        StickerDesignSelectActivity designs = journey.next(list);
        // The design list fills after it opens, so the test waits until it has rows before
        // checking their count.
        journey.until("the designs", () -> !designs.designs.isEmpty());
        assertEquals(listed, designs.designs.size());
        journey.tapRow(R.id.design_list, row);
        journey.next(StickerSelectImageActivity.class);
        // Photo numbers are 1-based, so photo 3 is row 2; each photo is taken with its own OK.
        for (int photo : photos) {
            journey.tapRow(R.id.photo_list, photo - 1);
            journey.press(R.id.btn_ok);
        }
        journey.next(StickerEditActivity.class);
        if (changeTo != -1) {
            // Changing design goes back to the same kind of list and is confirmed with YES in the
            // editor.
            journey.tap(R.id.btn_design);
            journey.next(list);
            journey.tapRow(R.id.design_list, changeTo);
            journey.next(StickerEditActivity.class);
            journey.press(YES);
            // The new design keeps the photos, and its background and icons are fetched.
            assertEquals(photos.length, StickerEditActivity.pages.get(0).photos.size());
            assertTrue(new File(PathConstants.BACKGROUND_DIR, "star bg.png").exists());
            assertTrue(new File(PathConstants.ICON_DIR, "star.png").exists());
            // The fetch request escapes the space in "star bg.png" as %20.
            assertTrue(standIn.server.requests.contains("/download/tincase_s1/background/star%20bg.png"));
        }
        // A sticker is added through the download screens: row 1, downloaded with YES, shows in
        // the book as "별".
        journey.tap(R.id.btn_sticker);
        journey.next(StickerMainActivity.class);
        journey.tapRow(R.id.design_list, 1);
        journey.next(StickerDetailActivity.class);
        journey.tap(R.id.btn_download);
        journey.press(YES);
        journey.next(StickerEditActivity.class);
        assertEquals(Arrays.asList("별"), StickerEditActivity.book.stickers);
    }

    @Test
    public void sticker() throws Exception {
        open("sticker");
        // Two designs are listed; row 0 is picked with photos 2 and 3, then changed to row 1.
        assertEquals("ST,1,S,1,0,0,STK102 | SD102, | MP", sticker(StickerDesignSelectActivity.class, 2, 0, 1, "별 스티커", 2, 3));
    }

    /**
     * A sticker saved, edited again from its cart row: its first photo turned black and white, then
     * changed to another design. The page shows the filtered photo, and the next save, the cart row
     * and the order keep the new design and that photo.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stickerChangedAfterItsSaveKeepsTheChange() throws Exception {
        open("sticker");
        // Photos 3 and 1 on design row 0, with no design change; saved with the cancel answer,
        // then left by back and YES.
        make(StickerDesignSelectActivity.class, 2, 0, -1, 3, 1);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_cancel);
        journey.top().onBackPressed();
        journey.press(YES);
        journey.openScreen("cart");
        journey.edit("하트 스티커", StickerEditActivity.class);
        journey.tap(R.id.btn_photo_edit);
        journey.next(StickerPhotoEditActivity.class);
        journey.tap(R.id.btn_filter);
        journey.pressText("흑백");
        journey.back();
        // Child 1 of the first page view holds the photo, whose pixel (5, 5) is tested for grey.
        ViewGroup page = (ViewGroup) ((ViewGroup) journey.next(StickerEditActivity.class).findViewById(R.id.pages)).getChildAt(0);
        assertTrue("the page shows the black and white photo", grey(((BitmapDrawable) ((ImageView) page.getChildAt(1)).getDrawable()).getBitmap().getPixel(5, 5)));
        journey.tap(R.id.btn_design);
        journey.next(StickerDesignSelectActivity.class);
        journey.tapRow(R.id.design_list, 1);
        journey.next(StickerEditActivity.class);
        journey.press(YES);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        UploadServer.Basket basket = journey.order("별 스티커");
        assertEquals("ST,1,S,1,0,0,STK102 | SD102, | MP", info(basket));
        // Exactly one source is grey, the filtered photo 3, and photo 1 is the one asserted held
        // as picked.
        assertTrue("the black and white photo uploaded", Journey.sourcePixels(basket).stream().filter(GoodsJourneyTest::grey).count() == 1);
        journey.assertHolds(basket, 1);
    }

    /** Whether a colour (0xAARRGGBB) is a grey. */
    private static boolean grey(int rgb) {
        // Red and green are each compared with blue and must lie within 8 of it; alpha is ignored.
        // For example, 0xFF808080 gives 128, 128, 128 and is grey, while 0xFF704214 gives red 112
        // against blue 20 and is not.
        return Math.abs((rgb >> 16 & 0xff) - (rgb & 0xff)) < 8 && Math.abs((rgb >> 8 & 0xff) - (rgb & 0xff)) < 8;
    }

    /**
     * A smart-tok saved and left (no book is left in the editor) is edited again from its cart row:
     * the photo turned black and white with the photo tool is saved in that row, and ordered.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void smartTokEditedAgainFromItsCartRow() throws Exception {
        open("smarttok");
        // One design is listed, and it takes photo 3 alone.
        make(SmarttokDesignSelectActivity.class, 1, 0, -1, 3);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_cancel);
        journey.top().onBackPressed();
        journey.press(YES);
        // Leaving the editor let go of the static book, so the edit below rebuilds it from the
        // cart row.
        assertNull(StickerEditActivity.book);
        journey.openScreen("cart");
        journey.edit("원형 스마트톡", StickerEditActivity.class);
        // The rebuilt page holds the third picture's path, and the book keeps the sticker added
        // before saving.
        assertEquals(Arrays.asList(journey.pictures.get(2).getPath()), StickerEditActivity.pages.get(0).photos);
        assertEquals(Arrays.asList("별"), StickerEditActivity.book.stickers);
        journey.tap(R.id.btn_photo_edit);
        journey.next(StickerPhotoEditActivity.class);
        journey.tap(R.id.btn_filter);
        journey.pressText("흑백");
        journey.back();
        journey.next(StickerEditActivity.class);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        CartActivity cart = journey.next(CartActivity.class);
        UploadServer.Basket basket = journey.order("원형 스마트톡");
        // The smart-tok row is the third, after the cart's two earlier rows.
        assertEquals(List.of("포토북", "액자", "원형 스마트톡"), Journey.rows(cart));
        assertEquals(1, basket.sources.size());
        assertTrue("the black and white photo uploaded", grey(Journey.sourcePixels(basket).get(0)));
        assertEquals("ST,12,S,1,0,0,SMT121 | SM121, | MP", info(basket));
    }

    @Test
    public void tinCaseListsItsCategory() throws Exception {
        open("tincase");
        // The tin case lists one design, and content_info carries its category code TCS01 after
        // the design code.
        assertEquals("ST,9,S,1,0,0,TIN091 | TC091,TCS01 | MP", sticker(StickerTincaseDesignSelectActivity.class, 1, 0, -1, "틴케이스 소", 1));
    }

    /** Takes the first photos of the pick screen, one question each, until the product has them. */
    private void pick(int photos) {
        // Select all asks one question per photo, so the given number of OK presses takes that
        // many photos, first ones first.
        journey.tap(R.id.btn_next);
        journey.next(SelectMainActivity.class);
        journey.tap(R.id.btn_select_all);
        for (int i = 0; i < photos; i++) {
            journey.press(R.id.btn_ok);
        }
    }

    private String text(int id) {
        return ((TextView) journey.top().findViewById(id)).getText().toString();
    }

    @Test
    public void photoCard() throws Exception {
        open("photocard");
        journey.next(PhotocardOptionActivity.class);
        journey.tap(R.id.coating_name);
        // Coating row 2 of the dialog is picked before the photos.
        DismissScreens.pick(2);
        pick(2);
        // Refusing the third photo goes on with the two taken.
        journey.press(R.id.btn_cancel);
        PhotoCardEditActivity editor = journey.next(PhotoCardEditActivity.class);
        // The editor's designs load after it opens; the test waits for both before opening the
        // design dialog and clicking its second row.
        journey.until("the designs", () -> editor.designs.size() == 2);
        journey.tap(R.id.btn_design);
        ((RecyclerView) journey.dialog().findViewById(R.id.list)).getChildAt(1).performClick();
        journey.tap(R.id.btn_save);
        journey.press(YES);
        UploadServer.Basket basket = journey.order("포토카드 라운드");
        journey.assertHolds(basket, 1, 2);
        assertEquals("NF,3x5,S,2,0,0,PCD202 | pcard01, | SP", info(basket));
    }

    @Test
    public void transparentCard() throws Exception {
        open("transparentphotocard");
        journey.next(TransparentPhotoCardOptionActivity.class);
        journey.tap(R.id.coating_name);
        DismissScreens.pick(1);
        journey.tap(R.id.btn_next);
        journey.next(SelectMainActivity.class);
        // Photos taken one by one count up, and the last one goes on.
        for (int i = 0; i < 3; i++) {
            // The counter reads "0 / 17", "1 / 17" and "2 / 17" before each photo, and after the
            // third OK the screen moves on to the card editor.
            assertEquals(i + " / 17", text(R.id.text));
            journey.tapRow(R.id.photo_list, i);
            journey.press(R.id.btn_ok);
        }
        CardEditActivity editor = journey.next(CardEditActivity.class);
        journey.until("the designs", () -> editor.designs.size() == 2);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        UploadServer.Basket basket = journey.order("투명 포토카드");
        journey.assertHolds(basket, 1, 2, 3);
        assertEquals("ND,3x5,S,3,0,0,TPC251 | trans01, | SP", info(basket));
        // After the order, CardEditActivity's static card is null.
        assertNull("the card is let go", CardEditActivity.card);
    }

    /** Picks the second option of the product, its price following, then the photo; saves and orders. */
    private String option(Class<? extends GoodsOptionActivity> screen, int option, int price, String prices, String title) throws Exception {
        GoodsOptionActivity options = journey.next(screen);
        // The option screen's product design must be loaded before the option can be tapped.
        journey.until("the product", () -> options.design != null);
        journey.tap(option);
        DismissScreens.pick(1);
        // The price text follows the option picked and is compared exactly as it is shown.
        assertEquals(prices, text(price));
        pick(1);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        UploadServer.Basket basket = journey.order(title);
        journey.assertHolds(basket, 1);
        return info(basket);
    }

    @Test
    public void xBanner() throws Exception {
        open("xbanner");
        // Size row 1 costs "25,000원", and the order records S90 in content_info.
        assertEquals("P24,WH,S,1,0,0,XBN011 | XB01,S90 | MP",
                option(XbannerOptionSelectActivity.class, R.id.text_size_name, R.id.text_price, "25,000원", "X배너"));
    }

    @Test
    public void photoButton() throws Exception {
        open("photobtn");
        // Option row 1 costs "12,500원", and content_info ends with 75.
        assertEquals("P24,WH,S,1,0,0,PBT581 | PB58,75 | MP",
                option(PhotoBtnOptionSelectActivity.class, R.id.optionTextView, R.id.priceTextView, "12,500원", "포토버튼"));
    }
}
