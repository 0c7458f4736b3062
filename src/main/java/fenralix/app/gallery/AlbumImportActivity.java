/*
 * Adds a remote album list to a photo select screen. onCreate shows the list bound to albumNames
 * and enqueues the album list request. The answer comes back through onSuccess, because this
 * screen is the MultiTypeHandler's callback. onSuccess fills albumPhotos and albumNames in step,
 * so one list position indexes both. A tap copies that photo into the app's files directory with a
 * CopyTask that the subclass builds, with a PhotoItem as the task's callback.
 */
package fenralix.app.gallery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import api.ApiClientHolder;
import api.ListCallback;
import app.client.HttpClientImpl;
import app.download.CopyTask;
import app.stream.MultiTypeHandler;
import fenralix.app.R;
import fenralix.app.photoprint.SelectImageActivity;
import fenralix.app.photoprint.id.PhotoItem;

/**
 * A pick screen that also takes its photo from the user's remote album: the album's photos in a
 * list, loaded through the API (MultiTypeHandler hands the list on here). A tap there copies the
 * photo to a local file with the screen's CopyTask, which shows the loading view meanwhile and
 * closes the screen with the photo as "SelFile".
 */
public abstract class AlbumImportActivity extends SelectImageActivity implements ListCallback {
    public final Handler loadingHandler = new Handler(Looper.getMainLooper());
    /** The album photos' addresses, in the list's order. */
    public final ArrayList<String> albumPhotos = new ArrayList<>();
    /**
     * These are the names the list displays, kept at the same index as albumPhotos, because taps
     * read the address from albumPhotos by position.
     */
    final ArrayList<String> albumNames = new ArrayList<>();
    public ListView albumList;

    protected AlbumImportActivity(int tapType) {
        super(tapType);
    }

    /** The screen's CopyTask (its mode follows the screen). */
    protected abstract CopyTask newCopyTask();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumList = findViewById(R.id.album_list);
        albumList.setVisibility(View.VISIBLE);
        // The adapter is built over albumNames itself, so onSuccess only has to append to that
        // list and notify.
        albumList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, albumNames));
        albumList.setOnItemClickListener((parent, view, position, id) -> importPhoto(albumPhotos.get(position)));
        // The list stays empty until this request answers through onSuccess.
        ApiClientHolder.get().get("album.class.asp?mode=app_album_list", "photos").enqueue(new MultiTypeHandler(this, 0));
    }

    /** The album's photos, as its list call answers them (their addresses). */
    @Override
    public void onSuccess(List<?> photos) {
        for (Object photo : photos) {
            // Every element must be a String; any other type throws ClassCastException here.
            String url = (String) photo;
            albumPhotos.add(url);
            // The name is the part after the last '/', e.g. ".../a/c.jpg" gives "c.jpg"; with no
            // slash, lastIndexOf gives -1 and the whole address is kept.
            albumNames.add(url.substring(url.lastIndexOf('/') + 1));
        }
        ((ArrayAdapter<?>) albumList.getAdapter()).notifyDataSetChanged();
    }

    /** Copies the album photo at url to a file of the app's and returns it. */
    public void importPhoto(String url) {
        PhotoItem photo = new PhotoItem();
        // The local file is named after the address's last segment, so two album photos with the
        // same name go to the same file.
        photo.path = new File(getFilesDir(), url.substring(url.lastIndexOf('/') + 1)).getPath();
        CopyTask task = newCopyTask();
        ((ArrayList<String>) task.localPaths).add(photo.path);
        ((ArrayList<String>) task.sourceUrls).add(HttpClientImpl.route(url));
        task.callback = photo;
        task.execute();
    }
}
