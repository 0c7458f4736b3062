/*
 * Lets the user pick photos by position from the grid or from a text list of their paths; both
 * call pick. When the count reaches PHOTO_LIMIT, a confirm dialog opens whose dismiss dispatcher
 * holds this screen. finishSelection returns the picks as the result.
 */
package fenralix.app.photobook;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.upload.ItemDismissEvent;
import fenralix.app.R;
import fenralix.app.gallery.PhotoPickActivity;
import fenralix.app.newphotobook.OnDismissDispatcher;
import fenralix.app.photoprint.PhotoData;
import gallery.ImageClickListener;

/**
 * Picks "IMG_COUNT" photos for a photo book, of the "PHOTOS" extra or else of the Pictures
 * folder, by a tap on the grid or on the list; once that many are picked it asks whether to
 * finish, and returns them as "PHOTOS".
 */
public class PhotoSelectMainActivity extends PhotoPickActivity {

    /**
     * Static, so every instance shares it, and each onCreate resets it from "IMG_COUNT" (1 when
     * absent).
     */
    public static int PHOTO_LIMIT;
    public final ArrayList<String> picked = new ArrayList<>();

    public PhotoSelectMainActivity() {
        super(-1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PHOTO_LIMIT = getIntent().getIntExtra("IMG_COUNT", 1);
        ArrayList<String> paths = new ArrayList<>();
        for (PhotoData photo : photos) {
            paths.add(photo.path);
        }
        ListView list = findViewById(R.id.photo_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener((parent, view, position, id) -> pick(position));
    }

    @Override
    protected int layout() {
        return R.layout.activity_select_image;
    }

    @Override
    protected ImageClickListener tapListener() {
        return this::pick;
    }

    public void pick(int position) {
        // Taps are added in order with no check, so a photo tapped twice is listed twice.
        picked.add(photos.get(position).path);
        // The question reopens on every tap once the limit is reached: with a limit of 2, the
        // second and third taps both ask.
        if (picked.size() >= PHOTO_LIMIT) {
            ItemDismissEvent dialog = new ItemDismissEvent(this, "사진을 모두 선택했습니다. 완료할까요?");
            dialog.setOnDismissListener(new OnDismissDispatcher(this, 27));
            dialog.show();
        }
    }

    public void finishSelection() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("PHOTOS", picked));
        finish();
    }
}
