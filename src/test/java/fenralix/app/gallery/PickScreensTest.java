/*
 * Checks, on each photo-pick screen in turn under Robolectric, that tapping a grid cell adds or
 * removes its photo from the selection, and that select mode 1 ignores taps. open builds a screen
 * with a SELECT_MODE extra and brings it through setup to visible. tap clicks one grid child and
 * then drains the main looper. The single test first writes two files into the public Pictures
 * directory so that every grid has photos to list.
 */
package fenralix.app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fenralix.app.airophotobook.AiroSelectImageActivity;
import fenralix.app.aluminum.AluminumSelectImageActivity;
import fenralix.app.canvas.CanvasFrameSelectImageActivity;
import fenralix.app.dicabook.probook.DicaBookSelectImageActivity;
import fenralix.app.longsticker.LongStickerSelectImageActivity;
import fenralix.app.newcalendar.CalendarSelectImageActivity;
import fenralix.app.newcalendar.newcalendar_s8.CalendarS8_SelectImageActivity;
import fenralix.app.newphotoframe.PhotoFrameSelectImageActivity;
import fenralix.app.photoprint.id.SelectMainActivity;
import fenralix.app.sticker.StickerSelectImageActivity;

@RunWith(RobolectricTestRunner.class)
public class PickScreensTest {

    /**
     * Runs the screen through create, start and resume, and visible() attaches its window so the
     * grid is laid out and getChildAt can return its cells; the mode is passed under the key
     * SELECT_MODE.
     */
    private static PhotoPickActivity open(Class<? extends PhotoPickActivity> screen, int selectMode) {
        Intent intent = new Intent().putExtra("SELECT_MODE", selectMode);
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /**
     * The position is used as the child index, the adapter position and the item id; idling the
     * main looper afterwards lets work posted by the click run before the caller asserts.
     */
    private static void tap(PhotoPickActivity screen, int position) {
        screen.grid.performItemClick(screen.grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapTogglesThePhotoAndSelectModeOneIgnoresTaps() throws Exception {
        // Two one-byte files are enough for the listing. Cell 1 is expected to be b.jpg, so the
        // assertions rely on a.jpg being listed before b.jpg.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "a.jpg").toPath(), new byte[]{1});
        Files.write(new File(pictures, "b.jpg").toPath(), new byte[]{2});
        String b = new File(pictures, "b.jpg").getPath();

        for (Class<? extends PhotoPickActivity> screen : List.of(GalleryActivity.class, CalendarS8_SelectImageActivity.class,
                PhotoFrameSelectImageActivity.class, DicaBookSelectImageActivity.class, StickerSelectImageActivity.class,
                CanvasFrameSelectImageActivity.class, AluminumSelectImageActivity.class, CalendarSelectImageActivity.class,
                fenralix.app.dicabook.DicaBookSelectImageActivity.class, AiroSelectImageActivity.class, SelectMainActivity.class,
                LongStickerSelectImageActivity.class)) {
            // In mode 0 the first tap on cell 1 must set imageClicked, select exactly b.jpg and
            // activate that cell. The second tap on the same cell must empty the selection again.
            PhotoPickActivity pick = open(screen, 0);
            tap(pick, 1);
            assertTrue(screen.getName(), pick.imageClicked);
            assertEquals(screen.getName(), List.of(b), pick.selected);
            assertTrue(pick.grid.getChildAt(1).isActivated());
            tap(pick, 1);
            assertEquals(screen.getName(), List.of(), pick.selected);
        }
        // Only these six screens are checked in mode 1; for each of them a tap must neither set
        // imageClicked nor add anything to selected.
        for (Class<? extends PhotoPickActivity> screen : List.of(PhotoFrameSelectImageActivity.class, StickerSelectImageActivity.class,
                CanvasFrameSelectImageActivity.class, AluminumSelectImageActivity.class, SelectMainActivity.class,
                LongStickerSelectImageActivity.class)) {
            PhotoPickActivity pick = open(screen, 1);
            tap(pick, 1);
            assertFalse(screen.getName(), pick.imageClicked);
            assertEquals(screen.getName(), List.of(), pick.selected);
        }
    }
}
