package fenralix.app.photobook;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.upload.ProgressDismissEvent;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.newphotobook.OnDismissDispatcher;

/**
 * Reorders the pages of the "PHOTOBOOK" extra: a tapped page moves to the front. Back asks
 * whether to keep the new order.
 */
public class PhotoBookPhotoManageActivity extends BaseActivity {

    public PhotoBook photoBook;
    public ArrayList<String> originalPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        photoBook = (PhotoBook) getIntent().getSerializableExtra("PHOTOBOOK");
        originalPages = new ArrayList<>(photoBook.pages);
        ListView list = findViewById(R.id.photo_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, originalPages);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            originalPages.add(0, originalPages.remove(position));
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onBackPressed() {
        ProgressDismissEvent dialog = new ProgressDismissEvent(this, "바뀐 순서를 저장할까요?");
        dialog.setOnDismissListener(new OnDismissDispatcher(new PhotoBookReorderHolder(this), 26));
        dialog.show();
    }
}
