/*
 * Asks about one picked photo, showing its path, and reports the answer through public fields that
 * the caller reads after the dialog closes.
 */
package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import fenralix.app.R;
import fenralix.app.photoprint.PhotoData;

/**
 * Asks whether to use one picked photo: "확인" leaves selected true, and the box applies the same
 * answer to the photos still to come. changed tells that the photo replaces one already placed.
 */
public class ImageSelectEvent extends Dialog {
    public final PhotoData photo;
    /**
     * Both start false, so closing with Back leaves the photo unselected and applyToAll off.
     */
    public boolean selected;
    public boolean applyToAll;
    /**
     * Never set by this dialog itself.
     */
    public boolean changed;

    public ImageSelectEvent(Context context, PhotoData photo) {
        super(context);
        this.photo = photo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_select);
        ((TextView) findViewById(R.id.text)).setText("이 사진을 사용할까요?\n" + photo.path);
        CheckBox all = findViewById(R.id.check_all);
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            selected = true;
            // Both buttons record the box, so the answer carried over to later photos can be a no
            // as well as a yes.
            applyToAll = all.isChecked();
            dismiss();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            applyToAll = all.isChecked();
            dismiss();
        });
    }
}
