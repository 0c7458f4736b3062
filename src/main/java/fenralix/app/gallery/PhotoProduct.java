/*
 * Static helpers for goods products. load downloads the product's design list into the app's files
 * and returns its first design. picked reads the shared selection. save merges the design's
 * "product" object and the photo list into the caller's record and writes a cart row through
 * ArchiveSession. picture renders the photos into one 400 by 400 preview file, and photos and json
 * build the JSON that the row carries.
 */
package fenralix.app.gallery;

import android.content.Context;
import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.archive.ArchiveSession;
import app.download.BitmapUtil;
import app.selection.PhotoSelectionCache;
import fenralix.app.DesignListActivity;
import model.PageCell;
import model.PhotoSelection;
import render.PreviewRenderer;

/**
 * A product made of picked photos on a design of its server's design list: the design's load, the
 * photos picked (the shared selection), and the save as a cart row. The row's design JSON is the
 * design's "product" record with the photos ({"path", "fileName"} each) and their files, as the
 * upload's loader of the product type reads it.
 */
public final class PhotoProduct {

    private PhotoProduct() {
    }

    /** The first design of product's list on the server (e.g. "mugcup_s1"), or null; call it off the main thread. */
    public static JSONObject load(Context context, String product) {
        // The list is written as designs/<product>.json under the files directory, whose designs
        // folder is created first.
        File file = new File(context.getFilesDir(), "designs/" + product + ".json");
        file.getParentFile().mkdirs();
        BitmapUtil.downloadFile(DesignListActivity.DESIGN_URL + product + "/design_list.json", file.getPath());
        try {
            // A missing file, bad JSON, no "designs" array, or an empty one all end in IOException
            // or JSONException, and so in null.
            return new JSONObject(BitmapUtil.readText(file)).getJSONArray("designs").getJSONObject(0);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** The object written in text, as a screen hands it to the next one; empty when there is none. */
    public static JSONObject parse(String text) {
        try {
            // null gives an empty object, and malformed text is rethrown as an unchecked exception
            // that wraps the JSONException.
            return text == null ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The files of the photos picked, in the order they were picked. */
    public static ArrayList<String> picked() {
        ArrayList<String> paths = new ArrayList<>();
        // The order is the order of PhotoSelectionCache.selections.
        for (PhotoSelection selection : PhotoSelectionCache.selections) {
            paths.add(selection.path);
        }
        return paths;
    }

    /** The photos at paths, each with the name it is uploaded under (its place and its file's name, the upload adding its extension). */
    public static JSONArray photos(List<String> paths) {
        JSONArray photos = new JSONArray();
        for (int i = 0; i < paths.size(); i++) {
            // E.g. a second path "/x/IMG_7.jpg" gives "p02_IMG_7": the 1-based place is padded to
            // two digits, and only the last extension is stripped, so "a.b.jpg" becomes "a.b" and
            // a name without a dot is kept whole.
            photos.put(json("path", paths.get(i), "fileName", String.format("p%02d_%s", i + 1, new File(paths.get(i)).getName().replaceFirst("\\.[^.]*$", ""))));
        }
        return photos;
    }

    /** An object of the names and values given in turn. */
    public static JSONObject json(Object... pairs) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                // pairs must alternate String names and values; an odd count throws
                // ArrayIndexOutOfBoundsException, and a name that is not a String throws
                // ClassCastException.
                json.put((String) pairs[i], pairs[i + 1]);
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Saves the product of type made on design with the photos at paths: record (the type's own
     * fields) with the design's product record and the photos, as the cart row savedId (0 adds a
     * row) titled by the design's name. Returns the row's idx.
     */
    public static long save(Context context, long savedId, int type, JSONObject design, List<String> paths, JSONObject record) {
        // A null design becomes empty, so the row's name and item code then come out as empty
        // strings through optString.
        design = design == null ? new JSONObject() : design;
        try {
            JSONObject product = design.optJSONObject("product");
            // Copies every key of the design's "product" object into record, overwriting any key
            // of the same name; with no such object, nothing is copied.
            for (Iterator<String> names = product != null ? product.keys() : null; names != null && names.hasNext(); ) {
                String name = names.next();
                record.put(name, product.get(name));
            }
            // photos and files go in last, so they replace any keys of the same names from record
            // or from the product object; record is changed in place, so the caller's object gains
            // them too.
            record.put("photos", photos(paths)).put("files", new JSONArray(paths));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // A fresh ArchiveSession is opened for each save and closed once the row is written.
        ArchiveSession archive = new ArchiveSession(context);
        long id = archive.saveCartItem(savedId, type, design.optString("name"), design.optString("item_code"), "", record);
        archive.close();
        return id;
    }

    /** Draws the photos in the page's grid as the picture at path (PNG for a .png name, else JPEG). */
    public static void picture(String path, List<String> paths) {
        new File(path).getParentFile().mkdirs();
        List<PageCell> cells = new ArrayList<>();
        for (String photo : paths) {
            PageCell cell = new PageCell();
            cell.path = photo;
            cells.add(cell);
        }
        // The page is always rendered at 400 by 400, whatever the number of photos.
        Bitmap page = PreviewRenderer.page(400, 400, 1, cells, null);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 90 matters only for JPEG, as PNG is lossless; a write failure is rethrown as
            // IllegalStateException.
            page.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
