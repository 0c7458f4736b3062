/*
 * Coating option screen for photo cards. Tapping the coating name opens OptionDialogResult with
 * four choices, and DismissListener code 1 handles its dismissal. updateOption stores the chosen
 * coating as the screen's result. onNext(26) wires the pick screen with a limit of 17 photos, and
 * onPhotos forwards the photos and coating to PhotoCardMakeProductActivity.
 */
package fenralix.app.photocard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.upload.OptionDialogResult;
import fenralix.app.R;

/**
 * The coating of a photo card: tapping the coating opens its list, and the chosen coating is the
 * screen's result ("coating"). Next picks the cards' photos, one card a photo, and makes the set.
 */
public class PhotocardOptionActivity extends GoodsOptionActivity {

    /**
     * An index into the four choices given to the dialog; it starts at 0, the first choice.
     */
    public int coating;
    public ImageView coatingImage;
    public TextView coatingName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coating);
        coatingImage = findViewById(R.id.coating_image);
        coatingName = findViewById(R.id.coating_name);
        coatingName.setOnClickListener(v -> coatingPicker().show());
        onNext(26);
    }

    protected Dialog coatingPicker() {
        // The current coating is passed so the dialog opens on it.
        OptionDialogResult dialog = new OptionDialogResult(this, coating, "무광", "유광", "스파클", "프리즘");
        dialog.setOnDismissListener(new DismissListener(this, 1));
        return dialog;
    }

    public void updateOption() {
        // This only sets the result and leaves the screen open.
        setResult(RESULT_OK, new Intent().putExtra("coating", coating));
    }

    /** A set holds 17 cards at most (the upload's size 34, two sides a card). */
    @Override
    protected int photoCount() {
        return 17;
    }

    /** The screen that makes the set. */
    protected Intent make() {
        // Product 26 matches the type passed to onNext.
        return new Intent(this, PhotoCardMakeProductActivity.class).putExtra("Product", 26);
    }

    @Override
    protected void onPhotos(ArrayList<String> photos) {
        // PHOTOS travels as a String array, the form PhotoCardEditActivity reads with
        // getStringArrayExtra.
        startActivity(make().putExtra("PHOTOS", photos.toArray(new String[0])).putExtra("coating", coating));
    }
}
