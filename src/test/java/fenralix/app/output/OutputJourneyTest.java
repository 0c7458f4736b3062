/*
 * Drives the app through Journey against the server of the StandIn rule, from opening a product on
 * the home page to the order the server registers. make takes the output product through its
 * design list and its photo pick, answering OK after each photo row. It returns the editor, from
 * which the tests save, edit or order. Each test builds its own Journey from standIn.server, so no
 * journey is shared between tests.
 */
package fenralix.app.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fenralix.app.Journey;
import fenralix.app.R;
import fenralix.app.output.designid.DesignIDSelectActivity;
import standin.StandIn;
import standin.UploadServer;

/** The output prints and the design ID photos from the home page's menu to their order. */
@RunWith(RobolectricTestRunner.class)
public class OutputJourneyTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /** Opens the output of design row with photos 1 and 2 in its editor. */
    private static OutputEditActivity make(Journey journey, int row) throws Exception {
        // Two photos are available, so the pick rows 0 and 1 below are the first and second
        // photos.
        journey.start(2);
        journey.openProduct("output", 1);
        journey.next(OutputDesignSelectActivity.class);
        journey.tapRow(R.id.design_list, row);
        journey.next(OutputSelectDuplicationImageActivity.class);
        journey.tapRow(R.id.photo_list, 0);
        journey.press(R.id.btn_ok);
        journey.tapRow(R.id.photo_list, 1);
        journey.press(R.id.btn_ok);
        return journey.next(OutputEditActivity.class);
    }

    @Test
    public void outputOfTwoPagesOnAnUpdatedDesign() throws Exception {
        Journey journey = new Journey(standIn.server);
        make(journey, 0);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        UploadServer.Basket basket = journey.order("포토 출력 A4");
        journey.assertHolds(basket, 1, 2);
        // Each upload is named by its page number and then its photo, in page order.
        assertEquals("[p01_photo1.jpg, p02_photo2.jpg]", basket.puts.toString());
    }

    /** On the output of one page of two photos, the second photo takes the filter and the first stays. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void outputFiltersThePhotoTapped() throws Exception {
        Journey journey = new Journey(standIn.server);
        OutputEditActivity edit = make(journey, 1);
        ((ViewGroup) ((ViewGroup) edit.findViewById(R.id.pages)).getChildAt(0)).getChildAt(2).performClick();
        journey.settle();
        journey.next(OutputPhotoEditActivity.class);
        journey.tap(R.id.btn_filter);
        journey.pressText("세피아");
        journey.back();
        journey.next(OutputEditActivity.class);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        UploadServer.Basket basket = journey.order("포토 출력 A3");
        // Only photo 1 is asserted held as picked; the second uploaded source went up filtered and
        // is checked for sepia instead.
        journey.assertHolds(basket, 1);
        assertTrue("the sepia photo uploaded", Journey.sepia(Journey.sourcePixels(basket).get(1)));
    }

    @Test
    public void designIdPhoto() throws Exception {
        Journey journey = new Journey(standIn.server);
        journey.start(2);
        journey.openProduct("designid", 1);
        journey.next(DesignIDSelectActivity.class);
        journey.tapRow(R.id.design_list, 0);
        journey.next(OutputSelectDuplicationImageActivity.class);
        journey.tapRow(R.id.photo_list, 1);
        journey.press(R.id.btn_ok);
        journey.next(OutputEditActivity.class);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        // Row 1 of the pick list is the second photo, so the design ID order holds photo 2.
        journey.assertHolds(journey.order("디자인 증명사진"), 2);
    }
}
