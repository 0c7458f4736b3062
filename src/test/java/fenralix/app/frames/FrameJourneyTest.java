/*
 * Robolectric journeys that run the app from its home menu through each frame-like product's
 * screens to an order at the UploadServer provided by the StandIn rule. open starts a Journey with
 * a number of photos and opens a product code, optionally accepting the update dialog. pick
 * confirms photos on a list, and ordered orders from the cart and checks the basket's photos and
 * the product_info prefix. journey.next waits for each expected activity before the next tap, so
 * every test's steps follow the order in which the app shows its screens.
 */
package fenralix.app.frames;

import static fenralix.app.DismissScreens.YES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import fenralix.app.DismissScreens;
import fenralix.app.Journey;
import fenralix.app.R;
import fenralix.app.aluminum.AluminumEditActivity;
import fenralix.app.aluminum.AluminumFrameDesignSelectActivity;
import fenralix.app.aluminum.AluminumFrameOptionActivity;
import fenralix.app.aluminum.AluminumSelectImageActivity;
import fenralix.app.bigprint.BigPrintDesignSelectActivity;
import fenralix.app.canvas.CanvasFrameDesignSelectActivity;
import fenralix.app.canvas.CanvasFrameEditActivity;
import fenralix.app.canvas.CanvasFrameSelectImageActivity;
import fenralix.app.diagonal.DiagonalFrameDesignSelectActivity;
import fenralix.app.download.FrameMainActivity;
import fenralix.app.fourcut.FourCutPhotoSettingActivity;
import fenralix.app.fourcut.FourCutSelectActivity;
import fenralix.app.metalframe.MetalFrameDesignSelectActivity;
import fenralix.app.metalframe.MetalFramePhotoSettingActivity;
import fenralix.app.metalframe.MetalFrameResultEvent;
import fenralix.app.metalframe.MetalFrameSelectImageActivity;
import fenralix.app.newphotoframe.PhotoFrameDesignSelectActivity;
import fenralix.app.newphotoframe.PhotoFrameEditActivity;
import fenralix.app.newphotoframe.PhotoFrameSelectImageActivity;
import fenralix.app.photoframe.DetailViewActivity;
import fenralix.app.photoframe.PhotoFrameMainActivity;
import fenralix.app.photoframe.PhotoFrameSelectActivity;
import fenralix.app.photoprint.id.SelectMainActivity;
import standin.StandIn;
import standin.UploadServer;

