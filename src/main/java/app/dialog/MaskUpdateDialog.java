package app.dialog;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import mask.MaskDismissEvent;

/**
 * The mask design update, with the state of its download.
 */
public class MaskUpdateDialog extends MaskDismissEvent {
    public int downloadedCount;
    public float progress;
    public ArrayList files;
    public Handler handler;
    public Context context;

    public MaskUpdateDialog(Context context) {
        super(context);
    }
}
