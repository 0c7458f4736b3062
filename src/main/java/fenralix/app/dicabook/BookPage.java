package fenralix.app.dicabook;

import java.util.ArrayList;

import fenralix.app.photoprint.PhotoData;

/**
 * A page of the dicabook editor; a null photo is an empty frame.
 */
public class BookPage {
    public final ArrayList<PhotoData> photos = new ArrayList<>();
}
