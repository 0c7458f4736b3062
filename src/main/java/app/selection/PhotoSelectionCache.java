package app.selection;

import java.util.ArrayList;

import model.PhotoSelection;

/**
 * The photos chosen for the product being made, shared by the screens of one product.
 */
public final class PhotoSelectionCache {

    public static final ArrayList<PhotoSelection> items = new ArrayList<>();

    private PhotoSelectionCache() {
    }
}
