/*
 * Edits one text box for a photo book page. onCreate reads the box handed in as the "TEXT" extra
 * into the text field, the colour and the size label, and box() writes the same keys back, so a
 * box passes through this screen unchanged unless edited. Colour taps go through picker. Size taps
 * open a size dialog whose dismiss goes to a dispatcher holding this screen.
 */
package fenralix.app.photobook;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import app.stream.MultiTypeHandler;
import app.upload.ValueChangeEvent;
import color.ColorPickListener;
import fenralix.app.R;
import fenralix.app.newphotobook.OnDismissDispatcher;

/**
 * The text of a photo book page: the text and the colour picked for it, shown in the preview, and
 * its size: tapping the size opens the size picker. The text box handed back holds them.
 */
public class InputTextActivity1 extends InputTextActivity {

    /**
     * Read by box() for the red, green and blue it saves; alpha is not saved.
     */
    public int textColor = Color.BLACK;
    public EditText inputText;
    public View colorPreview;
    /**
     * Default 14, kept when the box handed in has no "fontSize".
     */
    public int textSize = 14;
    public TextView sizeLabel;
    public TextView preview;
    /** The screen the template dialogs show on: this one. */
    public InputTextActivity1 parent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = this;
        inputText = findViewById(R.id.input_text);
        colorPreview = findViewById(R.id.color_preview);
        // The three swatch buttons and the colour read from the box all go through this one
        // picker.
        ColorPickListener picker = new MultiTypeHandler(this, 0);
        int[] buttons = {R.id.color_black, R.id.color_white, R.id.color_red};
        int[] colors = {Color.BLACK, Color.WHITE, Color.RED};
        for (int i = 0; i < buttons.length; i++) {
            // Copied into a local on each pass so each lambda keeps its own colour, since i itself
            // can't be captured.
            int color = colors[i];
            findViewById(buttons[i]).setOnClickListener(v -> picker.setTextColor(color));
        }
        JSONObject text = box(getIntent().getStringExtra("TEXT"));
        inputText.setText(text.optString("text"));
        // Missing channels read as 0, so a box with no colour starts black: all three absent gives
        // Color.rgb(0, 0, 0).
        picker.setTextColor(Color.rgb(text.optInt("red"), text.optInt("green"), text.optInt("blue")));
        sizeLabel = findViewById(R.id.size_label);
        preview = findViewById(R.id.preview);
        textSize = text.optInt("fontSize", textSize);
        sizeLabel.setText(String.valueOf(textSize));
        sizeLabel.setOnClickListener(v -> {
            // The sizes offered are 10, 12, 14, 16 and 20; each tap makes a new dialog and a new
            // listener.
            ValueChangeEvent dialog = new ValueChangeEvent(this, 10, 12, 14, 16, 20);
            dialog.setOnDismissListener(sizeListener());
            dialog.show();
        });
    }

    /**
     * Adds to the parent's box the keys that onCreate reads; red text saves as red 255, green 0,
     * blue 0.
     */
    @Override
    protected JSONObject box() throws JSONException {
        return super.box().put("text", inputText.getText().toString()).put("red", Color.red(textColor))
                .put("green", Color.green(textColor)).put("blue", Color.blue(textColor)).put("fontSize", textSize);
    }

    @Override
    protected int layout() {
        return R.layout.activity_input_text1;
    }

    @Override
    protected DialogInterface.OnDismissListener templateListener() {
        return new OnDismissDispatcher(new InputText1Holder(this), 19);
    }

    protected DialogInterface.OnDismissListener sizeListener() {
        return new OnDismissDispatcher(new InputText1Holder(this), 20);
    }
}
