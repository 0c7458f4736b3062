/*
 * Shop web page screen. With no "COPY" extra it loads the "URL" extra. With one, CopyTask receives
 * the saved item, a weak reference to the web view and an ArchiveSession callback, and builds the
 * page. File chooser results for request 100 go back to the page through filePathCallback.
 */
package fenralix.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import app.archive.ArchiveSession;
import app.download.CopyTask;
import app.upload.WebChromeHandler;
import download.DownloadStartListener;
import model.UploadItem;

/**
 * A web page of the shop ("URL" of the intent) in its own screen; or the copy of a saved HTML5
 * product ("COPY"), which CopyTask makes in the page.
 */
public class WebViewActivity extends BaseActivity {

    public WebView webView;
    public WebView popupWebView;
    public ViewGroup webContainer;
    /**
     * Set from outside when the page asks for a file; cleared once the result is delivered.
     */
    public ValueCallback<Uri[]> filePathCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webContainer = findViewById(R.id.web_container);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        // Chrome handler type 6 and download listener type 5 are this screen's cases.
        webView.setWebChromeClient(new WebChromeHandler(this, 6));
        webView.setDownloadListener(new DownloadStartListener(this, 5));
        UploadItem copy = (UploadItem) getIntent().getSerializableExtra("COPY");
        if (copy == null) {
            webView.loadUrl(getIntent().getStringExtra("URL"));
            // Returns, so a plain URL page never starts the copy task.
            return;
        }
        CopyTask task = new CopyTask();
        task.sourceUrls = copy;
        // A weak reference does not keep the web view alive if the screen is destroyed while the
        // task runs.
        task.payload = new WeakReference<>(webView);
        task.callback = new ArchiveSession(this);
        task.execute();
    }

    /** The page's file chooser (request 100). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && filePathCallback != null) {
            // A cancelled or empty pick delivers null, which tells the page that no file was
            // chosen.
            filePathCallback.onReceiveValue(resultCode == RESULT_OK && data != null && data.getData() != null
                    ? new Uri[]{data.getData()} : null);
            // Cleared so one chooser request is answered only once.
            filePathCallback = null;
        }
    }
}
