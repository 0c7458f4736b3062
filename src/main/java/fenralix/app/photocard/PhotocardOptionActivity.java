package fenralix.app.photocard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.upload.OptionDialogResult;
import fenralix.app.BaseActivity;
import fenralix.app.R;

/**
 * The coating of a photo card: tapping the coating opens its list, and the chosen coating is the
 * screen's result ("coating").
 */
public class PhotocardOptionActivity extends BaseActivity {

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
    }

    protected Dialog coatingPicker() {
        OptionDialogResult dialog = new OptionDialogResult(this, coating, "무광", "유광", "스파클", "프리즘");
        dialog.setOnDismissListener(new DismissListener(this, 1));
        return dialog;
    }

    public void updateOption() {
        setResult(RESULT_OK, new Intent().putExtra("coating", coating));
    }
}
