/*
 * Tests of the inquiry screen, reached from the home page through
 * MainHomeActivity.Bridge.openScreen("question_add"). Each test first waits for the inquiry types
 * to load and picks one. The tests then check the types parsed from the server, a full send with
 * two attached photos, and the refusal of an empty body. Results are read from standIn.server's
 * requests and inquiries.
 */
package fenralix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class QuestionAddTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Journey journey;
    private QuestionAddActivity screen;

    /** The home page's menu opens the inquiry. */
    @Before
    public void open() throws Exception {
        journey = new Journey(standIn.server);
        // The bridge wraps the activity that journey.start(0) returns and opens the screen by its
        // name.
        new MainHomeActivity.Bridge(journey.start(0)).openScreen("question_add", null);
        screen = journey.next(QuestionAddActivity.class);
    }

    private void chooseType(int position) {
        Spinner types = screen.findViewById(R.id.question_add_type);
        // The spinner fills only after the server answers; four entries mark the list as loaded,
        // and settle() after setSelection lets the selection handler run.
        journey.until("the inquiry types", () -> types.getCount() == 4);
        types.setSelection(position);
        journey.settle();
    }

    /** Picks a photo as the picker would return it: a file made for the run. */
    private void attachPhoto(String name, byte[] bytes) throws Exception {
        // The photo is a file in the screen's external cache directory, returned as a file: Uri,
        // as a picker result would be.
        File file = new File(screen.getExternalCacheDir(), name);
        Files.write(file.toPath(), bytes);
        screen.findViewById(R.id.question_add_photo).performClick();
        // The photo button must start an ACTION_GET_CONTENT request for result; receiveResult
        // delivers the chosen Uri to onActivityResult.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void loadsTheInquiryTypes() {
        chooseType(1);
        // The first request the server saw is the type list.
        assertEquals("/api/board.class.asp?mode=app_inquiry_type", standIn.server.requests.get(0));
        // The entry at position 1 has mode 2, and selecting it sets inquiryMode and shows its
        // content as the body's hint.
        InquiryItem delivery = screen.inquiryTypes.get(1);
        assertEquals(2, delivery.mode);
        assertEquals("배송", delivery.type);
        assertEquals("주문번호와 받으실 주소를 적어 주세요.", delivery.content);
        assertEquals(2, screen.inquiryMode);
        assertEquals("주문번호와 받으실 주소를 적어 주세요.", screen.contentInput.getHint().toString());
    }

    @Test
    public void sendsAnInquiryWithTwoPhotos() throws Exception {
        // The user id is expected among the form fields and the SNS site in the query string.
        screen.getSharedPreferences("fenralix_photo", 0).edit()
                .putString("autologin_userid", "kim01").putString("user_sns_site", "naver").commit();
        chooseType(3);
        screen.subjectInput.setText("사진 인화 색상 문의");
        screen.contentInput.setText("사진이 어둡게 나왔습니다.");
        // The first photo holds CR LF and two dashes, so the byte comparison shows that file bytes
        // which look like multipart line breaks and boundaries still reach the server whole.
        byte[] first = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, '\r', '\n', '-', '-'};
        byte[] second = {(byte) 0xFF, (byte) 0xD8, 9, 8, 7};
        attachPhoto("one.jpg", first);
        attachPhoto("two.jpg", second);
        screen.findViewById(R.id.question_add_send).performClick();
        // A successful send finishes the screen with RESULT_OK.
        journey.until("the inquiry sent", screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("문의가 등록되었습니다.", ShadowToast.getTextOfLatestToast());
        standin.StandInServer.Inquiry inquiry = standIn.server.inquiries.get(0);
        assertEquals("naver", inquiry.query.get("sns_site"));
        assertEquals("kim01", inquiry.fields.get("user_id"));
        // The type at position 3 is expected to send inquiry_mode 99.
        assertEquals("99", inquiry.fields.get("inquiry_mode"));
        assertEquals("사진 인화 색상 문의", inquiry.fields.get("subject"));
        assertEquals("사진이 어둡게 나왔습니다.", inquiry.fields.get("content"));
        assertEquals(screen.deviceInfo, inquiry.fields.get("device_info"));
        assertEquals(2, inquiry.files.size());
        // Photos are named ufiles1.jpg and ufiles2.jpg in the order they were attached.
        assertArrayEquals(first, inquiry.files.get("ufiles1.jpg"));
        assertArrayEquals(second, inquiry.files.get("ufiles2.jpg"));
    }

    @Test
    public void anEmptyContentIsRefused() {
        chooseType(0);
        screen.findViewById(R.id.question_add_send).performClick();
        // The wait and settle give a send time to happen before checking that none did; one
        // request means only the type list was fetched.
        SystemClock.sleep(200);
        journey.settle();
        assertEquals("문의 내용을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, standIn.server.requests.size());
        assertTrue(standIn.server.inquiries.isEmpty());
    }
}
