/*
 * Runs the same album-import flow on three AlbumImportActivity screens against the StandIn rule's
 * server. Each run waits for the album list, taps a photo, and then checks the loading view, the
 * photo selection cache, the result intent and the copied file. waitFor is shared with
 * DrawableLoadTaskTest.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.selection.PhotoSelectionCache;
import fenralix.app.gallery.AlbumImportActivity;
import fenralix.app.photopack.PhotoPackSelectImageActivity;
import fenralix.app.photoprint.id.PhotoItem;
import fenralix.app.photoprint.id.SelectMainActivity;
import fenralix.app.photoprint.id.SelectMainDuplicationActivity;
import model.PhotoSelection;
import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CopyTaskTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Polls every 10 ms for up to 10 seconds, idling the main looper so that posted work can run.
     * The final assert fails the test on a timeout instead of letting it carry on.
     */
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
            // The cache is reset to one known selection before each screen, so the check after the
            // copy compares against exactly that selection.
            PhotoSelectionCache.selections.clear();
            PhotoSelectionCache.selections.add(kept);
            AlbumImportActivity screen = Robolectric.buildActivity(type).setup().visible().get();
            // The served album has three entries, and the list must show all of them before a
            // click can reach row 1.
            waitFor(() -> screen.albumList.getCount() == 3);
            // This id is the screen's loading view, which must be visible right after the tap,
            // while the copy runs.
            View loading = screen.findViewById(2131363158);
            // Tapping row 1 picks the photo that the later asserts expect, family.png.
            screen.albumList.performItemClick(screen.albumList.getChildAt(1), 1, 1);
            assertEquals(type.getName(), View.VISIBLE, loading.getVisibility());
            // An edit made while the copy runs is undone: the cache is kept as it was.
            PhotoSelectionCache.selections.clear();
            waitFor(screen::isFinishing);

            assertEquals(View.GONE, loading.getVisibility());
            assertEquals(List.of(kept), PhotoSelectionCache.selections);
            ShadowActivity shadow = shadowOf(screen);
            // The screen must finish with RESULT_OK and return the copy as a PhotoItem under the
            // "SelFile" extra.
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            PhotoItem photo = (PhotoItem) shadow.getResultIntent().getSerializableExtra("SelFile");
            // The photo is copied into the app's files directory under its own name, and its bytes
            // must match the server's copy exactly.
            assertEquals(screen.getFilesDir() + "/family.png", photo.path);
            assertArrayEquals(StandInServer.picture("/album/family.png"), Files.readAllBytes(Path.of(photo.path)));
            // Only the photo pack screen finishes through onImportFinished, without animation.
            assertEquals(type.getName(), type == PhotoPackSelectImageActivity.class ? 0 : -1, shadow.getPendingTransitionEnterAnimationResourceId());
        }
    }
}
