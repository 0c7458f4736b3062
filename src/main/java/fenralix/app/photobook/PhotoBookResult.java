package fenralix.app.photobook;

import android.content.Context;

import app.upload.ConfirmDialog;

/**
 * Asks whether to download the cover's theme; "예" leaves confirmed true.
 */
public class PhotoBookResult extends ConfirmDialog {

    public PhotoBookResult(Context context) {
        super(context, "테마를 다운로드할까요?", "예", "아니오");
    }
}
