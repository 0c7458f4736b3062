/*
 * Extends the shared photo picker: its next step runs KidsBookActivityHolder with 27. After each
 * question it checks whether the book can be made, and if so it opens the maker with the same
 * extras.
 */
package fenralix.app.newphotobook;

import android.content.DialogInterface;
import android.content.Intent;

import fenralix.app.kidsgom.KidsBookActivityHolder;
import fenralix.app.photoprint.SelectImageActivity;

/**
 * Picks the photos of a photo book; once every slot has its photo the book is made.
 */
public class PhotoBookSelectImageActivity extends SelectImageActivity {

    @Override
    protected void next() {
        new KidsBookActivityHolder(this, 27).execute();
    }

    @Override
    public void ask(DialogInterface.OnDismissListener listener) {
        super.ask(listener);
        // Goes on only when nothing is pending and no page row has an unfilled slot, e.g. rows
        // [true, true] and [true] go on, but [true, false] does not.
        if (pendingCount == 0 && slotStates.stream().noneMatch(row -> row.contains(false))) {
            startActivity(new Intent(this, PhotoBookMakeProductActivity.class).putExtras(getIntent()));
            finish();
        }
    }
}
