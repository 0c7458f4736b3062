/*
 * Downloads one product's design list on a background thread into a JSON file under the app's
 * files, then parses it on the main thread. The list is filled with the entries shows() accepts.
 * Subclasses supply product() and open(), and may narrow shows(); a tap hands the row's JSON
 * object to open().
 */
package fenralix.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.download.BitmapUtil;

/**
 * The base of the design-select, product-list, main and theme screens: the designs (or products)
 * of one product, downloaded from the server's design list (DESIGN_URL + product() +
 * "/design_list.json") into the app's files, one row each with its name and a placeholder picture.
 * A tap opens the next screen with the design the row holds.
 */
public abstract class DesignListActivity extends BaseActivity {

    public static final String DESIGN_URL = "https://app100.photobook.example/download/";

    /**
     * Backs the adapter; it is only added to on the main thread, in show(), and the adapter is
     * told afterwards.
     */
    public final ArrayList<JSONObject> designs = new ArrayList<>();
    public ArrayAdapter<JSONObject> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_list);
        // super.getView first fills design_name with the JSONObject's own text, so the design's
        // name is written over it for every row.
        adapter = new ArrayAdapter<JSONObject>(this, R.layout.row_design, R.id.design_name, designs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.design_name)).setText(designs.get(position).optString("name"));
                return row;
            }
        };
        ListView list = findViewById(R.id.design_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(designs.get(position)));
        String product = product();
        File file = new File(getFilesDir(), "designs/" + product + ".json");
        // The designs folder may not exist on first run, and the download writes into it.
        file.getParentFile().mkdirs();
        new Thread(() -> {
            BitmapUtil.downloadFile(DESIGN_URL + product + "/design_list.json", file.getPath());
            // show touches the adapter, so it runs back on the main thread. It runs even when the
            // download failed, and reads whatever the file holds at that point.
            runOnUiThread(() -> show(file));
        }).start();
    }

    private void show(File file) {
        try {
            // An unreadable file, a missing designs array or a bad entry all end in the toast
            // below. Rows added before the error stay in designs, but notifyDataSetChanged is
            // skipped.
            JSONArray list = new JSONObject(BitmapUtil.readText(file)).getJSONArray("designs");
            for (int i = 0; i < list.length(); i++) {
                if (shows(list.getJSONObject(i))) {
                    designs.add(list.getJSONObject(i));
                }
            }
            adapter.notifyDataSetChanged();
        } catch (IOException | JSONException e) {
            Toast.makeText(this, "디자인 목록을 받지 못했습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /** The folder of the product's designs on the server, e.g. "photobook_s1". */
    protected abstract String product();

    /** Whether the screen lists this design; all of them unless the screen picks some. */
    protected boolean shows(JSONObject design) {
        return true;
    }

    /** Opens the next screen with the design tapped. */
    protected abstract void open(JSONObject design);
}
