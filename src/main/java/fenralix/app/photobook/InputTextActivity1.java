package fenralix.app.photobook;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import app.upload.ValueChangeEvent;
import fenralix.app.R;
import fenralix.app.newphotobook.OnDismissDispatcher;

/**
 * A text input screen with a text size: tapping the size opens the size picker.
 */
public class InputTextActivity1 extends InputTextActivity {

    public int textSize = 14;
    public TextView sizeLabel;
    public TextView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sizeLabel = findViewById(R.id.size_label);
        preview = findViewById(R.id.preview);
        sizeLabel.setOnClickListener(v -> {
            ValueChangeEvent dialog = new ValueChangeEvent(this, 10, 12, 14, 16, 20);
            dialog.setOnDismissListener(sizeListener());
            dialog.show();
        });
    }

    @Override
    protected DialogInterface.OnDismissListener templateListener() {
        return new OnDismissDispatcher(new InputText1Holder(this), 19);
    }

    protected DialogInterface.OnDismissListener sizeListener() {
        return new OnDismissDispatcher(new InputText1Holder(this), 20);
    }
}
