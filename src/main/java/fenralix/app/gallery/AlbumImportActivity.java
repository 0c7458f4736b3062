package fenralix.app.gallery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import PaymentSupport.PaymentGuard;
import app.client.HttpClientImpl;
import app.download.CopyTask;
import fenralix.app.R;
import fenralix.app.photoprint.SelectImageActivity;
import fenralix.app.photoprint.id.PhotoItem;

/**
 * A pick screen that also takes its photo from the user's remote album: the album's photos in a
 * list. A tap there copies the photo to a local file with the screen's CopyTask, which shows the
 * loading view meanwhile and closes the screen with the photo as "SelFile".
 */
public abstract class AlbumImportActivity extends SelectImageActivity {
    static final String ALBUM_URL = "https://app100.photobook.example/api/album.class.asp?mode=app_album_list";

    public final Handler loadingHandler = new Handler(Looper.getMainLooper());
    /** The album photos' addresses, in the list's order. */
    public final ArrayList<String> albumPhotos = new ArrayList<>();
    public ListView albumList;

    protected AlbumImportActivity(int tapType) {
        super(tapType);
    }

    /** The screen's CopyTask (its mode follows the screen). */
    protected abstract CopyTask newCopyTask();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> names = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        albumList = findViewById(R.id.album_list);
        albumList.setVisibility(View.VISIBLE);
        albumList.setAdapter(adapter);
        albumList.setOnItemClickListener((parent, view, position, id) -> importPhoto(albumPhotos.get(position)));
        new Thread(() -> {
            try {
                JSONArray photos = new JSONObject(PaymentGuard.download(ALBUM_URL)).getJSONArray("photos");
                runOnUiThread(() -> {
                    for (int i = 0; i < photos.length(); i++) {
                        String url = photos.optString(i);
                        albumPhotos.add(url);
                        names.add(url.substring(url.lastIndexOf('/') + 1));
                    }
                    adapter.notifyDataSetChanged();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /** Copies the album photo at url to a file of the app's and returns it. */
    public void importPhoto(String url) {
        PhotoItem photo = new PhotoItem();
        photo.path = new File(getFilesDir(), url.substring(url.lastIndexOf('/') + 1)).getPath();
        CopyTask task = newCopyTask();
        ((ArrayList<String>) task.localPaths).add(photo.path);
        ((ArrayList<String>) task.sourceUrls).add(HttpClientImpl.route(url));
        task.callback = photo;
        task.execute();
    }
}
