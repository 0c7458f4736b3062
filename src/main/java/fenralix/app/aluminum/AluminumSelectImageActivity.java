/*
 * Photo picker for aluminium frames built on PhotoPickActivity: taps toggle photos in the
 * inherited selected collection, and the OK button accepts exactly IMG_COUNT of them. Accepted
 * paths are appended to the shared PhotoSelectionCache.selections list before the screen returns
 * RESULT_OK. The caller therefore reads the picks from that cache, not from a result intent.
 */
package fenralix.app.aluminum;

import android.os.Bundle;
import android.widget.Toast;

import app.selection.PhotoSelectionCache;
import fenralix.app.R;
import fenralix.app.gallery.PhotoPickActivity;
import model.PhotoSelection;

/**
 * The photo picker of the aluminium frame (MultiTypeCallback type 0): a tap selects the photo or
 * takes it out of the selection. "완료" with "IMG_COUNT" photos selected hands them back.
 */
public class AluminumSelectImageActivity extends PhotoPickActivity {

    public AluminumSelectImageActivity() {
        super(0);
    }

    public static void handleImageClick(AluminumSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int count = getIntent().getIntExtra("IMG_COUNT", 1);
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            // Too few and too many are both refused; with IMG_COUNT 3 and two photos chosen, the
            // toast asks for 3.
            if (selected.size() != count) {
                Toast.makeText(this, "사진을 " + count + "장 선택해 주세요.", Toast.LENGTH_SHORT).show();
                return;
            }
            for (String path : selected) {
                PhotoSelection selection = new PhotoSelection();
                selection.path = path;
                selection.selected = true;
                // Entries are added without clearing the cache first, so anything already in it
                // stays ahead of these paths.
                PhotoSelectionCache.selections.add(selection);
            }
            setResult(RESULT_OK);
            finish();
        });
    }
}
