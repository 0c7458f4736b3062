package fenralix.app.output;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void outputOfTwoPagesOnAnUpdatedDesign() throws Exception {
        Journey journey = new Journey(standIn.server);
        journey.start(2);
        journey.openProduct("output", 1);
        journey.next(OutputDesignSelectActivity.class);
        journey.tapRow(R.id.design_list, 0);
        journey.next(OutputSelectDuplicationImageActivity.class);
        journey.tapRow(R.id.photo_list, 0);
        journey.press(R.id.btn_ok);
        journey.tapRow(R.id.photo_list, 1);
        journey.press(R.id.btn_ok);
        journey.next(OutputEditActivity.class);
        journey.tap(R.id.btn_save);
        journey.press(R.id.btn_ok);
        UploadServer.Basket basket = journey.order("포토 출력 A4");
        journey.assertHolds(basket, 1, 2);
        assertEquals("[p01_photo1.jpg, p02_photo2.jpg]", basket.puts.toString());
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
        journey.assertHolds(journey.order("디자인 증명사진"), 2);
    }
}
