/*
 * Base pick screen that the gallery screens share. onCreate builds photos from the "PHOTOS" extra,
 * or else from the files of the public Pictures directory sorted by path. The grid's adapter
 * decodes each photo and marks it activated when its path is in selected. Each grid tap's position
 * goes to the listener that tapListener returns. toggleSelection is the shared action: it adds a
 * path to selected or removes it, then redraws the grid.
 */
package fenralix.app.gallery;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.callback.MultiTypeCallback;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.photoprint.PhotoData;
import gallery.ImageClickListener;

/**
 * A pick screen: the photos of the "PHOTOS" extra, else of the device's Pictures folder, in a grid.
 * A tap goes to MultiTypeCallback (or MultiTypeHandler) of the screen's type, which runs the
 * screen's handleImageClick. selectMode
 * (intent extra "SELECT_MODE") 1 shows the photos only, on the screens whose taps check it.
 */
public class PhotoPickActivity extends BaseActivity {

    /**
     * tapType is the type handed to MultiTypeCallback; the subclass constructor fixes it, e.g.
     * GalleryActivity passes 9.
     */
    public final int tapType;
    public boolean imageClicked;
    public int selectMode;
    public final ArrayList<PhotoData> photos = new ArrayList<>();
    public final ArrayList<String> selected = new ArrayList<>();
    public GridView grid;

    protected PhotoPickActivity(int tapType) {
        this.tapType = tapType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout() must contain a GridView with id photo_grid, because onCreate looks it up
        // further down.
        setContentView(layout());
        selectMode = getIntent().getIntExtra("SELECT_MODE", 0);
        String[] given = getIntent().getStringArrayExtra("PHOTOS");
        if (given != null) {
            for (String path : given) {
                photos.add(new PhotoData(path));
            }
        } else {
            // Only plain files are listed, not subfolders; listFiles returns null when the
            // directory cannot be read, and the grid is then left empty.
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles(File::isFile);
            if (files != null) {
                // File sorts by path, so the photos appear in alphabetical order of their names
                // within the folder.
                Arrays.sort(files);
                for (File file : files) {
                    photos.add(new PhotoData(file.getPath()));
                }
            }
        }
        grid = findViewById(R.id.photo_grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A recycled cell is reused when one is given; the root of cell_photo must be an
                // ImageView.
                ImageView cell = view == null ? (ImageView) getLayoutInflater().inflate(R.layout.cell_photo, parent, false) : (ImageView) view;
                // Each photo is decoded at full size on every getView call.
                cell.setImageBitmap(BitmapFactory.decodeFile(photos.get(position).path));
                // The activated state marks selected cells; it is looked up by path, so entries
                // with the same path are marked together.
                cell.setActivated(selected.contains(photos.get(position).path));
                return cell;
            }
        });
        ImageClickListener tap = tapListener();
        // The listener is built once in onCreate and receives only the grid position.
        grid.setOnItemClickListener((parent, view, position, id) -> tap.onImageSelected(position));
    }

    protected int layout() {
        return R.layout.activity_photo_pick;
    }

    /** What hears the taps: MultiTypeCallback of the screen's type, unless the screen says otherwise. */
    protected ImageClickListener tapListener() {
        return new MultiTypeCallback(this, tapType);
    }

    /** Puts the photo at position into the selection, or takes it out. */
    public static void toggleSelection(PhotoPickActivity activity, int position) {
        // selected holds paths, so if photos has duplicates of one path, they toggle together.
        String photo = activity.photos.get(position).path;
        // remove returns false when the path was not there, and the path is then added; e.g. two
        // taps on one photo leave selected as it was.
        if (!activity.selected.remove(photo)) {
            activity.selected.add(photo);
        }
        ((BaseAdapter) activity.grid.getAdapter()).notifyDataSetChanged();
    }
}
