package fenralix.app.newphotobook;

import android.os.Bundle;

import app.upload.MessageDialog;
import fenralix.app.BaseActivity;

/**
 * The photo-book setting ("SETTING" extra), loaded after its notice is closed.
 */
public class PhotoBookSettingActivity extends BaseActivity {

    public final Settings settings = new Settings();
    public int selectedSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageDialog dialog = new MessageDialog(this, "알림", "설정을 불러옵니다.");
        dialog.setOnDismissListener(new OnDismissDispatcher(new SettingHolder(this), 8));
        dialog.show();
    }

    public void load() {
        settings.value = getIntent().getIntExtra("SETTING", 0);
    }

    public static class Settings {
        public int value;
    }
}
