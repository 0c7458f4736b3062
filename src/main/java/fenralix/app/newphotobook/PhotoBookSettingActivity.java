/*
 * Lists the paper names from SETTINGS as single-choice rows in a ListView built in code. An
 * opening notice is shown, and its dismiss reaches this screen through SettingHolder with 8. load
 * checks the row of the current SETTING. A tap returns the tapped position as SETTING with
 * RESULT_OK and closes.
 */
package fenralix.app.newphotobook;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.upload.MessageDialog;
import fenralix.app.BaseActivity;

/**
 * The photo-book setting: the paper ("SETTING", one of the papers named in "SETTINGS"), loaded
 * after its notice is closed and shown checked; a tap picks another, handed back as "SETTING".
 */
public class PhotoBookSettingActivity extends BaseActivity {

    public final Settings settings = new Settings();
    public int selectedSetting;
    public ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        list.setId(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Without SETTINGS the list is empty and nothing can be picked.
        String[] names = getIntent().hasExtra("SETTINGS") ? getIntent().getStringArrayExtra("SETTINGS") : new String[0];
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            selectedSetting = position;
            // Rows follow the order of SETTINGS, so the position is the paper index the editor
            // keeps.
            setResult(RESULT_OK, new Intent().putExtra("SETTING", position));
            finish();
        });
        setContentView(list);
        MessageDialog dialog = new MessageDialog(this, "알림", "설정을 불러옵니다.");
        dialog.setOnDismissListener(new OnDismissDispatcher(new SettingHolder(this), 8));
        dialog.show();
    }

    public void load() {
        // Row 0 is checked when SETTING is missing.
        settings.value = getIntent().getIntExtra("SETTING", 0);
        list.setItemChecked(settings.value, true);
    }

    public static class Settings {
        public int value;
    }
}
