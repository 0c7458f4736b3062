package fenralix.app.photobook;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.upload.ItemDismissEvent;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.newphotobook.OnDismissDispatcher;

/**
 * Picks "IMG_COUNT" photos of the "PHOTOS" extra for a photo book; when that many are picked it
 * asks whether to finish.
 */
public class PhotoSelectMainActivity extends BaseActivity {

    public static int PHOTO_LIMIT;
    public final ArrayList<String> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        PHOTO_LIMIT = getIntent().getIntExtra("IMG_COUNT", 1);
        String[] photos = getIntent().getStringArrayExtra("PHOTOS");
        ListView list = findViewById(R.id.photo_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, photos));
        list.setOnItemClickListener((parent, view, position, id) -> {
            picked.add(photos[position]);
            if (picked.size() == PHOTO_LIMIT) {
                ItemDismissEvent dialog = new ItemDismissEvent(this, "사진을 모두 선택했습니다. 완료할까요?");
                dialog.setOnDismissListener(new OnDismissDispatcher(this, 27));
                dialog.show();
            }
        });
    }

    public void finishSelection() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("PHOTOS", picked));
        finish();
    }
}
