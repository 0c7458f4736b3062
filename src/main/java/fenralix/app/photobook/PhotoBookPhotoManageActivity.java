package fenralix.app.photobook;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.callback.MultiTypeCallback;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import model.Photo;
import touch.ItemMoveCallback;

/**
 * The photos of a photo book (intent extra "PHOTO_PATHS"), in order; a photo is dragged to another
 * place to reorder them.
 */
public class PhotoBookPhotoManageActivity extends BaseActivity {

    public ArrayList<Photo> photoList = new ArrayList<>();
    public RecyclerView list;
    public ItemMoveCallback moveCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_manage);
        for (String path : getIntent().getStringArrayListExtra("PHOTO_PATHS")) {
            photoList.add(new Photo(path));
        }
        list = findViewById(R.id.photo_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.cell_photo, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(photoList.get(position).path));
            }

            @Override
            public int getItemCount() {
                return photoList.size();
            }
        });
        moveCallback = new ItemMoveCallback(new MultiTypeCallback(this, 0));
        new ItemTouchHelper(moveCallback).attachToRecyclerView(list);
    }
}
