package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.archive.ArchiveSession;
import app.client.HttpClientImpl;
import app.selection.PhotoSelectionCache;
import app.upload.DetailEvent;
import fenralix.app.MainHomeActivity;
import fenralix.app.gallery.AlbumImportActivity;
import fenralix.app.photopack.PhotoPackSelectImageActivity;
import fenralix.app.photoprint.id.PhotoItem;
import fenralix.app.photoprint.id.SelectMainActivity;
import fenralix.app.photoprint.id.SelectMainDuplicationActivity;
import model.PhotoSelection;
import model.UploadItem;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CopyTaskTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        System.setProperty(HttpClientImpl.SERVER_SETTING, server.base());
    }

    @After
    public void stop() {
        System.clearProperty(HttpClientImpl.SERVER_SETTING);
        server.stop();
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void anAlbumPhotoIsCopiedAndReturnedByEachScreen() throws Exception {
        PhotoSelection kept = new PhotoSelection();
        for (Class<? extends AlbumImportActivity> type : List.of(PhotoPackSelectImageActivity.class, SelectMainActivity.class, SelectMainDuplicationActivity.class)) {
            PhotoSelectionCache.selections.clear();
            PhotoSelectionCache.selections.add(kept);
            AlbumImportActivity screen = Robolectric.buildActivity(type).setup().visible().get();
            waitFor(() -> screen.albumList.getCount() == 3);
            View loading = screen.findViewById(2131363158);
            screen.albumList.performItemClick(screen.albumList.getChildAt(1), 1, 1);
            assertEquals(type.getName(), View.VISIBLE, loading.getVisibility());
            // An edit made while the copy runs is undone: the cache is kept as it was.
            PhotoSelectionCache.selections.clear();
            waitFor(screen::isFinishing);

            assertEquals(View.GONE, loading.getVisibility());
            assertEquals(List.of(kept), PhotoSelectionCache.selections);
            ShadowActivity shadow = shadowOf(screen);
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            PhotoItem photo = (PhotoItem) shadow.getResultIntent().getSerializableExtra("SelFile");
            assertEquals(screen.getFilesDir() + "/family.png", photo.path);
            assertArrayEquals(StandInServer.picture("/album/family.png"), Files.readAllBytes(Path.of(photo.path)));
            // Only the photo pack screen finishes through onImportFinished, without animation.
            assertEquals(type.getName(), type == PhotoPackSelectImageActivity.class ? 0 : -1, shadow.getPendingTransitionEnterAnimationResourceId());
        }
    }

    @Test
    public void anHtml5ProductIsCopiedInTheWebViewAndItsSessionHearsStartAndCancel() throws Exception {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        WebView web = new WebView(home);
        List<String> heard = new ArrayList<>();
        ArchiveSession session = new ArchiveSession(home) {
            @Override
            public void onTaskStarted() {
                heard.add("started");
            }

            @Override
            public void onTaskCancelled() {
                heard.add("cancelled");
            }
        };
        UploadItem item = new UploadItem();
        item.orderKey = "B^20240101^2^7";
        CopyTask copy = new CopyTask();
        copy.sourceUrls = item;
        copy.payload = new WeakReference<>(web);
        copy.callback = session;
        copy.execute();

        assertEquals(List.of("started"), heard);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(6, ((DetailEvent) shadowOf(web).getWebViewClient()).kind);
        // The page tells the count of the products it copies.
        ((JsBridge) shadowOf(web).getJavascriptInterface("javascriptAccessor")).setCopyCount(1);
        waitFor(() -> copy.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("https://app100.photobook.example/service_s7/pcms/app.process.asp?mode=copy&book_type=7&book_order_no=20240101&book_server=2",
                shadowOf(web).getLastLoadedUrl());

        CopyTask cancelled = new CopyTask();
        cancelled.sourceUrls = item;
        cancelled.callback = session;
        cancelled.execute();
        cancelled.cancel(false);
        waitFor(() -> heard.size() == 3);
        assertEquals(List.of("started", "started", "cancelled"), heard);
    }
}
