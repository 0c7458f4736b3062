/*
 * Stand-in for the Naver ID Login SDK's OAuthLoginDialogMng (com.naver.nid:naveridlogin-android-sdk
 * 4.x, not served): the progress dialog the SDK shows while signing in, released when it closes.
 */
package com.nhn.android.naverlogin.ui;

import android.app.ProgressDialog;
import android.content.Context;

import download.DismissDispatcher;

public class OAuthLoginDialogMng {
    public ProgressDialog a;

    public void showProgressDlg(Context context, String message) {
        a = new ProgressDialog(context);
        a.setMessage(message);
        a.setOnDismissListener(new DismissDispatcher(this, 0));
        a.show();
    }
}
