/*
 * Runs the UploadSession screen end to end against a local StandInServer. Each test saves cart
 * items through ArchiveSession, and the picture files beside them, the way the editors do. It then
 * opens the screen, whose AsyncTask uploads every cart item, and reads the baskets the server
 * recorded: XML files, preview, delegate and source uploads, and the order fields. The setup
 * points the HTTP client at the server through a system property and stores a user id in
 * preferences; both must be in place before the screen opens. Failures are injected through the
 * server's failOnce set, and saveItem and uploadEach turn one table row per product type into a
 * saved item and an expected basket.
 */
package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.archive.ArchiveSession;
import app.client.HttpClientImpl;
import app.download.BitmapUtil;
import app.download.CodeFormatter;
import app.download.PathConstants;
import fenralix.app.R;
import standin.StandInServer;
import standin.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private StandInServer server;
    private Context context;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        // HttpClientImpl takes the server base from this property. It is cleared after each test
        // so a later test never reaches a stopped server.
        System.setProperty(HttpClientImpl.SERVER_SETTING, server.base());
        context = RuntimeEnvironment.getApplication();
        // commit() writes the id right away, so the upload screen finds a logged-in user when it
        // reads the preferences.
        context.getSharedPreferences("fenralix_photo", Context.MODE_PRIVATE).edit().putString("autologin_userid", "tester").commit();
        BitmapUtil.prepare(context);
    }

    @After
    public void stop() {
        System.clearProperty(HttpClientImpl.SERVER_SETTING);
        server.stop();
    }

    private String photo(String name) throws Exception {
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every photo is an empty 60 x 40 JPEG. The tests check names, counts and rendered
            // sizes, not pixels.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private static JSONObject photoJson(String path, String name) throws Exception {
        return new JSONObject().put("path", path).put("fileName", name);
    }

    /** A cart of photo prints (type 0), a photo book (type 12) and a photo frame (type 13), as the editors save them. */
    private void saveOrder() throws Exception {
        ArchiveSession archive = new ArchiveSession(context);
        String a = photo("a.jpg"), b = photo("b.jpg"), c = photo("c.jpg"), d = photo("d.jpg");
        // Type 0, the prints, has two cells. Cell a has quantity 2 and cell b none, which shows up
        // in product_info as one entry per cell, numbered from 1, with quantities 2 and 1.
        archive.addCartItem(0, "사진인화", "IC1", "", new JSONObject()
                .put("cells", new JSONArray().put(new JSONObject().put("path", a).put("quantity", 2))
                        .put(new JSONObject().put("path", b).put("row", 1)))
                .put("files", new JSONArray().put(a).put(b)));
        // The photo book has two pages: p1 on the first, p2 and p3 on the second. Each photo's
        // fileName becomes the name of its uploaded source.
        archive.addCartItem(12, "여행 포토북", "IC2", "", new JSONObject().put("productCode", "8x8").put("pageCount", 2)
                .put("photos", new JSONArray().put(photoJson(a, "p1")).put(photoJson(c, "p2")).put(photoJson(d, "p3")))
                .put("pages", new JSONArray().put(new JSONArray().put(photoJson(a, "p1")))
                        .put(new JSONArray().put(photoJson(c, "p2")).put(photoJson(d, "p3"))))
                .put("files", new JSONArray().put(a).put(c).put(d)));
        // The frame's cart idx is kept because the delegate picture below is stored under a path
        // made from it.
        long frame = archive.addCartItem(13, "액자", "IC3", "", new JSONObject().put("frameType", 5).put("colorCode", "BK")
                .put("designCode", "F01").put("photos", new JSONArray().put(photoJson(b, "f1"))).put("files", new JSONArray().put(b)));
        archive.close();
        // The frame editor saves the frame's picture, which is the frame's preview.
        try (FileOutputStream out = new FileOutputStream(CodeFormatter.delegateImagePath(frame))) {
            // The delegate is written after the archive is closed, at the path
            // CodeFormatter.delegateImagePath gives for the frame's idx.
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Runs the main looper until the screen's task has finished. */
    private void waitForTask(UploadSession screen) {
        // The task runs on a background thread and posts its progress and result to the main
        // looper, so the loop sleeps and idles in turn for at most 30 seconds. The idle after the
        // loop runs whatever the finished task posted, and the assertion fails the test on
        // timeout.
        long end = System.currentTimeMillis() + 30000;
        while (screen.task.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AsyncTask.Status.FINISHED, screen.task.getStatus());
    }

    private UploadSession open() {
        // The intent carries no extras, so the screen uploads whatever the cart holds.
        return Robolectric.buildActivity(UploadSession.class, new Intent(context, UploadSession.class)).setup().get();
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    public void uploadsTheWholeOrder() throws Exception {
        saveOrder();
        UploadSession screen = open();
        waitForTask(screen);

        // On success the screen shows the completion text and 100%.
        assertEquals("업로드가 완료 되었습니다.", ((TextView) screen.findViewById(R.id.wheel_content_textview)).getText().toString());
        assertEquals("100%", ((TextView) screen.findViewById(R.id.tv_percent)).getText().toString());
        // Three cart items give three baskets, and each must have been started, carry an order and
        // have a 14-digit number.
        assertEquals(3, server.upload.baskets.size());
        for (UploadServer.Basket basket : server.upload.baskets.values()) {
            assertTrue(basket.basketNo, basket.started);
            assertNotNull(basket.basketNo, basket.order);
            assertTrue(basket.basketNo, basket.basketNo.matches("\\d{14}"));
        }
        UploadServer.Basket prints = basket("IC1");
        // Print sources are renamed papp_ plus a four-digit number counted from 1, and print.xml
        // refers to them by those names.
        assertTrue(text(prints.xml.get("print.xml")).contains("filename=\"papp_0002.jpg\""));
        assertEquals("[01_preview.jpg, 02_preview.jpg]", prints.previews.keySet().toString());
        assertEquals("[papp_0001.jpg, papp_0002.jpg]", prints.sources.keySet().toString());
        // Each cell gives one entry, split by "|". The second field numbers the cell from 1 and
        // the last is its quantity: 2 for a, and 1 for b, which had none.
        assertEquals("G,1,0,0,0,0,2|G,2,0,0,0,0,1", prints.order.get("product_info"));

        UploadServer.Basket book = basket("IC2");
        assertTrue(text(book.xml.get("podlite.xml")).contains("filename=\"p3.jpg\""));
        assertEquals("[01_preview.jpg, 02_preview.jpg]", book.previews.keySet().toString());
        // The book sends one delegate picture, two page previews and its three photos under their
        // own fileNames.
        assertEquals("[delegate_img.jpg]", book.delegates.keySet().toString());
        assertEquals("[p1.jpg, p2.jpg, p3.jpg]", book.sources.keySet().toString());
        assertEquals("H,,8x8,0,2,0,IC2", book.order.get("product_info"));

        // The frame's basket is looked up by book type F5, which comes from frameType 5. Its
        // product_info starts with the same code and carries colorCode BK and the cart code IC3.
        UploadServer.Basket frame = basket("F5");
        assertTrue(text(frame.xml.get("podlite.xml")).contains("filename=\"f1.jpg\""));
        assertEquals("[delegate_img.jpg]", frame.delegates.keySet().toString());
        assertEquals("[f1.jpg]", frame.sources.keySet().toString());
        assertEquals("F5,BK,H,1,0,0,IC3", frame.order.get("product_info"));
    }

    /**
     * Finds the first basket with that book type, and fails with the type named when none has it.
     */
    private UploadServer.Basket basket(String bookType) {
        for (UploadServer.Basket basket : server.upload.baskets.values()) {
            if (basket.bookType.equals(bookType)) {
                return basket;
            }
        }
        throw new AssertionError("no basket for " + bookType);
    }

    @Test
    public void aNetworkFailureAsksWhetherToContinue() throws Exception {
        saveOrder();
        // The presign step fails once. The task ends with a WebDialog asking whether to continue.
        server.upload.failOnce.add("presign");
        UploadSession screen = open();
        waitForTask(screen);

        WebDialog question = (WebDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) question.findViewById(R.id.text)).getText().toString().startsWith("네트워크상태가 원할하지 못합니다"));
        // Pressing the view with this numeric id continues the upload. The second wait covers the
        // retried run, which must close the question and reach 100%.
        question.findViewById(2131362210).performClick();
        waitForTask(screen);
        assertFalse(question.isShowing());
        assertEquals("100%", ((TextView) screen.findViewById(R.id.tv_percent)).getText().toString());
    }

    @Test
    public void aServerFailureShowsTheErrorAndContinueResumes() throws Exception {
        saveOrder();
        // The preview upload fails once, so the screen shows a ProgressDialog whose message holds
        // the failure text.
        server.upload.failOnce.add("app_upload_preview_img");
        UploadSession screen = open();
        waitForTask(screen);

        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof ProgressDialog);
        assertTrue(((ProgressDialog) error).message, ((ProgressDialog) error).message.contains("업로드에 실패 하였습니다."));
        error.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The run stopped inside the first item, so the server holds only that item's basket.
        assertEquals(1, server.upload.baskets.size());

        screen.findViewById(R.id.btn_continue_upload).performClick();
        waitForTask(screen);
        // After continue there are three baskets, not four, so the first item's basket is reused
        // instead of opened again.
        assertEquals("the first item keeps its basket", 3, server.upload.baskets.size());
        assertEquals("100%", ((TextView) screen.findViewById(R.id.tv_percent)).getText().toString());
        for (UploadServer.Basket basket : server.upload.baskets.values()) {
            assertNotNull(basket.order);
        }
    }

    @Test
    public void cancelStopsTheUpload() throws Exception {
        saveOrder();
        UploadSession screen = open();
        // The cancel button is pressed before the looper has run any of the task's posts. The task
        // must be cancelled at once and the screen finishing.
        screen.findViewById(R.id.btn_cancel_upload).performClick();
        assertTrue(screen.task.isCancelled());
        assertTrue(screen.isFinishing());
        waitForTask(screen);
        // The task is finished but a request may still be in flight, so the test waits a little
        // before counting orders. Fewer than three orders shows the cancel stopped the run before
        // its end.
        SystemClock.sleep(200);
        long orders = server.upload.baskets.values().stream().filter(b -> b.order != null).count();
        assertTrue("orders registered after cancel: " + orders, orders < 3);
    }

    private static JSONArray arr(Object... items) {
        JSONArray array = new JSONArray();
        for (Object item : items) {
            array.put(item);
        }
        return array;
    }

    private static JSONObject obj(Object... keysAndValues) throws Exception {
        JSONObject json = new JSONObject();
        // Arguments come in key and value pairs. An odd count throws on the missing value, and a
        // key that is not a String fails the cast.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    /** A picture an editor keeps beside the saved product (thumbnail, preview or delegate). */
    private void picture(String path) throws Exception {
        // Editors keep these pictures in folders that may not exist yet, so they are made first.
        // Each picture is a 30 x 30 PNG.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Saves one product of the type as its editor does (two photos x1, x2), with the design's
     * fields set to the extra keys and values; returns its cart idx.
     */
    private long saveItem(int type, Object... extra) throws Exception {
        String a = photo("a.jpg"), b = photo("b.jpg");
        // Each of the two photos fills its own page, so page-based types get two pages.
        JSONArray photos = arr(photoJson(a, "x1"), photoJson(b, "x2")), pages = arr(arr(photoJson(a, "x1")), arr(photoJson(b, "x2")));
        JSONObject d = obj("photos", photos, "files", arr(a, b));
        String options = "";
        ArchiveSession archive = new ArchiveSession(context);
        switch (type) {
            // Each case adds the fields that type's upload reads. Cases 27, 32, 35 and 36 replace
            // d completely, so they carry no photos or files.
            case 37: case 38: case 39: d.put("cells", photos); break;
            case 2: d.put("path", a).put("printSpec", obj("printCode", "PC1", "indexNo", 2)); break;
            case 3: d.put("pages", arr(obj("path", a))).put("caseLayout", obj("units", arr(obj("width", 30, "height", 20))))
                    .put("sources", arr(obj("path", a))).put("unitSize", obj("colorCode", "BK", "sizeCode", "IP15")); break;
            case 6: d.put("cover", obj("designCode", "CV1")); break;
            case 7: case 17:
                File pack = new File(context.getFilesDir(), "pack.json");
                java.nio.file.Files.write(pack.toPath(), obj("cover", obj("designName", "cover", "hasPhoto", true), "backCover", obj("designName", "back"),
                        "pages", arr(obj("designName", "p1"), obj("designName", "p2"))).toString().getBytes(StandardCharsets.UTF_8));
                android.content.ContentValues design = new android.content.ContentValues();
                design.put("idx", 5);
                design.put("design", obj("sizeCode", "4x6", "caseType", "H", "designDir", "pack/", "designCode", "PK1").toString());
                // The archive is opened so its database can be written directly. The design row
                // with idx 5 is the one the item's recordId 5 refers to.
                archive.open();
                archive.database.insert("PHOTOPACK_DESIGN", null, design);
                d.put("recordId", 5).put("packSource", pack.getPath()).put("products", arr("x")); break;
            case 8: d.put("coverType", 1).put("pageCount", 2).put("paperType", 1); break;
            case 9: d.put("pages", pages).put("cells", photos).put("designCode", "CAL1").put("pageCount", 2).put("productCode", 27); break;
            case 10: d.put("pages", pages).put("cells", photos).put("productCode", "8x8^H").put("colorCode", "W").put("pageCount", 2); break;
            case 11: d.put("paperType", 1); break;
            case 12: d.put("productCode", "8x8").put("pageCount", 2).put("pages", pages); break;
            case 13: d.put("frameType", 5).put("colorCode", "BK").put("designCode", "F01"); break;
            case 15: d.put("items", arr("m")).put("design", obj("designCode", "M1")).put("frameType", 1); break;
            case 16: d.put("design", obj("designCode", "D16")); break;
            case 18: d.put("pages", pages).put("cells", photos).put("code", "OUT1").put("designCode", "D18"); break;
            case 19: d.put("layout", obj("designCode", "D19")); break;
            case 20: case 28: d.put("colorCode", "C" + type).put("designCode", "D" + type); break;
            case 21: d.put("cells", photos).put("pages", arr(obj("pageCode", "PG1"))).put("designCodes", arr("SD1")); break;
            case 22: d.put("design", obj("designCode", "D22")); break;
            case 23: d.put("colorType", 1).put("designCode", "D23").put("coverType", 2); break;
            case 24: d.put("colorCode", "C24").put("designCode", "D24").put("optionCode", "O24").put("path", "/edit/canvas24.png"); break;
            case 25: d.put("cards", arr(obj("path", a), obj("path", b))).put("paperType", 1).put("cells", photos); break;
            case 26: d.put("cards", arr(obj("path", a), obj("path", b))).put("paperType", 2).put("cells", photos); break;
            case 27: d = obj("parts", arr(obj("fileName", "n1.png")), "size", "S1", "designType", 1, "imagePath", a); break;
            case 29: d.put("colorCode", "C29").put("designCode", "D29").put("frontCode", "F").put("backCode", "B"); break;
            case 30: d.put("parts", arr(obj("path", a), obj("path", b))).put("designCode", "L1").put("cells", photos); break;
            case 32: d = obj("index", 7); break;
            // Types 35 and 36 carry everything in the options string, whose fields are split by
            // "^", and have no design data at all.
            case 35: d = obj(); options = "^^^BT35^4x6,5x7,^content^"; break;
            case 36: d = obj(); options = "^20250101999999^1^BT36^4x6,^content^order"; break;
        }
        // Extra pairs are applied after the case, so a test can override the case's own fields,
        // such as productCode or pages.
        for (int i = 0; i < extra.length; i += 2) {
            d.put((String) extra[i], extra[i + 1]);
        }
        // The cart code "IC" plus the type comes back at the end of each expected product_info.
        long id = archive.addCartItem(type, "item" + type, "IC" + type, options, d);
        archive.close();
        String dir = PathConstants.delegateDir, preview = PathConstants.PREVIEW_DIR;
        // The array holds pairs: a list of type numbers split by spaces, then a path. Some types
        // match several entries; for example 15 gets both a preview in its cart folder and a
        // first_ delegate.
        String[] pictures = {
                "2", PathConstants.outputDir + "printframe_" + id + ".png", "3", PathConstants.thumbnailDir + "phonecase_" + id + ".png",
                "5 6", dir + "photoprint_" + id + ".jpg", "7 17", dir + "pack_" + id + ".jpg", "13", dir + "frame_" + id + ".jpg",
                "14", dir + "album_" + id + ".jpg", "15 16", PathConstants.cartDir + id + "/01_preview.jpg", "15", dir + "first_" + id + ".jpg",
                "16 20", dir + id + ".jpg", "19", dir + "original_" + id + ".jpg", "22", dir + "book_" + id + ".jpg",
                "23 28", preview + id + ".png", "24", preview + "canvas24.png", "27", PathConstants.stickerDir + "n1.png",
                "29", preview + id + "_alt.png", "32", PathConstants.previewDir + "7.png"};
        for (int i = 0; i < pictures.length; i += 2) {
            // The type list is split into whole tokens, so type 2 matches only "2" and never the
            // "20" in "16 20".
            if (Arrays.asList(pictures[i].split(" ")).contains(String.valueOf(type))) {
                picture(pictures[i + 1]);
            }
        }
        return id;
    }

    /**
     * Uploads, for each row "type | XML files | previews | delegates | sources | order fields", an
     * order of one product of that type, and checks what the server holds of its basket: the XML
     * names every uploaded source. "#" stands for the item's cart idx.
     */
    private void uploadEach(String... rows) throws Exception {
        for (String row : rows) {
            // Splitting with -1 keeps trailing empty columns, so a row ending in empty cells still
            // yields six columns for the indexes below.
            String[] cols = row.split("\\|", -1);
            int type = Integer.parseInt(cols[0].trim());
            UploadServer.Basket basket = uploadOne(type);
            // The cart then holds only this item, so its id is the one "#" stands for.
            long id = new ArchiveSession(context).loadCartItems(null).get(0).id;
            Map<String, String> fields = new LinkedHashMap<>(basket.order);
            // These fields differ from run to run or come from the login and basket, not the
            // product, so they are left out before comparing.
            fields.keySet().removeAll(Arrays.asList("user_id", "basket_no", "ver_info"));
            String[] expected = row.replace("#", String.valueOf(id)).split("\\|", -1);
            // Both sides are flattened into one string. names() gives lists formatted like a key
            // set's toString, and the order map loses its braces, so a row "3 | podlite.xml | ..."
            // becomes "[podlite.xml][01_preview.jpg]..." followed by "product_info=UU,...".
            assertEquals("type " + type, names(expected[1]) + names(expected[2]) + names(expected[3]) + names(expected[4]) + expected[5].trim(),
                    basket.xml.keySet() + "" + basket.previews.keySet() + basket.delegates.keySet() + basket.sources.keySet()
                            + fields.toString().replaceAll("^\\{|\\}$", ""));
            // Only the last XML uploaded is searched, and it must name every source the basket
            // received.
            String xml = basket.xml.isEmpty() ? "" : text(new ArrayList<>(basket.xml.values()).get(basket.xml.size() - 1));
            for (String source : basket.sources.keySet()) {
                assertTrue(type + " " + source, xml.contains(source));
            }
        }
    }

    /** Uploads an order of one product of the type, saved with the extra design fields; returns the basket that got the order. */
    private UploadServer.Basket uploadOne(int type, Object... extra) throws Exception {
        // The cart and the server's baskets are emptied first, so exactly one item is uploaded and
        // one basket holds its order.
        new ArchiveSession(context).getWritableDatabase().delete("CART_INFO", null, null);
        server.upload.baskets.clear();
        // Type 36 sends its order into a basket that already exists on the server, so that basket
        // is opened under the number and book type in its options.
        if (type == 36) {
            server.upload.open("20250101999999", "BT36");
        }
        saveItem(type, extra);
        UploadSession screen = open();
        waitForTask(screen);
        // Status 3 marks a finished upload. The failure test below expects -1.
        assertEquals("type " + type, 3, screen.status);
        return server.upload.baskets.values().stream().filter(b -> b.order != null).findFirst()
                .orElseThrow(() -> new AssertionError("no order for type " + type));
    }

    /** The width x height of each picture, in order, e.g. "800x800 400x400". */
    private static String sizes(Map<String, byte[]> pictures) {
        StringBuilder sizes = new StringBuilder();
        for (byte[] picture : pictures.values()) {
            // Only the bounds are decoded, which is enough to report each picture's pixel size
            // without loading it.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(picture, 0, picture.length, bounds);
            sizes.append(sizes.length() == 0 ? "" : " ").append(bounds.outWidth).append('x').append(bounds.outHeight);
        }
        return sizes.toString();
    }

    @Test
    public void eachProductsOwnDataShapesItsPreviewsXmlAndOrder() throws Exception {
        // Books of three cover kinds: a wide hard cover, a soft cover, and a small leather pro book
        // whose cover holds a rotated photo with an option, a text box too long for its width and
        // one that fits. Pages are drawn at the book's size (the cover a spread) over density 2.
        UploadServer.Basket wide = uploadOne(10, "productCode", "12x6^H");
        // A 12 x 6 hard cover gives HC. Its pages render at 600 x 300 and the cover as a spread,
        // twice the page width, so 1200 x 300.
        assertEquals("HC,12x6^H,H,W,2,0,IC10", wide.order.get("product_info"));
        assertEquals("1200x300 600x300", sizes(wide.previews));
        // A soft cover with coverStyle 1 gives HA, and S as the case in product_info.
        assertEquals("HA,8x8^S,S,W,2,0,IC10", uploadOne(10, "productCode", "8x8^S", "coverStyle", 1).order.get("product_info"));
        String a = photo("a.jpg");
        // The leather pro book has a cover photo with option 2, turned 90 degrees at x 700, and
        // two text boxes. The first is 20 px wide with a long text, the second 300 px wide with a
        // short one.
        UploadServer.Basket pro = uploadOne(10, "productCode", "6x6^L", "productType", 22, "leatherColor", "BR", "csType", "T",
                "csNumber", "007", "csOption", "O", "csColor", "C", "backgrounds", arr("bg_cover_01.jpg"),
                "pages", arr(arr(obj("path", a, "fileName", "x1", "option", 2, "rotation", 90, "x", 700, "y", 100, "width", 400, "height", 300)),
                        arr(photoJson(photo("b.jpg"), "x2"))),
                "texts", arr(arr(obj("text", "가나다라마바사 아자차카타파하 가나다라마바사 아자차카타파하", "x", 10, "y", 10, "width", 20, "height", 500, "fontSize", 30),
                        obj("text", "짧은 글", "x", 100, "y", 400, "width", 300, "height", 60, "fontSize", 30))));
        assertEquals("SS,6x6^L,L,W,2,0,IC10", pro.order.get("product_info"));
        // content_info joins 00, csType, csNumber, csOption and csColor with underscores. csNumber
        // 007 is written as 7.
        assertEquals("00_T_7_O_C", pro.order.get("content_info"));
        // A 6 x 6 book renders its page at 300 x 300 and its cover spread at 600 x 300.
        assertEquals("600x300 300x300", sizes(pro.previews));
        String xml = text(pro.xml.get("podlite.xml"));
        assertTrue(xml, xml.contains("filename=\"leather_cover_22_BR.jpg\"") && xml.contains("option=\"2\"") && xml.contains("rotation=\"90\"")
                && xml.contains("x=\"700.0\""));
        // The long text must be wrapped: the regex needs a line break inside its CDATA. The short
        // text stays on one line.
        assertTrue(xml, xml.matches("(?s).*CDATA\\[가나다[^]]*\n[^]]*].*") && xml.contains("CDATA[짧은 글]"));

        // An S8 wall calendar of 26 pages from March sends the months it covers; its pages are 600 x 400.
        UploadServer.Basket calendar = uploadOne(9, "typeCode", "S8", "productCode", 23, "pageCount", 26, "startMonth", 3,
                "startYear", 2025, "width", 600, "height", 400);
        // The S8 calendar's product_info carries designCode CAL1 and 26 pages. content_info holds
        // the first and last month it covers, joined by "^". The 600 x 400 pages render at half
        // size, 300 x 200.
        assertEquals("CAL,CAL1,26,0,0,IC9 CAL1,2025-03-01^2026-02-01 300x200 300x200",
                calendar.order.get("product_info") + " " + calendar.order.get("content_info") + " " + sizes(calendar.previews));

        // A kids book of 6 x 6 inches, a four-cut of 800 x 600 turned 90 degrees with a turned photo,
        // a photo book with a photo placed in its cell, and prints of two sizes.
        UploadServer.Basket kids = uploadOne(11, "sizeCode", "6x6");
        // The 6 x 6 kids book gives 600 x 600 previews, and the XML has two page elements 600
        // wide; the split count minus one is that number.
        assertEquals("KID,6x6,H,2,0,0,IC11 600x600 600x600", kids.order.get("product_info") + " " + sizes(kids.previews));
        assertEquals(2, text(kids.xml.get("podlite.xml")).split("<page index=\"\\d\" width=\"600.0\"").length - 1);
        UploadServer.Basket fourCut = uploadOne(19, "width", 800, "height", 600, "rotation", 90,
                "photos", arr(obj("path", a, "rotation", 90), obj("path", photo("b.jpg"))));
        // The 800 x 600 four-cut turned 90 degrees renders as 600 x 800, and the turned photo
        // keeps its rotation in the XML.
        assertEquals("600x800", sizes(fourCut.previews));
        assertTrue(text(fourCut.xml.get("podlite.xml")).contains("rotation=\"90\""));
        UploadServer.Basket book = uploadOne(12, "pages", arr(arr(obj("path", a, "fileName", "x1", "x", 100, "y", 50, "width", 600, "height", 700)),
                arr(photoJson(photo("b.jpg"), "x2"))));
        // The photo's placement at x 100, y 50 with height 700 goes into the XML as given, and the
        // 8 x 8 book renders 1600 x 800 and 800 x 800.
        assertEquals("1600x800 800x800", sizes(book.previews));
        String bookXml = text(book.xml.get("podlite.xml"));
        assertTrue(bookXml, bookXml.contains("x=\"100.0\"") && bookXml.contains("y=\"50.0\"") && bookXml.contains("height=\"700.0\""));
        // The print cell sized 5x7 renders at 500 x 700, and the cell without a size at 600 x 400.
        assertEquals("500x700 600x400", sizes(uploadOne(39, "cells", arr(obj("path", a, "sizeCode", "5x7"), obj("path", photo("b.jpg")))).previews));
    }

    private static String names(String spaced) {
        // A blank column means no files and compares as "[]", like an empty key set.
        return spaced.trim().isEmpty() ? "[]" : Arrays.asList(spaced.trim().split(" ")).toString();
    }

    @Test
    public void printTypesSendTheirCells() throws Exception {
        String files = "| 01_preview.jpg 02_preview.jpg | | papp_0001.jpg papp_0002.jpg | product_info=";
        // The three print types send the same files and differ only in the first field of
        // product_info.
        uploadEach("37 | print.xml " + files + "P40,1,0,2", "38 | print.xml " + files + "S,1,0,2", "39 | print.xml " + files + "P,1,0,2");
    }

    @Test
    public void booksRenderTheirPagesAndDelegate() throws Exception {
        String named = "| delegate_img.jpg | x1.jpg x2.jpg | product_info=", two = "| 01_preview.jpg 02_preview.jpg ";
        // Each row lists, in order, the XML files, previews, delegates, sources and the order
        // fields the type must send, as uploadEach compares them.
        uploadEach("8 | podlite.xml " + two + named + "HS,8x6,H,2,0,0,IC8, paper_info=GP",
                "9 | podlite.xml " + two + named + "CAL,CAL1,2,0,0,IC9, content_info=CAL1,wood, paper_info=MP, onetouch_info=0",
                "10 | podlite.xml " + two + named + "HB,8x8^H,H,W,2,0,IC10, paper_info=MP, onetouch_info=0",
                "11 | podlite.xml " + two + named + "KID,8x8,H,2,0,0,IC11, paper_info=GP",
                "12 | podlite.xml " + two + named + "H,,8x8,0,2,0,IC12, paper_info=gp, onetouch_info=0",
                "18 | podlite.xml | 00_preview.jpg 01_preview.jpg " + named + "OUT,OUT1,S,1,0,0,IC18, content_info=D18,",
                "21 | product.xml podlite.xml | 00_preview.jpg " + named + "ST,0,S,1,0,0,IC21, content_info=SD1,, paper_info=MP",
                "25 | product.xml podlite.xml | 00_preview.jpg 01_preview.jpg " + named + "ND,3x5,S,17,0,0,IC25, content_info=trans01,, paper_info=SP",
                "26 | product.xml podlite.xml | 00_preview.jpg 01_preview.jpg " + named + "NF,3x5,S,17,0,0,IC26, content_info=pcard01,, paper_info=SP",
                "30 | product.xml podlite.xml | 00_preview.jpg 01_preview.jpg " + named + "NH,55x160,S,3,0,0,IC30, content_info=L1,, paper_info=MP",
                "27 | product.xml podlite.xml | 00_preview.jpg | delegate_img.jpg | | product_info=NV,S1,S,1,0,0,IC27, content_info=nstic02,, paper_info=MP",
                "3 | podlite.xml | 01_preview.jpg | delegate_img.jpg | pc_0000.jpg | product_info=UU,BK,IP15,1,0,0,IC3");
    }

    @Test
    public void photoPacksRenderCoverPagesAndPhotos() throws Exception {
        String row = " | podlite.xml | 00_preview.jpg 01_preview.jpg 02_preview.jpg 03_preview.jpg | delegate_img.jpg | pp_0000.jpg pp_0001.jpg"
                + " | product_info=PK,4x6,S,2,0,0,IC";
        // Both pack types render cover, back cover and two pages into four previews, and take the
        // design code PK1 from the inserted design row.
        uploadEach("7" + row + "7, content_info=PK1,, paper_info=gp", "17" + row + "17, content_info=PK1,, paper_info=gp");
    }

    @Test
    public void photoOrdersRenderTheirPhotosAndSendTheEditorsDelegate() throws Exception {
        String files = " | podlite.xml | 01_preview.jpg 02_preview.jpg | delegate_img.jpg | pp_0000.jpg pp_0001.jpg | product_info=";
        // These types number their sources pp_ from 0000 and send the delegate picture saveItem
        // wrote for them.
        uploadEach("5" + files + "PP,4x6,S,2,0,0,IC5, content_info=,", "6" + files + "CO,2,S,1,0,0,IC6, content_info=CV1,",
                "14" + files + "PET,2,S,1,0,0,IC14, content_info=,, paper_info=pet,", "22" + files + "FR,2,S,1,0,0,IC22, content_info=D22,");
    }

    @Test
    public void goodsSendTheEditorsPictures() throws Exception {
        String named = "| delegate_img.jpg | x1.jpg x2.jpg | product_info=", numbered = "| delegate_img.jpg | pp_0000.jpg pp_0001.jpg | product_info=";
        // Type 2 sends photo.xml and one numbered source, and its product_info carries the print
        // spec's code and index.
        uploadEach("2 | photo.xml | | delegate_img.jpg | papp_0001.jpg | product_info=I,PC1,PC1_i2,0,0,0,IC2",
                "13 | podlite.xml | " + named + "F5,BK,H,1,0,0,IC13, content_info=F01,, paper_info=MP",
                "15 | podlite.xml | 01_preview.jpg " + numbered + "MD,1,S,1,0,0,IC15, content_info=M1,canvas, paper_info=",
                "16 | podlite.xml | 01_preview.jpg " + numbered + "FD,2cut,S,1,0,0,IC16, content_info=D16,",
                "19 | podlite.xml | 01_preview.jpg " + numbered + "FC,2cut,S,1,0,0,IC19, content_info=D19,",
                "20 | podlite.xml | #.jpg " + named + "P20,C20,S,1,0,0,IC20, content_info=D20,, paper_info=MP",
                "23 | podlite.xml | #.png " + named + "P23,1,S,1,0,0,IC23, content_info=D23,2, paper_info=MP",
                "24 | podlite.xml | canvas24.png " + named + "P24,C24,S,1,0,0,IC24, content_info=D24,O24, paper_info=MP",
                "28 | podlite.xml | #.png " + named + "P28,C28,S,1,0,0,IC28, content_info=nwd,D28, paper_info=MP",
                "29 | podlite.xml | #_alt.png " + named + "P29,C29,S,1,0,0,IC29, content_info=D29,F^B, paper_info=MP");
    }

    @Test
    public void typesThatSkipStepsSendOnlyWhatTheyHave() throws Exception {
        // Type 32 sends only its preview and delegate. Types 35 and 36 upload no files at all and
        // send only order fields built from their options.
        uploadEach("32 | | 7.png | delegate_img.jpg | | product_info=DB,,S,1,0,0,IC32, content_info=,",
                "35 | | | | | product_info=4x6,IC35, content_info=content",
                "36 | | | | | product_info=IC36, content_info=content, paper_info=MP, order_info=order");
    }

    @Test
    public void aFailedSourceResumesAfterTheFilesAlreadySent() throws Exception {
        // Each entry is a type and the one source whose upload fails once, chosen past the first
        // file so that something was already sent.
        for (String row : new String[]{"12 x2.jpg", "9 x2.jpg", "10 x2.jpg", "39 papp_0002.jpg", "7 pp_0001.jpg"}) {
            String[] cols = row.split(" ");
            new ArchiveSession(context).getWritableDatabase().delete("CART_INFO", null, null);
            server.upload.baskets.clear();
            saveItem(Integer.parseInt(cols[0]));
            server.upload.failOnce.add("put " + cols[1]);
            UploadSession screen = open();
            waitForTask(screen);
            // The failed upload leaves status -1. The error dialog is dismissed and continue is
            // pressed, as a user would.
            assertEquals(row, -1, screen.status);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            screen.findViewById(R.id.btn_continue_upload).performClick();
            waitForTask(screen);
            UploadServer.Basket basket = server.upload.baskets.values().iterator().next();
            assertNotNull(row, basket.order);
            // The recorded uploads equal the source names, in order, with no repeat. So the
            // resumed run did not send again the files that had already gone through.
            assertEquals(row, new ArrayList<>(basket.sources.keySet()), basket.puts);
        }
    }
}
