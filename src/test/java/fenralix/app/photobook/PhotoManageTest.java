/*
 * Checks that a drag in the photo manager reorders the book's photos. The screen is started with
 * three paths, and the move callback is called directly with the holders at positions 0 and 2.
 */
package fenralix.app.photobook;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoManageTest {

    @Test
    public void draggingAPhotoMovesItInTheBook() {
        Intent intent = new Intent().putStringArrayListExtra("PHOTO_PATHS", new ArrayList<>(List.of("/a.jpg", "/b.jpg", "/c.jpg")));
        PhotoBookPhotoManageActivity manage = Robolectric.buildActivity(PhotoBookPhotoManageActivity.class, intent).setup().visible().get();
        RecyclerView list = manage.list;

        // Moving position 0 onto 2 shifts the rest up: a, b, c becomes b, c, a.
        manage.moveCallback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2));

        // photoList holds photo objects, so their paths are gathered for the comparison.
        List<String> order = new ArrayList<>();
        manage.photoList.forEach(photo -> order.add(photo.path));
        assertEquals(List.of("/b.jpg", "/c.jpg", "/a.jpg"), order);
    }
}
