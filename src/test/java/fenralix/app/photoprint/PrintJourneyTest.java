package fenralix.app.photoprint;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import fenralix.app.DesignListActivity;
import fenralix.app.Journey;
import fenralix.app.R;
import fenralix.app.photoprint.id.ProductIDSelectActivity;
import fenralix.app.photoprint.partition.ProductPartitionSelectActivity;
import fenralix.app.photoprint.polaroid.ProductPolaroidSelectActivity;
import fenralix.app.photoprint.square.ProductSquareSelectActivity;
import fenralix.app.photoprint.wallet.ProductWalletSelectActivity;
import standin.StandIn;
import standin.UploadServer;

/** Each print from the home page's menu to its order: its product list, its photos picked, its photo setting saved. */
@RunWith(RobolectricTestRunner.class)
public class PrintJourneyTest {

    /**
     * Each test gets its own server from this rule, and every Journey below is built on that
     * server.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void idPhoto() throws Exception {
        order("idphoto", ProductIDSelectActivity.class, fenralix.app.photoprint.id.PhotoSettingActivity.class, "증명사진 3x4", 1);
    }

    @Test
    public void partitionPrintTakesThePhotosOfSelectAll() throws Exception {
        order("partition", ProductPartitionSelectActivity.class, fenralix.app.photoprint.partition.PhotoSettingActivity.class, "분할 인화 2분할");
    }

    @Test
    public void polaroidPrint() throws Exception {
        order("polaroid", ProductPolaroidSelectActivity.class, fenralix.app.photoprint.polaroid.PhotoSettingActivity.class, "폴라로이드 미니", 0);
    }

    @Test
    public void squarePrint() throws Exception {
        order("square", ProductSquareSelectActivity.class, fenralix.app.photoprint.square.PhotoSettingActivity.class, "정사각 인화 4x4", 1);
    }

    /** Four wallet photos from two in the folder: a photo is taken again until the print has its four. */
    @Test
    public void walletPrintTakesPhotosAgainUntilItHasItsCount() throws Exception {
        UploadServer.Basket basket = order("wallet", ProductWalletSelectActivity.class, fenralix.app.photoprint.wallet.PhotoSettingActivity.class, "지갑사진 16장", 1, 0, 1, 1);
        // Rows 1, 0, 1, 1 take the folder's two photos as 2, 1, 2, 2, which makes four sources
        // rather than two.
        assertEquals(4, basket.sources.size());
    }

    @Test
    public void leavingThePickScreenWithoutPhotosGoesBackToTheList() throws Exception {
        Journey journey = new Journey(standIn.server);
        journey.start(1);
        journey.openProduct("square", 1);
        journey.next(ProductSquareSelectActivity.class);
        journey.tapRow(R.id.design_list, 0);
        // The square print uses the id package's SelectMainActivity as its pick screen, and
        // backing out of it with nothing picked must lead to the square list again.
        journey.next(fenralix.app.photoprint.id.SelectMainActivity.class).onBackPressed();
        journey.settle();
        journey.next(ProductSquareSelectActivity.class);
    }

    /**
     * Opens the print's list, takes its product titled title, picks the photos of these rows of the pick
     * screen (none: all by "모두 선택"), saves, goes to the cart, orders and checks the photos came.
     */
    private UploadServer.Basket order(String code, Class<? extends DesignListActivity> list, Class<? extends Activity> setting, String title, int... rows) throws Exception {
        Journey journey = new Journey(standIn.server);
        journey.start(2);
        journey.openProduct(code, 1);
        DesignListActivity products = journey.next(list);
        // Without this wait for the designs, indexOf below could search an empty list and give -1.
        journey.until("the products", () -> !products.designs.isEmpty());
        // The row is the position of the first design whose name equals title, or -1 if no design
        // has that name.
        journey.tapRow(R.id.design_list, products.designs.stream().map(product -> product.optString("name")).toList().indexOf(title));
        // With no rows, the select-all path runs, and the check at the end expects photos 1 and 2.
        if (rows.length == 0) {
            journey.tap(R.id.btn_select_all);
            journey.press(R.id.btn_ok);
            journey.press(R.id.btn_ok);
        }
        // Each row is tapped and confirmed separately, so a row that is listed again takes its
        // photo again.
        for (int row : rows) {
            journey.tapRow(R.id.photo_list, row);
            journey.press(R.id.btn_ok);
        }
        journey.next(setting);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_go_cart);
        UploadServer.Basket basket = journey.order(title);
        // Rows count from 0 and the expected photos count from 1, so rows {1, 0, 1, 1} expect {2,
        // 1, 2, 2}, and select-all expects both photos {1, 2}.
        journey.assertHolds(basket, rows.length == 0 ? new int[] {1, 2} : Arrays.stream(rows).map(row -> row + 1).toArray());
        return basket;
    }
}
