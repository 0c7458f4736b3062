/*
 * Photo picker for the airo photo book. A tap goes through MultiTypeHandler type 0 to
 * handleImageClick, which toggles the photo in the selection. next runs ProductTask type 19. Each
 * time ask runs, the editor opens once no photo is pending and the selection fills every slot.
 */
package fenralix.app.airophotobook;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

import app.selection.PhotoSelectionCache;
import app.stream.MultiTypeHandler;
import fenralix.app.photoprint.SelectImageActivity;
import fenralix.app.photoprint.id.ProductTask;
import gallery.ImageClickListener;

/**
 * Picks the photos of an airo photo book; the photo picker of the airo photo book (MultiTypeHandler
 * type 0): a tap selects the photo or takes it out of the selection. Once the book's slots have
 * their photos, the book opens in its editor.
 */
public class AiroSelectImageActivity extends SelectImageActivity {

    public AiroSelectImageActivity() {
        // 0 is passed to the base constructor; tapListener hands the inherited tapType to its
        // handler.
        super(0);
    }

    @Override
    protected ImageClickListener tapListener() {
        return new MultiTypeHandler(this, tapType);
    }

    public static void handleImageClick(AiroSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }

    @Override
    protected void next() {
        new ProductTask(this, 19).execute();
    }

    @Override
    public void ask(DialogInterface.OnDismissListener listener) {
        super.ask(listener);
        // The slot count is the sum of every slot list's size. Lists of 2 and 3 slots need 5
        // selected photos, and more also passes.
        if (pendingCount == 0 && PhotoSelectionCache.selections.size() >= slotStates.stream().mapToInt(ArrayList::size).sum()) {
            // The picker's intent extras, such as the design, are forwarded so the editor reads
            // them as well.
            startActivity(new Intent(this, AiroPortraitEditActivity.class).putExtras(getIntent()));
        }
    }
}
