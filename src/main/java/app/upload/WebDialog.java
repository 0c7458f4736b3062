/*
 * Serves two dialogs, chosen by constructor. The Context constructor makes kind 0, a message
 * dialog showing messageText with two buttons that act through DialogButtonListener on the
 * ExportHost behind resultMessage. The Activity and Message constructor makes kind 1, a tall,
 * non-cancelable dialog holding a WebView with a script bridge, a chrome handler and a close
 * listener; onCreate hands that WebView back through the Message. dismissWebView tears down a
 * WebView and closes its dialog.
 */
package app.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fenralix.app.R;
import fenralix.app.utils.BaseWebView;

public final class WebDialog extends Dialog {

    public Object messageText;
    public Object closeButton;
    public final int kind;
    public Object resultMessage;
    /**
     * Kind 1 holds the owning activity here, and kind 0's onCreate replaces it with its second
     * button, so its type depends on the kind.
     */
    public KeyEvent.Callback owner;
    /** Kind 1: the home screen's action for the page's paper estimate (a MainHomeAction). */
    public Object paperEstimateCallback;
    /** Kind 1: the file chooser callback of the page, while a chooser is open. */
    public Object fileChooserCallback;

    public WebDialog (final Context context) {
        super(context);
        this.kind = 0;
    }

    /**
     * Stops and blanks the page and clears its history, then detaches the WebView from its parent,
     * since a WebView should be out of the view tree before destroy. A null WebView skips all of
     * that, but the dialog is still dismissed if it is showing.
     */
    public static void dismissWebView (final WebView webView, final Dialog dialog) {
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.clearHistory();
            final ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }
            webView.destroy();
        }
        if (dialog.isShowing())
            dialog.dismiss();
    }

    
    /************************ Web 으로 이동했을 때 띄워지는 팝업 ***************************/

    public WebDialog (final Activity activity, final Message message) {
        super(activity);
        this.kind = 1;
        // resultMessage holds the window-creation Message here; its obj must be a
        // WebView.WebViewTransport, which onCreate fills.
        this.resultMessage = message;
        this.owner = activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Kind 0 ends here; messageText must be set before the dialog is first shown.
        if (this.kind == 0) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.setContentView(2131558605);
            this.owner = (Button) this.findViewById(2131362210);
            this.closeButton = (Button) this.findViewById(R.id.btn_ok);
            ((TextView) this.findViewById(R.id.text)).setText((String) this.messageText);
            ((Button) this.closeButton).setOnClickListener(new DialogButtonListener(this, 0));
            ((Button) this.owner).setOnClickListener(new DialogButtonListener(this, 1));
            return;
        }
        super.onCreate(savedInstanceState);
        // Neither back nor an outside touch closes this dialog, which leaves that to the close
        // button.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_web);
        WebView webView = (BaseWebView) this.findViewById(R.id.webV);
        ImageView close = this.findViewById(R.id.btn_close);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Scripts in the page reach the PaperEstimateBridge under the name javascriptAccessor.
        webView.addJavascriptInterface(new PaperEstimateBridge(this), "javascriptAccessor");
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient (new WebChromeHandler(this, 0));
        close.setOnClickListener (new WebCloseListener(0, this, webView));
        Window modalWindow = this.getWindow();
        if (modalWindow != null) {
            Display display = modalWindow.getWindowManager().getDefaultDisplay();         //화면 너비와 높이 가져오기
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // The dialog takes 80% of the display height, so a 2400 px display gives a 1920 px
            // tall dialog.
            int height = (int) (outMetrics.heightPixels * 0.8);      //이 부분에서 높이 조절
            modalWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
            modalWindow.setDimAmount(0.5f);
            modalWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        final Message message = (Message) this.resultMessage;
        final WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
        // Setting the transport's WebView and sending the message hands this WebView, already
        // fully configured, to the page that asked for a new window.
        transport.setWebView(webView);
        message.sendToTarget();
    }
}
