/*
 * Runs the sticker photo pick screen on top of the shared photo picker, registered under type 14.
 * Taps go straight to the inherited toggleSelection. When ask finds every slot filled, it builds a
 * StickerBook from the design JSON in the DESIGN_INFO extra and from the cached selections of this
 * group. It hands the book to StickerEditActivity through its static book field and closes itself.
 * Otherwise the inherited question runs.
 */
package fenralix.app.sticker;

import android.content.DialogInterface;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.selection.PhotoSelectionCache;
import fenralix.app.dicabook.DicaBookCell;
import fenralix.app.dicabook.DicaBookItem;
import fenralix.app.photoprint.SelectImageActivity;
import fenralix.app.photoprint.id.ProductTask;
import model.PhotoSelection;

/**
 * Picks the photos of a sticker of the design "DESIGN_INFO"; the photo picker of the sticker
 * (MultiTypeCallback type 14): a tap selects the photo or takes it out of the selection. Once
 * every photo frame is filled, the sticker book is made and its editor opens.
 */
public class StickerSelectImageActivity extends SelectImageActivity {

    public StickerSelectImageActivity() {
        super(14);
    }

    /**
     * Adds the photo at position to the selection or takes it out, through the inherited
     * toggleSelection.
     */
    public static void handleImageClick(StickerSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }

    @Override
    protected void next() {
        // Next hands over to a ProductTask of type 12 instead of building the book here.
        new ProductTask(this, 12).execute();
    }

    @Override
    public void ask(DialogInterface.OnDismissListener listener) {
        // Every row of slotStates must be free of FALSE, meaning every frame is filled. The
        // isEmpty check matters because noneMatch is true on an empty stream, so with no slots at
        // all a book would otherwise be made with no photos.
        if (!slotStates.isEmpty() && slotStates.stream().noneMatch(row -> row.contains(Boolean.FALSE))) {
            makeBook();
        } else {
            super.ask(listener);
        }
    }

    /** The sticker book of the design, of the product type group, with no photos yet. */
    static StickerBook bookOf(JSONObject design, int group) throws JSONException {
        StickerBook book = new StickerBook(group);
        // productCode and bookType both take the group number, so stickerProductInfo later writes
        // the group as the product code.
        book.productCode = book.bookType = group;
        book.designCodes.add(design.getString("code"));
        DicaBookItem sheet = new DicaBookItem();
        // optString does not throw on a missing key, unlike getString for code, so only the
        // design's code is required here.
        sheet.pageCode = design.optString("page_code");
        book.pages.add(sheet);
        DicaBookItem shape = new DicaBookItem();
        shape.shapeCode = design.optString("shape_code");
        shape.colorCode = design.optString("color_code");
        book.items.add(shape);
        book.background = design.optString("background");
        JSONArray icons = design.optJSONArray("icons");
        // The null test in the loop condition lets a design without an icons array give a book
        // with no icons.
        for (int i = 0; icons != null && i < icons.length(); i++) {
            book.icons.add(icons.getString(i));
        }
        return book;
    }

    /** Makes the book of the design with the photos picked, in their frames' order, and opens its editor. */
    void makeBook() {
        try {
            JSONObject design = new JSONObject(getIntent().getStringExtra("DESIGN_INFO"));
            // selectionGroup comes from the base picker; the same number becomes the book's
            // product code and filters the cached selections below.
            StickerBook book = bookOf(design, selectionGroup);
            // Cells follow the order of PhotoSelectionCache.selections and keep only this screen's
            // group, so selections made by other pickers in the shared cache are left out.
            for (PhotoSelection selection : PhotoSelectionCache.selections) {
                if (selection.group == selectionGroup) {
                    DicaBookCell cell = new DicaBookCell();
                    cell.path = selection.path;
                    book.cells.add(cell);
                }
            }
            // The book travels through a static field, not the intent, so it must be set before
            // startActivity; finish then takes the picker off the back stack.
            StickerEditActivity.book = book;
            startActivity(new Intent(this, StickerEditActivity.class).putExtra("DESIGN_INFO", design.toString()));
            finish();
        } catch (JSONException e) {
            // A design string that is not valid JSON or lacks code ends the screen with an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
