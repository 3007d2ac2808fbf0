package com.telvitra.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Chrome client of the old web pages: page titles and file choosing for upload forms. */
public class MyWebChromeClient extends WebChromeClient {
    public static final int REQUEST_FILE = 1000;
    private final Activity activity;
    private ValueCallback<Uri[]> pending;

    public MyWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        pending = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_FILE);
        return true;
    }

    /** Passes the chosen file back to the page; true when the result was this client's. */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE || pending == null) {
            return false;
        }
        Uri uri = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
        pending.onReceiveValue(uri == null ? null : new Uri[]{uri});
        pending = null;
        return true;
    }
}
