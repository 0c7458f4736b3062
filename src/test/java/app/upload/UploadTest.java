package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import app.archive.ArchiveSession;
import app.client.HttpClientImpl;
import app.download.BitmapUtil;
import app.download.CodeFormatter;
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
        System.setProperty(HttpClientImpl.SERVER_SETTING, server.base());
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("fenralix_photo", Context.MODE_PRIVATE).edit().putString("autologin_userid", "tester").commit();
        BitmapUtil.prepare(context);
        saveOrder();
    }

    @After
    public void stop() {
        System.clearProperty(HttpClientImpl.SERVER_SETTING);
        server.stop();
    }

    private String photo(String name) throws Exception {
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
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
        archive.addCartItem(0, "사진인화", "IC1", "", new JSONObject()
                .put("cells", new JSONArray().put(new JSONObject().put("path", a).put("quantity", 2))
                        .put(new JSONObject().put("path", b).put("row", 1)))
                .put("files", new JSONArray().put(a).put(b)));
        archive.addCartItem(12, "여행 포토북", "IC2", "", new JSONObject().put("productCode", "8x8").put("pageCount", 2)
                .put("photos", new JSONArray().put(photoJson(a, "p1")).put(photoJson(c, "p2")).put(photoJson(d, "p3")))
                .put("pages", new JSONArray().put(new JSONArray().put(photoJson(a, "p1")))
                        .put(new JSONArray().put(photoJson(c, "p2")).put(photoJson(d, "p3"))))
                .put("files", new JSONArray().put(a).put(c).put(d)));
        long frame = archive.addCartItem(13, "액자", "IC3", "", new JSONObject().put("frameType", 5).put("colorCode", "BK")
                .put("designCode", "F01").put("photos", new JSONArray().put(photoJson(b, "f1"))).put("files", new JSONArray().put(b)));
        archive.close();
        // The frame editor saves the frame's picture, which is the frame's preview.
        try (FileOutputStream out = new FileOutputStream(CodeFormatter.delegateImagePath(frame))) {
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Runs the main looper until the screen's task has finished. */
    private void waitForTask(UploadSession screen) {
        long end = System.currentTimeMillis() + 30000;
        while (screen.task.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AsyncTask.Status.FINISHED, screen.task.getStatus());
    }

    private UploadSession open() {
        return Robolectric.buildActivity(UploadSession.class, new Intent(context, UploadSession.class)).setup().get();
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    public void uploadsTheWholeOrder() {
        UploadSession screen = open();
        waitForTask(screen);

        assertEquals("업로드가 완료 되었습니다.", ((TextView) screen.findViewById(R.id.wheel_content_textview)).getText().toString());
        assertEquals("100%", ((TextView) screen.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals(3, server.upload.baskets.size());
        for (UploadServer.Basket basket : server.upload.baskets.values()) {
            assertTrue(basket.basketNo, basket.started);
            assertNotNull(basket.basketNo, basket.order);
            assertTrue(basket.basketNo, basket.basketNo.matches("\\d{14}"));
        }
        UploadServer.Basket prints = basket("P0");
        assertTrue(text(prints.xml.get("print.xml")).contains("filename=\"papp_0002.jpg\""));
        assertEquals("[01_preview.jpg, 02_preview.jpg]", prints.previews.keySet().toString());
        assertEquals("[papp_0001.jpg, papp_0002.jpg]", prints.sources.keySet().toString());
        assertEquals("G,1,0,0,0,0,2|G,2,0,0,0,0,1", prints.order.get("product_info"));

        UploadServer.Basket book = basket("P12");
        assertTrue(text(book.xml.get("podlite.xml")).contains("filename=\"p3.jpg\""));
        assertEquals("[01_preview.jpg, 02_preview.jpg]", book.previews.keySet().toString());
        assertEquals("[delegate_img.jpg]", book.delegates.keySet().toString());
        assertEquals("[p1.jpg, p2.jpg, p3.jpg]", book.sources.keySet().toString());
        assertEquals("H,,8x8,0,2,0,IC2", book.order.get("product_info"));

        UploadServer.Basket frame = basket("F5");
        assertTrue(text(frame.xml.get("podlite.xml")).contains("filename=\"f1.jpg\""));
        assertEquals("[delegate_img.jpg]", frame.delegates.keySet().toString());
        assertEquals("[f1.jpg]", frame.sources.keySet().toString());
        assertEquals("F5,BK,H,1,0,0,IC3", frame.order.get("product_info"));
    }

    private UploadServer.Basket basket(String bookType) {
        for (UploadServer.Basket basket : server.upload.baskets.values()) {
            if (basket.bookType.equals(bookType)) {
                return basket;
            }
        }
        throw new AssertionError("no basket for " + bookType);
    }

    @Test
    public void aServerFailureShowsTheErrorAndContinueResumes() {
        server.upload.failOnce.add("app_upload_preview_img");
        UploadSession screen = open();
        waitForTask(screen);

        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof ProgressDialog);
        assertTrue(((ProgressDialog) error).message, ((ProgressDialog) error).message.contains("업로드에 실패 하였습니다."));
        error.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.upload.baskets.size());

        screen.findViewById(R.id.btn_continue_upload).performClick();
        waitForTask(screen);
        assertEquals("the first item keeps its basket", 3, server.upload.baskets.size());
        assertEquals("100%", ((TextView) screen.findViewById(R.id.tv_percent)).getText().toString());
        for (UploadServer.Basket basket : server.upload.baskets.values()) {
            assertNotNull(basket.order);
        }
    }

    @Test
    public void cancelStopsTheUpload() {
        UploadSession screen = open();
        screen.findViewById(R.id.btn_cancel_upload).performClick();
        assertTrue(screen.task.isCancelled());
        assertTrue(screen.isFinishing());
        waitForTask(screen);
        SystemClock.sleep(200);
        long orders = server.upload.baskets.values().stream().filter(b -> b.order != null).count();
        assertTrue("orders registered after cancel: " + orders, orders < 3);
    }
}
