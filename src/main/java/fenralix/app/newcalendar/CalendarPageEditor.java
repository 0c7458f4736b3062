/*
 * Builds a list with one item per photo path and one for a non-empty text, all from the launching
 * intent. refresh() redraws the list and hands the current photos and text back through
 * BookPages.handBack, which keeps the result in step. photoItems stays index-aligned with the
 * PHOTOS extra, so refresh can tell which original photos remain by whether their item is still in
 * pageData.items.
 */
package fenralix.app.newcalendar;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;

import app.upload.ConfirmDialog;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.kidsgom.DialogDismissHandler;
import fenralix.app.photobook.BookPages;
import fenralix.app.photobook.InputTextActivity;

/**
 * Edits the items of a calendar page (its photos, the "PHOTOS" extra, and the text of its text box,
 * "TEXT"): tapping an item selects it, the delete button asks before deleting it (a text item, type
 * 5, is emptied instead). The page's photos go back to the editor as "PHOTOS", a deleted photo's
 * frame empty (null), and its text box as "TEXT".
 */
public class CalendarPageEditor extends BaseActivity {

    public final PageData pageData = new PageData();
    public int selectedItem = -1;
    /** The item made for each photo of "PHOTOS", in step with them. */
    private final ArrayList<Item> photoItems = new ArrayList<>();
    /** The item of the page's text box ("TEXT"), if it has a text. */
    private Item textItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_editor);
        ((ListView) findViewById(R.id.item_list)).setOnItemClickListener((parent, view, position, id) -> selectedItem = position);
        findViewById(R.id.btn_delete).setOnClickListener(v -> {
            ConfirmDialog dialog = new ConfirmDialog(this, "선택한 항목을 삭제할까요?", "예", "아니오");
            dialog.setOnDismissListener(new DialogDismissHandler(new CalendarDesignHolder(this), 15));
            dialog.show();
        });
        String[] photos = getIntent().getStringArrayExtra("PHOTOS");
        // A missing PHOTOS extra gives no photo items, and a null path is shown with the
        // empty-frame label instead of a file name.
        for (String photo : photos == null ? new String[0] : photos) {
            photoItems.add(new Item(1, photo == null ? "(빈 사진틀)" : new File(photo).getName()));
            pageData.items.add(photoItems.get(photoItems.size() - 1));
        }
        // The text item exists only when the box's text is non-empty, so for a blank or missing
        // box textItem stays null and no TEXT is handed back.
        String text = InputTextActivity.box(getIntent().getStringExtra("TEXT")).optString("text");
        if (!text.isEmpty()) {
            textItem = new Item(5, text);
            pageData.items.add(textItem);
        }
        refresh();
    }

    public void refresh() {
        ArrayList<String> texts = new ArrayList<>();
        for (Item item : pageData.items) {
            texts.add(item.text);
        }
        ((ListView) findViewById(R.id.item_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
        String[] photos = new String[photoItems.size()];
        for (int i = 0; i < photos.length; i++) {
            // Items are matched by identity, as Item has no equals; for example with PHOTOS
            // {a.jpg, null, b.jpg} and the first item gone, the result is {null, null, b.jpg}.
            photos[i] = pageData.items.contains(photoItems.get(i)) ? getIntent().getStringArrayExtra("PHOTOS")[i] : null;
        }
        Intent change = new Intent().putExtra("PHOTOS", photos);
        if (textItem != null) {
            try {
                // The original box JSON is parsed again and only its text key replaced, so its
                // other keys go back unchanged.
                change.putExtra("TEXT", InputTextActivity.box(getIntent().getStringExtra("TEXT")).put("text", textItem.text).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        // This runs on every refresh, so the result already reflects each change before the screen
        // closes.
        BookPages.handBack(this, change);
    }

    public static class PageData {
        public final ArrayList<Item> items = new ArrayList<>();
    }

    public static class Item {
        /**
         * 1 for a photo and 5 for a text, as onCreate sets them.
         */
        public final int itemType;
        public String text;

        public Item(int itemType, String text) {
            this.itemType = itemType;
            this.text = text;
        }
    }
}
