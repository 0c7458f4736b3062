package app.selection;

import java.util.ArrayList;

import model.PhotoSelection;

/**
 * The photos picked for the product being made, shared by the picking screens.
 */
public final class PhotoSelectionCache {
    public static ArrayList<PhotoSelection> selections = new ArrayList<>();

    private PhotoSelectionCache() {
    }
}
