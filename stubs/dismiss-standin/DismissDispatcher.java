package download;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebBackForwardList;

import app.dialog.MaskUpdateDialog;
import app.download.BitmapUtil;
import app.download.DrawableLoadTask;
import app.selection.PhotoSelectionCache;
import app.upload.ConfirmDialog;
import app.upload.WebChromeHandler;
import fenralix.app.CartActivity;
import fenralix.app.MainHomeActivity;
import fenralix.app.NameStickerViewHolder;
import fenralix.app.mask.MaskSelectImageActivity;

/**
 * Stands in for src/main/java/download/DismissDispatcher.java until that file joins the build
 * (issue 14): the home screen's cases 4 and 5 and the mask update's case 6, copied from it
 * unchanged. It sits outside a download/ folder because pom.xml's exclude of the real file would
 * match it there. Delete this file when the real one is built (javac then reports a duplicate
 * class).
 */
public final class DismissDispatcher implements DialogInterface.OnDismissListener{
    public final Object target;
    public final int type;

    public DismissDispatcher(Object o, int type){
        this.type = type;
        this.target = o;
    }

    @Override
    public final void onDismiss(DialogInterface dialog){
        switch (type) {
            case 4:
            {
                ConfirmDialog r = (ConfirmDialog) dialog;
                if (r.confirmed) {
                    MainHomeActivity main = (MainHomeActivity) target;
                    if (main.returnToCart) {
                        main.startActivity(new Intent(main, CartActivity.class));
                        // Both flags are cleared after the cart launch, so the next confirmation
                        // takes the web history path.
                        main.returnToCart = false;
                        main.fromCart = false;
                        main.overridePendingTransition(0, 0);
                    } else {
                        WebBackForwardList webList = main.webView.copyBackForwardList();
                        // This goes back to history entry 1, not to the first entry. For example,
                        // at index 4 it steps back 3 entries. At index 0 or 1 it switches to tab 1
                        // instead.
                        if (webList.getCurrentIndex() > 1) {
                            main.webView.goBackOrForward(-(webList.getCurrentIndex() - 1));
                        } else {
                            main.showTab(1);
                        }
                    }
                }
            }
            break;
            case 5:
            {
                MainHomeActivity m = (MainHomeActivity) ((WebChromeHandler) target).target;
                // Either way childDialog ends up null, so the reference to the closed dialog is
                // released.
                if(m.childDialog != null) {
                    m.childDialog = null;
                }
            }
            break;
            case 6:
            {
                //mask registration
                if (((MaskUpdateDialog) dialog).completed) {
                    DrawableLoadTask pcl = (DrawableLoadTask) target;
                    NameStickerViewHolder s33 = (NameStickerViewHolder)(pcl.owner);
                    // Both local versions are stored only on confirmation, before the selection
                    // screen starts.
                    BitmapUtil.saveLocalVersion(s33.activity, "mask_config_local_version", pcl.configVersion);
                    BitmapUtil.saveLocalVersion(s33.activity, "mask_layout_local_version", pcl.layoutVersion);
                    MainHomeActivity m = s33.activity;
                    Intent intent = new Intent(m, MaskSelectImageActivity.class);
                    intent.putExtra("ProductCode", (String) pcl.target);
                    s33.activity.startActivity(intent);
                    // startActivity only queues the launch, so the new screen is created after
                    // this method returns and sees the cleared selection cache.
                    PhotoSelectionCache.selections.clear();
                }
            }
            break;
        }
    }
}
