/*
 * Static helpers the book screens share. They read the opening design, list pages, open tool
 * screens for result under request code TOOL and return their change, and pass a design's
 * templates to a text screen. They also build and save the book JSON that the upload reads. A
 * tool's result reaches its editor as the opening intent's extras merged with the change, so the
 * editor gets back whatever it sent, such as a page or cell index.
 */
package fenralix.app.photobook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.IntFunction;
import java.util.function.Supplier;

import app.archive.ArchiveSession;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookEditActivity;

/**
 * What the book screens share: the design they were opened with ("DESIGN", a row of its design
 * list), the editor's pages listed by the photos on them and its tool buttons, the text screens'
 * templates, and the book saved as a cart row in the design JSON shape the upload reads.
 */
public final class BookPages {

    private BookPages() {
    }

    /** The design the screen was opened with; empty when it was given none. */
    public static JSONObject design(Activity screen) {
        try {
            // A missing DESIGN gives an empty object; a malformed one fails with
            // IllegalArgumentException.
            return new JSONObject(screen.getIntent().hasExtra("DESIGN") ? screen.getIntent().getStringExtra("DESIGN") : "{}");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Lists the pages on the editor's page list, each a row of its photos (DicaBookEditActivity.pageRow); a tap goes to tap. */
    public static void list(Activity screen, List<? extends List<String>> pages, AdapterView.OnItemClickListener tap) {
        ListView list = screen.findViewById(R.id.page_list);
        // The pages are copied into the adapter, so later changes to the caller's list show only
        // after list is called again. Rows are numbered from 1. The layout id 0 is never used,
        // since getView builds every row.
        list.setAdapter(new ArrayAdapter<List<String>>(screen, 0, new ArrayList<>(pages)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return DicaBookEditActivity.pageRow(screen, position + 1, getItem(position), null);
            }
        });
        list.setOnItemClickListener(tap);
    }

    /** The request code of an editor's tool screens: their change comes back as their result (see handBack). */
    public static final int TOOL = 31;

    /** Shows the editor's button id, which opens the tool screen next names (see open). */
    public static void tool(Activity screen, int id, Supplier<Intent> next) {
        View button = screen.findViewById(id);
        button.setVisibility(View.VISIBLE);
        // The intent is built at each click, so it reflects the editor's state at that moment.
        button.setOnClickListener(v -> open(screen, next.get()));
    }

    /** Opens a tool screen with what it edits in its extras; its result comes back to the editor with request TOOL. */
    public static void open(Activity editor, Intent tool) {
        editor.startActivityForResult(tool, TOOL);
    }

    /**
     * Hands the tool screen's change back to its editor: the screen's extras as it was opened
     * (what the editor put there, such as the page edited) with the change's extras over them.
     */
    public static void handBack(Activity tool, Intent change) {
        // A key in both takes the change's value: opened with PAGE 2 and handed TEXT, the result
        // holds both. The tool screen is left open.
        tool.setResult(Activity.RESULT_OK, new Intent(tool.getIntent()).putExtras(change));
    }

    /** The texts of a design's list (none when it has none). */
    public static String[] names(JSONArray list) {
        // A null list gives an empty array, not null.
        String[] names = new String[list == null ? 0 : list.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.optString(i);
        }
        return names;
    }

    /** The text screen of type with the design's page templates ("TEMPLATES", and their options comma-joined in "OPTIONS"). */
    public static Intent text(Activity screen, Class<?> type, JSONObject design) {
        return templates(design, new Intent(screen, type));
    }

    /** Puts the design's page templates in the intent: "TEMPLATES", and their options comma-joined in "OPTIONS". */
    public static Intent templates(JSONObject design, Intent intent) {
        JSONArray templates = design.optJSONArray("templates");
        // With no templates both extras are still put, as empty arrays. The arrays always have
        // equal length, so the text screen finds an option entry for every name.
        int count = templates == null ? 0 : templates.length();
        String[] names = new String[count];
        String[] options = new String[count];
        for (int i = 0; i < count; i++) {
            JSONObject template = templates.optJSONObject(i);
            names[i] = template.optString("name");
            options[i] = template.optString("options");
        }
        return intent.putExtra("TEMPLATES", names).putExtra("OPTIONS", options);
    }

    /**
     * The book as PreviewUploadTask's loaders read it: its pages of photos (empty frames left out),
     * the photos in page order each with its own upload name, their files, and pageCount (the pages
     * after the first).
     */
    public static JSONObject book(List<? extends List<String>> pages) throws JSONException {
        JSONArray pageList = new JSONArray();
        JSONArray photos = new JSONArray();
        JSONArray files = new JSONArray();
        for (List<String> page : pages) {
            JSONArray slots = new JSONArray();
            for (String path : page) {
                // A null path is an empty frame and is skipped, but its page still gets an entry,
                // so page indexes stay aligned.
                if (path != null) {
                    // Names number the photos across the whole book, not per page: pb_0000,
                    // pb_0001 and so on. The root locale keeps the digits ASCII.
                    JSONObject photo = new JSONObject().put("path", path).put("fileName", String.format(Locale.ROOT, "pb_%04d", photos.length()));
                    slots.put(photo);
                    photos.put(photo);
                    files.put(path);
                }
            }
            pageList.put(slots);
        }
        // pageCount counts the pages after the first, so three pages give 2 and an empty list
        // gives -1.
        return new JSONObject().put("pages", pageList).put("photos", photos).put("files", files).put("pageCount", pages.size() - 1);
    }

    /** The text boxes of each of count pages as the upload reads them ("texts"): the page's text box (JSON) if text gives one. */
    public static JSONArray texts(IntFunction<String> text, int count) throws JSONException {
        JSONArray pages = new JSONArray();
        for (int i = 0; i < count; i++) {
            // text is called twice for a page with text, so it must give the same JSON both times.
            // Each page gets an array of zero or one box.
            pages.put(text.apply(i) == null ? new JSONArray() : new JSONArray().put(new JSONObject(text.apply(i))));
        }
        return pages;
    }

    /** Saves the book as cart row savedId (0 adds one) of productType, named and coded by the design; answers the row's idx. */
    public static long save(Context context, long savedId, int productType, JSONObject design, JSONObject book) {
        ArchiveSession archive = new ArchiveSession(context);
        // The fifth field is always an empty string here.
        long idx = archive.saveCartItem(savedId, productType, design.optString("name"), design.optString("item_code"), "", book);
        archive.close();
        return idx;
    }
}
