package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import fenralix.app.R;
import fenralix.app.photoprint.PhotoData;

/**
 * Asks about one picked photo. "선택" leaves selected true, and the check box leaves applyToAll
 * (use the answer for the photos still waiting); cancel and Back leave selected false.
 */
public class ImageSelectEvent extends Dialog {

    public final PhotoData photo;
    public boolean selected;
    public boolean applyToAll;

    public ImageSelectEvent(Context context, PhotoData photo) {
        super(context);
        this.photo = photo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_select);
        ((TextView) findViewById(R.id.text)).setText(photo.path);
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            selected = true;
            applyToAll = ((CheckBox) findViewById(R.id.check_all)).isChecked();
            dismiss();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }
}
