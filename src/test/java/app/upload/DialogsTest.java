/*
 * Drives the app's small dialogs under Robolectric against a bare Activity. Each test builds a
 * dialog, shows it, reads its views by id, clicks a button through press, and then checks what the
 * dialog leaves behind: the public fields confirmed, result, count and initialValue, and whether
 * it is still showing. The main looper is idled after every click so that any dismiss or callback
 * the click posts has run before the assertions look. Only the Activity made before each test is
 * shared; every dialog is new, except where a test shows the same one again to check that it
 * reopens.
 */
package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fenralix.app.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;

    @Before
    public void openActivity() {
        // setup() takes the activity through create, start and resume, so it has a window the
        // dialogs can attach to and show in.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The cast is unchecked. An id whose view is missing or is not a TextView fails the test with
     * an exception instead of an assertion message.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // A click may post its dismiss or callback to the main looper. Idling runs that work, so
        // the fields and isShowing read afterwards reflect the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageDialogShowsTitleAndMessageAndOkConfirms() {
        MessageDialog dialog = new MessageDialog(activity, "알림", "파일 다운로드에 실패했습니다.");
        dialog.show();
        assertEquals("알림", text(dialog, R.id.title));
        assertEquals("파일 다운로드에 실패했습니다.", text(dialog, R.id.text));
        press(dialog, R.id.btn_ok);
        assertTrue(dialog.confirmed);
        assertFalse(dialog.isShowing());

        // This dialog gets its message through the public field after construction and before
        // show. Cancel must close it and leave confirmed false.
        MessageDialog cancelled = new MessageDialog(activity);
        cancelled.message = "m";
        cancelled.show();
        press(cancelled, R.id.btn_cancel);
        assertFalse(cancelled.confirmed);
        assertFalse(cancelled.isShowing());
    }

    @Test
    public void confirmDialogShowsMessageAndLabelsAndYesConfirms() {
        ConfirmDialog dialog = new ConfirmDialog(activity, "빈사진틀이 있습니다.", "예", "아니오");
        dialog.show();
        // The message and the positive label are read through numeric view ids, and the negative
        // label through R.id.btn_cancel.
        assertEquals("빈사진틀이 있습니다.", text(dialog, 2131363944));
        assertEquals("예", text(dialog, 2131362127));
        assertEquals("아니오", text(dialog, R.id.btn_cancel));
        press(dialog, 2131362127);
        assertTrue(dialog.confirmed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmDialogCancelLeavesItUnconfirmed() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.message = "삭제할까요?";
        dialog.show();
        press(dialog, R.id.btn_cancel);
        assertFalse(dialog.confirmed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmDialog2ShowsLabelsAndCallsBackOnPrimary() {
        int[] calls = {0};
        // The arguments are title, message, secondary label, primary label and two flags. With an
        // empty secondary label the secondary button is gone. The false flag keeps the dialog open
        // after the primary callback, and the last flag shows the text input container.
        ConfirmDialog2 dialog = new ConfirmDialog2(activity, "제목", "내용", "", "확인", false, true);
        dialog.confirmCallback = () -> calls[0]++;
        dialog.show();
        assertEquals("제목", text(dialog, R.id.text_dialog_title));
        assertEquals("내용", text(dialog, R.id.text_dialog_mesg));
        assertEquals("확인", text(dialog, R.id.btn_delete_record));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_publish_record).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.text_input_container).getVisibility());
        // The counter is an array so the lambda can change it. After one primary press it must
        // read 1.
        press(dialog, R.id.btn_delete_record);
        assertEquals(1, calls[0]);
        assertTrue("stays open unless dismissOnConfirm", dialog.isShowing());

        // The flags are the other way round here, so the input container is hidden and a primary
        // press closes the dialog.
        ConfirmDialog2 two = new ConfirmDialog2(activity, "t", "m", "아니오", "예", true, false);
        two.confirmCallback = () -> calls[0]++;
        two.show();
        assertEquals(View.GONE, two.findViewById(R.id.text_input_container).getVisibility());
        // The secondary button only closes the dialog. The shared counter stays at 1, which shows
        // the callback belongs to the primary button alone.
        press(two, R.id.btn_publish_record);
        assertEquals("the secondary button only closes", 1, calls[0]);
        assertFalse(two.isShowing());
        // The same dialog is shown again after it closed, so reopening is tested too. The primary
        // press now raises the counter to 2 and closes it.
        two.show();
        press(two, R.id.btn_delete_record);
        assertEquals(2, calls[0]);
        assertFalse(two.isShowing());
    }

    @Test
    public void moveToCartDialogOkConfirmsAndCancelDoesNot() {
        MoveToCartDialog dialog = new MoveToCartDialog(activity);
        dialog.show();
        assertEquals("저장되었습니다.\n장바구니로 이동할까요?", text(dialog, R.id.text));
        // Cancel comes first, then the dialog is shown again and OK is pressed. This shows that
        // one instance can be reopened and that confirmed follows the last press.
        press(dialog, R.id.btn_cancel);
        assertFalse(dialog.confirmed);
        dialog.show();
        press(dialog, R.id.btn_ok);
        assertTrue(dialog.confirmed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cartSavedDialogLeavesTheIndexOfThePressedButton() {
        // Position i in this array is the result the dialog must leave when that button is
        // pressed. The order of the ids therefore fixes the mapping to 0, 1 and 2.
        int[] ids = {2131361984, R.id.btn_share, R.id.btn_cart};
        for (int i = 0; i < ids.length; i++) {
            // A new dialog is made each round, so no result is carried over from the press before.
            CartSavedDialog dialog = new CartSavedDialog(activity);
            dialog.show();
            assertEquals("장바구니에 저장되었습니다.", text(dialog, R.id.text));
            press(dialog, ids[i]);
            assertEquals(i, dialog.result);
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void quantityDialogKeepsTheRangeAndConfirms() {
        QuantityDialog dialog = new QuantityDialog(activity, 3);
        dialog.show();
        EditText input = dialog.input;
        assertEquals("3", input.getText().toString());
        // Focus reaches the field only after a delay. Advancing the paused clock by 100 ms lets
        // the posted focus request run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("focused 100 ms after opening", input.hasFocus());

        // 12345 is above the maximum. The field is rewritten as 9,999, with a grouping comma, and
        // the clamped value 9999 is stored in initialValue.
        input.setText("12345");
        assertEquals("9,999", input.getText().toString());
        assertEquals(9999, dialog.initialValue);
        // An emptied field may not stay empty; it is reset to the minimum, 1.
        input.setText("");
        assertEquals("1", input.getText().toString());

        // This button closes without confirming. The dialog is then shown again, and the other
        // button sets confirmed.
        press(dialog, R.id.btn_delete_fenralix);
        assertFalse(dialog.confirmed);
        dialog.show();
        press(dialog, R.id.btn_bringup_fenralix);
        assertTrue(dialog.confirmed);
    }

    @Test
    public void countDialogKeepsOneToTenAndLeavesAnEmptyField() {
        CountDialog dialog = new CountDialog(activity, 2);
        dialog.show();
        // 25 is clamped to the upper bound 10, and both count and the field show 10.
        dialog.input.setText("25");
        assertEquals(10, dialog.count);
        assertEquals("10", dialog.input.getText().toString());
        // Unlike QuantityDialog, an emptied field stays empty here, and count keeps its last
        // value, 10, instead of dropping to the minimum.
        dialog.input.setText("");
        assertEquals("", dialog.input.getText().toString());
        assertEquals(10, dialog.count);
    }
}
