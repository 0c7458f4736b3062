/*
 * Gives the list of book designs; each call builds a fresh list, so a caller may change it without
 * affecting later calls.
 */
package database;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import fenralix.app.dicabook.DicaBookItem;

/**
 * The book designs stored on the device.
 */
public final class DicaBookDatabase {

    private DicaBookDatabase() {
    }

    public static List<DicaBookItem> loadBooks(Context context, boolean all) {
        List<DicaBookItem> books = new ArrayList<>();
        // The list always holds exactly one default-built DicaBookItem.
        books.add(new DicaBookItem());
        return books;
    }
}
