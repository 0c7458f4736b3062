/*
 * Exercises the design pickers of the sticker and card editors, and the product information
 * dialog, under Robolectric. A StandIn rule runs a local server that records the paths it was
 * asked for. Each editor test presses the design button, takes the latest dialog, checks each
 * row's container size and the bitmap loaded into it, taps a row, and then checks the editor's
 * chosen design and the label that names it. Designs and images arrive asynchronously, so the two
 * loaded helpers poll the main looper every 10 ms, for at most ten seconds, until a bitmap or the
 * design list is there.
 */
package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.download.BitmapUtil;
import app.download.PathConstants;
import fenralix.app.R;
import fenralix.app.StickerEditorBase;
import fenralix.app.dicabook.DicaBookItem;
import fenralix.app.dicabook.StickerItem;
import fenralix.app.longsticker.LongStickerEditActivity;
import fenralix.app.namesticker.NameStickerEditActivity;
import fenralix.app.photocard.CardEditorActivity;
import fenralix.app.photocard.PhotoCardEditActivity;
import fenralix.app.transparentphotocard.CardEditActivity;
import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PreviewDialogsTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the editor's design button; returns the list the dialog it opened shows. */
    private static RecyclerView openList(StickerEditorBase editor, int rows) {
        editor.findViewById(R.id.btn_design).performClick();
        idle();
        // The picker is not held by the editor here. It is found as the latest dialog Robolectric
        // saw, so this must run right after the click that opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.list);
        // The row count comes from the RecyclerView's laid-out children, so it counts the rows
        // that are attached after the looper has idled.
        assertEquals(rows, list.getChildCount());
        return list;
    }

    private static void tap(RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        idle();
        // Choosing a row must also close the picker.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The row's container size (px) and its image once loaded. */
    private static BitmapDrawable row(RecyclerView list, int row, int width, int height) {
        // The container's layout params carry the size the adapter set for the row. They are
        // compared exactly, while the row view itself is only checked to be at least that wide.
        View container = list.getChildAt(row).findViewById(R.id.layout_container);
        assertEquals(width, container.getLayoutParams().width);
        assertEquals(height, container.getLayoutParams().height);
        assertTrue("the row is as wide as its picture", list.getChildAt(row).getWidth() >= width);
        return loaded(list.getChildAt(row).findViewById(R.id.image));
    }

    private static BitmapDrawable loaded(ImageView image) {
        // Polls until the loader has put a BitmapDrawable in the view, idling the looper each time
        // so the posted display runs. After ten seconds the cast below throws if the drawable is
        // of another kind, and returns null if there is none, so a slow load shows up as an
        // exception here or at the caller's getBitmap.
        long end = System.currentTimeMillis() + 10000;
        while (!(image.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            SystemClock.sleep(10);
            idle();
        }
        return (BitmapDrawable) image.getDrawable();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String shown(StickerEditorBase editor) {
        return ((TextView) editor.findViewById(R.id.text_design)).getText().toString();
    }

    private static void writePng(String path, int width, int height) throws Exception {
        // The thumb or card folder may not exist yet in a new test sandbox, so the parent
        // directories are made before the PNG is written.
        new File(path).getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", new File(path));
    }

    private static StickerItem item(String fileName) {
        StickerItem item = new StickerItem(0);
        item.fileName = fileName;
        return item;
    }

    @Test
    public void nameStickerBackgroundsComeFromConfigForTheSizeGroup() throws Exception {
        NameStickerEditActivity editor = Robolectric.buildActivity(NameStickerEditActivity.class).setup().get();
        // Writes the config the editor reads its backgrounds from. The list must show the small
        // group's two items, not the large group's one, and only s1.png is given a thumbnail file
        // on disk.
        Files.write(new File(PathConstants.HOME_PATH + "config.xml").toPath(), ("<fenralix><background>"
                + "<group size=\"large\"><item thumb=\"l1.png\"/></group>"
                + "<group size=\"small\"><item thumb=\"s1.png\"/><item thumb=\"s2.png\"/></group>"
                + "</background></fenralix>").getBytes(StandardCharsets.UTF_8));
        writePng(PathConstants.THUMB_PATH + "s1.png", 600, 225);

        // The first opening is closed through its close button. This checks that dismissing works
        // and that the picker reopens with the same rows.
        openList(editor, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        RecyclerView list = openList(editor, 2);
        // The s1 thumbnail is 600 x 225 and loads 300 px wide, halved toward about 256 as the
        // message says. The row container is 150 x 56, which keeps the 600:225 ratio (150 x 225 /
        // 600 = 56.25).
        assertEquals("halved to about 256", 300, row(list, 0, 150, 56).getBitmap().getWidth());
        tap(list, 1);
        // Tapping the second row sets the editor's background to s2.png, and the editor's label
        // shows that name even though s2.png has no file.
        assertEquals("s2.png", editor.background.thumbName);
        assertEquals("s2.png", shown(editor));
    }

    /** The editor once the designs of the server's list are there. */
    private static <T extends CardEditorActivity> T loaded(Class<T> type) {
        T editor = Robolectric.buildActivity(type).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // The editor fetches its design list from the server after setup. The wait ends once two
        // designs are there, which is the list size the later assertions rely on.
        while (editor.designs.size() < 2 && System.currentTimeMillis() < end) {
            SystemClock.sleep(10);
            idle();
        }
        return editor;
    }

    @Test
    public void photoCardPreviewsLoadFromTheServer() {
        PhotoCardEditActivity editor = loaded(PhotoCardEditActivity.class);
        // The first design is chosen and named in the label before the picker is opened.
        assertEquals("pcard01.png", shown(editor));

        RecyclerView list = openList(editor, 2);
        // Card previews sit in a 150 x 226 container, but the bitmap keeps the full width the
        // server sends.
        assertEquals(StandInServer.PREVIEW_WIDTH, row(list, 0, 150, 226).getBitmap().getWidth());
        // Each card row also shows a delete image next to the preview.
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.image_delete)).getDrawable());
        // The preview was fetched by its path under the product's folder on the server.
        assertTrue(standIn.server.requests.contains("/download/photocard_s2/preview/pcard01.png"));
        tap(list, 1);
        assertSame(editor.designs.get(1), editor.design);
        assertEquals("pcard02.png", shown(editor));
    }

    @Test
    public void transparentCardsLoadFromTheCardFolder() {
        CardEditActivity editor = loaded(CardEditActivity.class);

        RecyclerView list = openList(editor, 2);
        // Row 1's preview is the second card. The message means it is read from the card folder,
        // where the file is checked to exist below.
        assertEquals("kept in the card folder", StandInServer.PREVIEW_WIDTH, row(list, 1, 150, 226).getBitmap().getWidth());
        assertTrue(new File(PathConstants.CARD_PATH + "trans02.png").exists());
        tap(list, 1);
        assertEquals("trans02.png", shown(editor));
    }

    @Test
    public void longStickersShowTheirFirstStickerFromTheServer() {
        LongStickerEditActivity editor = Robolectric.buildActivity(LongStickerEditActivity.class).setup().get();
        DicaBookItem book = new DicaBookItem();
        book.stickers.add(item("l1.png"));
        book.stickers.add(item("l1b.png"));
        // The design is added to the list by hand, so the picker has exactly this one book.
        editor.designs.add(book);

        RecyclerView list = openList(editor, 1);
        // A long sticker row is 100 x 290 and shows the server preview at full width.
        assertEquals(StandInServer.PREVIEW_WIDTH, row(list, 0, 100, 290).getBitmap().getWidth());
        // Only one distinct preview path under the long sticker folder was asked for, so the row
        // loaded its first sticker and not the second.
        assertEquals(1, standIn.server.requests.stream().filter(r -> r.startsWith("/download/longsticker_s1/preview/")).distinct().count());
        tap(list, 0);
        // The tapped row makes the book itself the editor's design, and the label names the book's
        // first sticker file.
        assertSame(book, editor.design);
        assertEquals("l1.png", shown(editor));
    }

    @Test
    public void productInfoShowsItsFieldsAndOkCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProductInfoDialog dialog = new ProductInfoDialog(activity);
        // A nine-character name is shown as its first seven characters, then "..", then the
        // honorific.
        dialog.name = "가나다라마바사아자";
        // Type 4 gives a different product label from the unset type of the second dialog below.
        dialog.type = 4;
        dialog.imageUrl = "https://files.example//download/photocard_s2/preview/book.png";
        // The image loader must be prepared before getInstance is used. The dialog is given the
        // loader and the display options through its public fields.
        BitmapUtil.prepareImageLoader(activity);
        dialog.imageLoader = ImageLoader.getInstance();
        dialog.displayOptions = new DisplayImageOptions.Builder().build();
        dialog.title = "여름 여행";
        dialog.description = "가족 사진";
        dialog.pageCount = 24;
        // The price 12000 is shown with a grouping comma and the currency suffix, and is struck
        // through. The discount price 9900 is shown the same way but not struck.
        dialog.price = 12000;
        dialog.discountPrice = 9900;
        dialog.show();
        assertEquals("가나다라마바사..님", text(dialog, R.id.user_name));
        assertEquals("인스타그램북", text(dialog, R.id.product_type));
        assertEquals("여름 여행", text(dialog, R.id.book_name));
        assertEquals("가족 사진", text(dialog, R.id.product_description));
        assertEquals("24 page", text(dialog, R.id.product_pages));
        assertEquals("12,000원", text(dialog, R.id.product_price));
        assertTrue((((TextView) dialog.findViewById(R.id.product_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("9,900원", text(dialog, R.id.discount_price));
        // The product image loads asynchronously through the same polling helper used for the
        // picker rows.
        assertEquals(StandInServer.PREVIEW_WIDTH, loaded(dialog.findViewById(R.id.product_image)).getBitmap().getWidth());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());

        // Only the name and the image are set here. A three-character name is shown in full, and
        // the unset type gives the other product label.
        ProductInfoDialog other = new ProductInfoDialog(activity);
        other.name = "홍길동";
        other.imageUrl = dialog.imageUrl;
        other.imageLoader = dialog.imageLoader;
        other.displayOptions = dialog.displayOptions;
        other.show();
        assertEquals("홍길동님", text(other, R.id.user_name));
        assertEquals("포토북", text(other, R.id.product_type));
    }
}
