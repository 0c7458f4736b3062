/*
 * Robolectric journeys for goods, gallery prints, the photo pack and the mask, each started from
 * the home menu on a Journey built over the StandIn server and ending in an order whose basket is
 * checked for the picked photos. open starts the journey and waits for a product's first screen,
 * and goods runs the shared goods flow. savePrint is public and static, so other tests can reuse
 * it with their own Journey. Steps wait with journey.until for the product, pack or design the
 * screen loads before tapping.
 */
package fenralix.app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fenralix.app.DismissScreens;
import fenralix.app.Journey;
import fenralix.app.R;
import fenralix.app.apparel.ApparelEditActivity;
import fenralix.app.mask.MaskSelectImageActivity;
import fenralix.app.mugcup.MugCupEditActivity;
import fenralix.app.photopack.PhotoPackSelectImageActivity;
import fenralix.app.tumbler.TumblerEditActivity;
import standin.StandIn;
import standin.UploadServer;

/** The goods, the photo prints of the gallery, the photo pack and the mask from the home page's menu to their order. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJourneyTest {

    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * Set by open, or directly in galleryPhotosArePrinted, and read by every step.
     */
    private Journey journey;

    @Test
    public void apparelOfAFrontAndABack() throws Exception {
        // Apparel takes two photos, a front and a back, while the mug and the tumbler take one.
        goods("apparel", ApparelEditActivity.class, "포토 티셔츠", 2);
    }

    @Test
    public void mugCup() throws Exception {
        goods("mugcup", MugCupEditActivity.class, "포토 머그컵", 1);
    }

    @Test
    public void tumbler() throws Exception {
        goods("tumbler", TumblerEditActivity.class, "포토 텀블러", 1);
    }

    @Test
    public void galleryPhotosArePrinted() throws Exception {
        journey = new Journey(standIn.server);
        journey.start(2);
        savePrint(journey, 2);
        journey.assertHolds(journey.order("사진 인화 4x6"), 1, 2);
    }

    /** From the home page, prints all the photos of the Pictures folder (photos of them) and goes to the cart. */
    public static void savePrint(Journey journey, int photos) {
        journey.openProduct("gallery", 1);
        GalleryActivity gallery = journey.next(GalleryActivity.class);
        // Waits for the gallery's product before confirming. It then presses btn_ok once per photo
        // and answers YES to the final dialog.
        journey.until("the print", () -> gallery.product != null);
        journey.tap(R.id.btn_ok);
        for (int i = 0; i < photos; i++) {
            journey.press(R.id.btn_ok);
        }
        journey.press(DismissScreens.YES);
    }

    @Test
    public void photoPackOfTheSelectedPhotos() throws Exception {
        PhotoPackSelectImageActivity pack = open("photopack", PhotoPackSelectImageActivity.class, 3);
        journey.until("the pack", () -> pack.pack != null);
        journey.tapRow(R.id.photo_grid, 2);
        journey.tapRow(R.id.photo_grid, 0);
        journey.tap(R.id.btn_ok);
        journey.press(DismissScreens.YES);
        // The basket must hold photos 3 and 1, the two tapped on the grid.
        UploadServer.Basket basket = journey.order("포토팩 4x6");
        journey.assertHolds(basket, 3, 1);
        assertTrue("the cover and page 1 name their photos", Journey.xml(basket).contains("cover\" src=") && Journey.xml(basket).contains("page1\" src="));
    }

    @Test
    public void aPackOfTooFewPhotosIsNotMade() throws Exception {
        // Two photos are loaded but only one is tapped. OK must show the toast asking for two
        // photos and open no dialog at all.
        PhotoPackSelectImageActivity pack = open("photopack", PhotoPackSelectImageActivity.class, 2);
        journey.until("the pack", () -> pack.pack != null);
        journey.tapRow(R.id.photo_grid, 0);
        journey.tap(R.id.btn_ok);
        assertEquals("사진을 2장 골라 주세요.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void maskOfADownloadedDesign() throws Exception {
        MaskSelectImageActivity masks = open("mask", MaskSelectImageActivity.class, 1);
        journey.tapRow(R.id.design_list, 1);
        // Two designs from the update must be listed. Row 1, the second design, is used for the
        // mask.
        assertEquals("the designs the update downloaded", 2, masks.designs.size());
        journey.tap(R.id.btn_ok);
        journey.press(R.id.btn_ok);
        journey.press(DismissScreens.YES);
        journey.assertHolds(journey.order("포토 마스크 줄무늬"), 1);
    }

    /** Starts the app with photos, opens the product from the home page's menu and waits for its first screen. */
    private <T extends Activity> T open(String code, Class<T> first, int photos) throws Exception {
        journey = new Journey(standIn.server);
        journey.start(photos);
        journey.openProduct(code, 1);
        return journey.next(first);
    }

    /** Picks as many photos as the goods have frames, all of them, in the gallery, saves, goes to the cart and orders. */
    private void goods(String code, Class<? extends GoodsEditActivity> editor, String title, int photos) throws Exception {
        GoodsEditActivity goods = open(code, editor, photos);
        // Waits for the design to load before btn_photo opens the photo picker.
        journey.until("the design", () -> goods.design != null);
        journey.tap(R.id.btn_photo);
        journey.tap(R.id.btn_ok);
        // One btn_ok per frame, so apparel needs two presses.
        for (int i = 0; i < photos; i++) {
            journey.press(R.id.btn_ok);
        }
        journey.next(editor);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        UploadServer.Basket basket = journey.order(title);
        // One photo gives [1] and the upload p01_photo1.jpg. Two photos give [1, 2] and, in
        // addition, p02_photo2.jpg, in that order.
        journey.assertHolds(basket, photos == 1 ? new int[] {1} : new int[] {1, 2});
        assertEquals(photos == 1 ? "[p01_photo1.jpg]" : "[p01_photo1.jpg, p02_photo2.jpg]", basket.puts.toString());
    }
}
