package fenralix.app;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The question list screen: the user's inquiries as a web page.
 */
public class QuestionListActivity extends BaseActivity {

    public WebView popupWebView;
    public ViewGroup webContainer;
}
