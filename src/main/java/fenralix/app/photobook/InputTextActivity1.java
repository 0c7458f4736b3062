package fenralix.app.photobook;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.stream.MultiTypeHandler;
import color.ColorPickListener;
import fenralix.app.BaseActivity;
import fenralix.app.R;

/**
 * The text of a photo book page: the text and the colour picked for it, shown in the preview.
 */
public class InputTextActivity1 extends BaseActivity {

    public int textColor = Color.BLACK;
    public EditText inputText;
    public View colorPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_text1);
        inputText = findViewById(R.id.input_text);
        colorPreview = findViewById(R.id.color_preview);
        ColorPickListener picker = new MultiTypeHandler(this, 0);
        int[] buttons = {R.id.color_black, R.id.color_white, R.id.color_red};
        int[] colors = {Color.BLACK, Color.WHITE, Color.RED};
        for (int i = 0; i < buttons.length; i++) {
            int color = colors[i];
            findViewById(buttons[i]).setOnClickListener(v -> picker.setTextColor(color));
        }
    }
}
