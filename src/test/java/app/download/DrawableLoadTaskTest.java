/*
 * Drives MainHomeActivity under the StandIn rule to check two download paths. The first is images
 * in HTML text, loaded by HtmlImageGetter into WrapperDrawable placeholders. The second is the
 * mask product's check for newer design files before the mask screen opens. All tests wait with
 * CopyTaskTest.waitFor, and the mask tests share assertMaskOpened for the final screen change.
 */
package app.download;

import static app.download.CopyTaskTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.MaskUpdateDialog;
import app.selection.PhotoSelectionCache;
import fenralix.app.MainHomeActivity;
import fenralix.app.mask.MaskSelectImageActivity;
import model.PhotoSelection;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DrawableLoadTaskTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private MainHomeActivity home;

    @Before
    public void start() {
        home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
    }

    @Test
    public void htmlImagesShowEmptyAndAreFilledWhenTheirDownloadEnds() {
        // The getter sizes every image to 40 x 60 for this view. The first source is served by the
        // test server; the second points at a local port the test expects to fail.
        TextView text = new TextView(home);
        HtmlImageGetter getter = new HtmlImageGetter();
        getter.view = text;
        getter.width = 40;
        getter.height = 60;
        Spanned html = Html.fromHtml("<p>a<img src=\"https://app100.photobook.example/album/beach.png\">"
                + "<img src=\"http://127.0.0.1:1/none.png\"></p>", getter, null);
        text.setText(html);
        ImageSpan[] images = html.getSpans(0, html.length(), ImageSpan.class);
        WrapperDrawable loaded = (WrapperDrawable) images[0].getDrawable();
        WrapperDrawable failed = (WrapperDrawable) images[1].getDrawable();
        // Html.fromHtml returns at once with empty wrappers; a real drawable is set only when its
        // download finishes.
        assertNull(loaded.drawable);

        // Success and failure both end by sizing the wrapper: the loaded one gets a drawable
        // bounded 0, 0, 40, 60, while the failed one gets the size but keeps a null drawable.
        waitFor(() -> loaded.drawable != null && failed.getBounds().width() == 40);
        assertEquals(new Rect(0, 0, 40, 60), loaded.drawable.getBounds());
        assertEquals(new Rect(0, 0, 40, 60), loaded.getBounds());
        assertNull(failed.drawable);
    }

    @Test
    public void aNewerMaskConfigIsDownloadedThenTheMaskOpens() {
        // A selection is added first so the test can see opening the mask empty the cache.
        PhotoSelectionCache.selections.add(new PhotoSelection());
        new MainHomeActivity.Bridge(home).openProduct("mask", 0);
        // The server offers newer versions than the stored defaults, so an update dialog must
        // appear, built on the home activity.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaskUpdateDialog);
        MaskUpdateDialog update = (MaskUpdateDialog) ShadowDialog.getLatestDialog();
        assertSame(home, update.context);

        // The test presses no button; it waits for the dialog to close, then expects it confirmed,
        // two files fetched, mask_02.png saved in the mask directory, and the local versions
        // stored as 3 and 2.
        waitFor(() -> !update.isShowing());
        assertTrue(update.confirmed);
        assertEquals(2, update.downloadedCount);
        assertTrue(new File(PathConstants.maskDir + "mask_02.png").isFile());
        SharedPreferences prefs = home.getSharedPreferences("fenralix_photo", 0);
        assertEquals(3, prefs.getInt("mask_config_local_version", 0));
        assertEquals(2, prefs.getInt("mask_layout_local_version", 0));
        assertMaskOpened();
    }

    /**
     * The next started activity must be MaskSelectImageActivity with product code "mask", and the
     * photo selection cache must be empty by then.
     */
    private void assertMaskOpened() {
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MaskSelectImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("mask", started.getStringExtra("ProductCode"));
        assertTrue(PhotoSelectionCache.selections.isEmpty());
    }

    @Test
    public void currentMaskDesignsOpenTheMaskAtOnce() {
        // Storing versions 3 and 2 beforehand matches what the server offers, so no dialog appears
        // and the mask screen opens directly.
        home.getSharedPreferences("fenralix_photo", 0).edit().putInt("mask_config_local_version", 3).putInt("mask_layout_local_version", 2).commit();
        PhotoSelectionCache.selections.add(new PhotoSelection());
        new MainHomeActivity.Bridge(home).openProduct("mask", 0);
        assertMaskOpened();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
