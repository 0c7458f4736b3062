/*
 * A task that does no background work and acts only in onPostExecute on the main thread, choosing
 * by kind which screen step to take. Product screens are told they loaded, and a select screen is
 * asked about its next photo with a listener carrying the next kind. Cart dialogs are shown with
 * their dismissal sent to a listener of another kind. The activity must be of the class each kind
 * casts it to, and kinds not in the switch do nothing.
 */
package fenralix.app.kidsgom;

import android.app.Activity;
import android.os.AsyncTask;

import app.upload.CartSavedDialog;
import app.upload.MessageDialog;
import app.upload.MoveToCartDialog;
import fenralix.app.ProductActivity;
import fenralix.app.newphotobook.OnDismissDispatcher;
import fenralix.app.photoprint.SelectImageActivity;
import fenralix.app.dicabook.DicaBookDismissListener;

/**
 * The work of the kids-book family of screens, by kind: 0 loads a product screen, 1 makes the
 * kids book (both then let the screen go on), 2, 6, 13 and 20 ask about the next waiting photo
 * of the long-sticker, metal-frame, calendar, S8 calendar and photo-book select screens (27), 7
 * and 9 end the save of the metal frame and the mug cup, 8 the save of the photo frame.
 */
public class KidsBookActivityHolder extends AsyncTask<Void, Void, Void> {

    public final Activity activity;
    public final int kind;

    public KidsBookActivityHolder(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        switch (kind) {
            case 0:
                ((ProductActivity) activity).loaded();
                break;
            case 1:
                // productType 0 means the make screen has no product info: a notice is shown, and
                // its dismissal goes to DialogDismissHandler kind 1 with a
                // KidsBookMakeProductHolder. Any other type goes on as loaded.
                if (((KidsBookMakeProductActivity) activity).productInfo.productType == 0) {
                    MessageDialog dialog = new MessageDialog(activity, "알림", "상품 정보가 없습니다.");
                    dialog.setOnDismissListener(new DialogDismissHandler(new KidsBookMakeProductHolder(activity), 1));
                    dialog.show();
                } else {
                    ((ProductActivity) activity).loaded();
                }
                break;
            case 2:
                ((SelectImageActivity) activity).ask(new DialogDismissHandler(this, 6));
                break;
            case 6:
                ((SelectImageActivity) activity).ask(new DialogDismissHandler(this, 8));
                break;
            case 13:
                ((SelectImageActivity) activity).ask(new DialogDismissHandler(this, 18));
                break;
            case 20:
                ((SelectImageActivity) activity).ask(new DialogDismissHandler(this, 24));
                break;
            case 27:
                ((SelectImageActivity) activity).ask(new OnDismissDispatcher(this, 7));
                break;
            // Shows the cart-saved dialog; its dismissal goes to OnDismissDispatcher kind 9.
            case 8: {
                CartSavedDialog dialog = new CartSavedDialog(activity);
                dialog.setOnDismissListener(new OnDismissDispatcher(this, 9));
                dialog.show();
                break;
            }
            // Started by the kids-book editor after a save, this offers the cart; its dismissal
            // goes to DicaBookDismissListener kind 29.
            case 30: {
                MoveToCartDialog saved = new MoveToCartDialog(activity);
                saved.setOnDismissListener(new DicaBookDismissListener(this, 29));
                saved.show();
                break;
            }
            case 7:
            // 7 and 9 share one dialog and pass their own kind on, so the listener can tell them
            // apart.
            case 9: {
                MoveToCartDialog dialog = new MoveToCartDialog(activity);
                dialog.setOnDismissListener(new DialogDismissHandler(this, kind));
                dialog.show();
                break;
            }
        }
    }
}
