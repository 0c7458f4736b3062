/*
 * Holds one side's photo list for ApparelEditActivity, which puts exactly one entry, possibly
 * null, into each.
 */
package fenralix.app.apparel;

import java.util.ArrayList;

import fenralix.app.photoprint.PhotoData;

/**
 * A page of the apparel editor; a null photo is an empty frame.
 */
public class ApparelPage {
    public final ArrayList<PhotoData> photos = new ArrayList<>();
}
