/*
 * Reorders a copy of the photo paths from the PHOTOBOOK extra. Each tap on a row swaps it with the
 * row above and rebuilds the list adapter. OK asks through ProgressDismissEvent and hands its
 * dismissal to DismissDispatcher with the screen wrapped in PhotoManageHolder. photoBook keeps the
 * received order while orderedPhotos holds the edits.
 */
package fenralix.app.calendar;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import app.upload.ProgressDismissEvent;
import download.DismissDispatcher;
import fenralix.app.BaseActivity;
import fenralix.app.R;

/**
 * Puts the photos of the calendar of the "PHOTOBOOK" extra in a new order: tapping a photo moves it
 * one place up. "완료" hands the order back once the user agrees.
 */
public class CalendarPhotoManageActivity extends BaseActivity {

    /** The calendar's photos in page order. */
    public static class PhotoBook implements Serializable {
        public ArrayList<String> photos = new ArrayList<>();
    }

    public PhotoBook photoBook;
    public ArrayList<String> orderedPhotos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_photo_manage);
        photoBook = (PhotoBook) getIntent().getSerializableExtra("PHOTOBOOK");
        // A new list, so swaps never change photoBook.photos.
        orderedPhotos = new ArrayList<>(photoBook.photos);
        ListView list = findViewById(R.id.photo_list);
        showOrder(list);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The first row has nothing above it and is ignored; tapping the third row of a, b, c
            // gives a, c, b.
            if (position > 0) {
                Collections.swap(orderedPhotos, position, position - 1);
                showOrder(list);
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            ProgressDismissEvent apply = new ProgressDismissEvent(this, "변경한 순서를 적용할까요?");
            apply.setOnDismissListener(new DismissDispatcher(new PhotoManageHolder(this), 22));
            apply.show();
        });
    }

    private void showOrder(ListView list) {
        ArrayList<String> names = new ArrayList<>();
        for (String photo : orderedPhotos) {
            // Rows are numbered from 1 and show only the file name, such as "2. b.jpg" for
            // /x/b.jpg.
            names.add((names.size() + 1) + ". " + new File(photo).getName());
        }
        // The adapter is rebuilt after every swap so the numbering follows the new order.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
