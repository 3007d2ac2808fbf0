package com.telvitra.common.base.activity;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog the base activities show while a request runs.
 */
class LoaderHelper {
    private final Context context;
    private ProgressDialog dialog;

    LoaderHelper(Context context) {
        this.context = context;
    }

    void show(String message) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
