/*
 * Shows a book's photos in a three-column grid that can be reordered by dragging. The photos come
 * from "PHOTOBOOK" when present, else from "PHOTO_PATHS". Back does not close the screen at once:
 * it collects the paths in their current order and asks whether to save. A holder passes this
 * screen to the dismiss dispatcher.
 */
package fenralix.app.photobook;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.callback.MultiTypeCallback;
import app.upload.ProgressDismissEvent;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.gallery.PhotoCellAdapter;
import fenralix.app.newphotobook.OnDismissDispatcher;
import model.Photo;
import touch.ItemMoveCallback;

/**
 * The photos of a photo book (intent extra "PHOTOBOOK", else "PHOTO_PATHS"), in order; a photo is
 * dragged to another place to reorder them. Back asks whether to keep the new order.
 */
public class PhotoBookPhotoManageActivity extends BaseActivity {

    public ArrayList<Photo> photoList = new ArrayList<>();
    public RecyclerView list;
    public ItemMoveCallback moveCallback;
    public PhotoBook photoBook;
    public ArrayList<String> originalPages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_manage);
        photoBook = (PhotoBook) getIntent().getSerializableExtra("PHOTOBOOK");
        // Each path becomes a Photo in photoList, the list the grid's adapter shows and reads
        // paths from by position.
        for (String path : photoBook != null ? photoBook.pages : getIntent().getStringArrayListExtra("PHOTO_PATHS")) {
            photoList.add(new Photo(path));
        }
        list = findViewById(R.id.photo_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(new PhotoCellAdapter(photoList, position -> photoList.get(position).path));
        moveCallback = new ItemMoveCallback(new MultiTypeCallback(this, 0));
        // Attaches the drag handling to the grid; the callback is also kept in moveCallback.
        new ItemTouchHelper(moveCallback).attachToRecyclerView(list);
    }

    /**
     * super.onBackPressed is not called, so the screen stays open until the dialog's answer is
     * handled.
     */
    @Override
    public void onBackPressed() {
        // Despite its name, holds the paths in photoList's order at the moment back is pressed,
        // after any drags.
        originalPages = new ArrayList<>();
        for (Photo photo : photoList) {
            originalPages.add(photo.path);
        }
        ProgressDismissEvent dialog = new ProgressDismissEvent(this, "바뀐 순서를 저장할까요?");
        dialog.setOnDismissListener(new OnDismissDispatcher(new PhotoBookReorderHolder(this), 26));
        dialog.show();
    }
}