/**
 * The frame-like products from the home page's menu to an order at the print server: photo
 * frames, the new photo frames with the diagonal frames and big prints made like them, metal,
 * canvas and aluminium frames and four-cuts.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameJourneyTest {

    /**
     * Its server is what every Journey is built on.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * Set by open and used by every helper, so open must come first in each test.
     */
    private Journey journey;

    /** Starts the app with photos and opens the product as the home page's menu does, accepting its update when offered. */
    private void open(int photos, String code, boolean update) throws Exception {
        journey = new Journey(standIn.server);
        journey.start(photos);
        journey.openProduct(code, 1);
        // Products whose opening shows an update dialog pass true, so the update is accepted
        // before the first screen.
        if (update) {
            journey.press(YES);
        }
    }

    /** Takes the photos (by number) one after another on a pick screen's list, each asked about. */
    private void pick(int... photos) {
        for (int photo : photos) {
            // Rows are zero-based, so photo 1 is row 0. Each tap raises a dialog that is confirmed
            // with btn_ok.
            journey.tapRow(R.id.photo_list, photo - 1);
            journey.press(R.id.btn_ok);
        }
    }

    /** Orders the product titled title from the cart; the server holds the photos and the product's info. */
    private UploadServer.Basket ordered(String title, String productInfo, int... photos) throws Exception {
        UploadServer.Basket basket = journey.order(title);
        journey.assertHolds(basket, photos);
        // The assertion message is the whole product_info, so a failed prefix check shows what the
        // server actually received.
        assertTrue(basket.order.get("product_info"), basket.order.get("product_info").startsWith(productInfo));
        return basket;
    }

    /** The size of the basket's preview: the page of the frame's photos, each in its cell, is square (the first photo alone is not). */
    private static String previewSize(UploadServer.Basket basket) throws Exception {
        // Reads the first preview the map yields. With several previews, which one is read depends
        // on the map's iteration order.
        BufferedImage preview = ImageIO.read(new ByteArrayInputStream(basket.previews.values().iterator().next()));
        return preview.getWidth() + "x" + preview.getHeight();
    }

    @Test
    public void photoFrame() throws Exception {
        open(2, "5", true);
        journey.next(PhotoFrameMainActivity.class);
        journey.tap(R.id.btn_frames);
        journey.next(FrameMainActivity.class);
        journey.tapRow(R.id.design_list, 2);
        // Design row 2 starts a frame download. The test waits until PF8BK.png exists under
        // photoframe_s1 in the app's files, then backs out with YES.
        File frame = new File(journey.top().getFilesDir(), "photoframe_s1/PF8BK.png");
        journey.until("the frame downloaded", frame::isFile);
        journey.top().onBackPressed();
        journey.press(YES);
        // The first pass saves with btn_share and returns to PhotoFrameMainActivity. The second
        // pass saves with btn_go_cart, which leads to the cart that ordered reads.
        journey.tapRow(R.id.design_list, 1);
        journey.next(DetailViewActivity.class);
        journey.tap(R.id.btn_next);
        journey.next(SelectMainActivity.class);
        journey.tap(R.id.btn_select_all);
        journey.press(R.id.btn_ok);
        journey.next(PhotoFrameSelectActivity.class);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_share);
        journey.next(PhotoFrameMainActivity.class);
        journey.tapRow(R.id.design_list, 0);
        journey.next(DetailViewActivity.class);
        journey.tap(R.id.btn_next);
        journey.next(SelectMainActivity.class);
        journey.tap(R.id.btn_select_all);
        journey.press(R.id.btn_ok);
        journey.next(PhotoFrameSelectActivity.class);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_go_cart);
        ordered("원목 액자 5x7 블랙", "F5,BK,H,", 1);
    }

    @Test
    public void newPhotoFrame() throws Exception {
        open(3, "newphotoframe", false);
        journey.next(PhotoFrameDesignSelectActivity.class);
        journey.tapRow(R.id.design_list, 1);
        journey.next(PhotoFrameSelectImageActivity.class);
        // Photo 3 is taken before photo 1, and the basket is then checked for photos 3 and 1.
        pick(3, 1);
        journey.next(PhotoFrameEditActivity.class);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_go_cart);
        ordered("포토 액자 2구", "FR,2,", 3, 1);
    }

    @Test
    public void diagonalFrame() throws Exception {
        open(2, "diagonal", true);
        journey.next(DiagonalFrameDesignSelectActivity.class);
        journey.tapRow(R.id.design_list, 0);
        journey.next(PhotoFrameSelectImageActivity.class);
        pick(2);
        journey.next(PhotoFrameEditActivity.class);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_go_cart);
        ordered("사선 액자 1구", "FR,1,", 2);
    }

    @Test
    public void bigPrintOfTheSizeChosen() throws Exception {
        open(2, "big_print_a2_make", true);
        journey.next(BigPrintDesignSelectActivity.class);
        // Waits until the design list holds exactly one design before tapping its row 0.
        journey.until("the A2 design alone", () -> journey.screen(BigPrintDesignSelectActivity.class).designs.size() == 1);
        journey.tapRow(R.id.design_list, 0);
        journey.next(PhotoFrameSelectImageActivity.class);
        pick(1);
        journey.next(PhotoFrameEditActivity.class);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_go_cart);
        ordered("대형 인화 A2", "FR,1,", 1);
    }

    @Test
    public void metalFrame() throws Exception {
        open(2, "metalframe", true);
        journey.next(MetalFrameDesignSelectActivity.class);
        journey.tapRow(R.id.design_list, 1);
        journey.next(MetalFrameSelectImageActivity.class);
        pick(2);
        journey.next(MetalFramePhotoSettingActivity.class);
        journey.tap(R.id.btn_save);
        // The metal frame's save dialog is confirmed with btn_ok instead of a go-to-cart button.
        journey.press(R.id.btn_ok);
        ordered("메탈 액자 8x10", "MD,0,", 2);
    }

    @Test
    public void canvasFrame() throws Exception {
        open(2, "canvas", false);
        journey.next(CanvasFrameDesignSelectActivity.class);
        journey.tapRow(R.id.design_list, 1);
        journey.next(CanvasFrameSelectImageActivity.class);
        // Canvas takes its photos through one tap and three btn_ok presses instead of pick. The
        // order must hold photos 1 and 2.
        journey.tap(R.id.btn_ok);
        journey.press(R.id.btn_ok);
        journey.press(R.id.btn_ok);
        journey.next(CanvasFrameEditActivity.class);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        // A 400x400 preview is square, so it is the page of photos rather than the first photo
        // alone.
        assertEquals("400x400", previewSize(ordered("캔버스 액자 2구", "P24,NT,", 1, 2)));
    }

    @Test
    public void aluminumFrame() throws Exception {
        open(3, "aluminum", true);
        journey.next(AluminumFrameDesignSelectActivity.class);
        journey.tapRow(R.id.design_list, 1);
        journey.next(AluminumSelectImageActivity.class);
        // Photo 3 and then photo 1 are tapped on the grid. The option screen then takes item 1 of
        // the frame_text choices through DismissScreens.pick.
        journey.tapRow(R.id.photo_grid, 2);
        journey.tapRow(R.id.photo_grid, 0);
        journey.tap(R.id.btn_ok);
        journey.next(AluminumFrameOptionActivity.class);
        journey.tap(R.id.frame_text);
        DismissScreens.pick(1);
        journey.tap(R.id.btn_next);
        journey.next(AluminumEditActivity.class);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        assertEquals("400x400", previewSize(ordered("알루미늄 액자 2구", "P20,BK,", 3, 1)));
    }

    @Test
    public void fourCut() throws Exception {
        open(5, "fourcut", true);
        journey.next(FourCutSelectActivity.class);
        journey.tapRow(R.id.design_list, 0);
        journey.next(SelectMainActivity.class);
        journey.tap(R.id.btn_select_all);
        // One btn_ok per cut, four in all, after select-all. The order must hold photos 1 to 4.
        for (int i = 0; i < 4; i++) {
            journey.press(R.id.btn_ok);
        }
        journey.next(FourCutPhotoSettingActivity.class);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_go_cart);
        ordered("네컷 사진 기본", "FC,", 1, 2, 3, 4);
    }

    /** An update once accepted is not offered again for its version, only for a newer one. */
    @Test
    public void anAcceptedUpdateIsNotOfferedAgain() throws Exception {
        // Starts with no photos and accepts the update once. Opening version 1 again must raise
        // nothing, while version 2 must raise a MetalFrameResultEvent dialog.
        open(0, "metalframe", true);
        journey.next(MetalFrameDesignSelectActivity.class).finish();
        journey.settle();
        journey.openProduct("metalframe", 1);
        journey.next(MetalFrameDesignSelectActivity.class).finish();
        journey.settle();
        // With no new dialog, the latest dialog is still the dismissed update dialog, so isShowing
        // being false shows that none was raised.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        journey.openProduct("metalframe", 2);
        assertTrue(journey.dialog() instanceof MetalFrameResultEvent);
    }
}
