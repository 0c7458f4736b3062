package com.nhn.android.naverlogin.ui;

import android.app.Activity;
import android.widget.ProgressBar;

/**
 * Stands in for the Naver Login SDK's in-app sign-in browser (not served): only its progress bar
 * field, which WebChromeHandler type 1 sets. Sign-in itself is not rebuilt.
 */
public class OAuthLoginInAppBrowserActivity extends Activity {

    public ProgressBar f;
}
