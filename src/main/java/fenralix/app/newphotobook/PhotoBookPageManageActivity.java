package fenralix.app.newphotobook;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.stream.MultiTypeHandler;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import touch.ItemSwipeCallback;

/**
 * The pages of a photo book (intent extra "PAGE_PATHS", their images), in order: a page is dragged
 * to another place to reorder them, or swiped to the side to delete it.
 */
public class PhotoBookPageManageActivity extends BaseActivity {

    public ArrayList<String> pageList = new ArrayList<>();
    public RecyclerView list;
    public ItemSwipeCallback touchCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_manage);
        pageList.addAll(getIntent().getStringArrayListExtra("PAGE_PATHS"));
        list = findViewById(R.id.page_list);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.cell_photo, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(pageList.get(position)));
            }

            @Override
            public int getItemCount() {
                return pageList.size();
            }
        });
        touchCallback = new ItemSwipeCallback(new MultiTypeHandler(this, 0));
        new ItemTouchHelper(touchCallback).attachToRecyclerView(list);
    }
}
