/*
 * Wraps a single MyProgressDialog that show creates on demand and keeps reusing until dismiss
 * drops it, so settings made through the setters take effect on the next show call. The message is
 * passed through ColorText and rendered as HTML. The spinner style gives an indeterminate dialog
 * and any other style a bar with a maximum of 100. updateProgress reaches the dialog only while
 * one exists, and every access to the dialog reference happens under the lock object.
 */
package com.telvitra.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;

import com.telvitra.R;
import com.telvitra.cool.ColorText;

public class LoadingDialogHelper {

    /**
     * Null until the first show and again after dismiss. A non-null value is reused, so a later
     * show with another context keeps the dialog built from the first context.
     */
    private MyProgressDialog progressDialog = null;
    private int progressStyle = ProgressDialog.STYLE_SPINNER;
    private int buttonVisibility = View.VISIBLE;
    /**
     * Guards creating, showing, updating and clearing the dialog.
     */
    private Object lock = new byte[0];
    private boolean cancelable = false;
    private DialogInterface.OnCancelListener cancelListener = null;

    public void setProgressStyle(int progressStyle) {
        this.progressStyle = progressStyle;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Calls before show or after dismiss are dropped silently. With a non-spinner style the value
     * is read against the maximum of 100, so 40 fills the bar to 40 of 100.
     */
    public synchronized void updateProgress(int progress) {
        synchronized (lock) {
            if (progressDialog != null) {
                progressDialog.setProgressValue(progress);
            }
        }
    }

    /**
     * A null message returns before anything is created or shown. A title resource id of 0 or less
     * leaves the dialog's current title as it is.
     */
    public void show(final Context context, int titleRes, String msgInfo) {
        if (msgInfo == null) {
            return;
        }
        String msgInfoHtml = ColorText.toColoredHtml(msgInfo, ColorText.Color.MyColor);
        synchronized (lock) {
            if (progressDialog == null) {
                progressDialog = new MyProgressDialog(context);
            }
            progressDialog.applyProgressStyle(progressStyle);
            if (titleRes > 0) {
                progressDialog.setTitle(context.getText(titleRes));
            }
            if (msgInfoHtml != null) {
                progressDialog.setMessageText(Html.fromHtml(msgInfoHtml));
            }
            if (progressStyle == ProgressDialog.STYLE_SPINNER) {
                progressDialog.setIndeterminateMode(true);
            } else {
                progressDialog.setIndeterminateMode(false);
                progressDialog.setMaxValue(100);
            }
            progressDialog.setCancelable(cancelable);
            if (cancelable) {
                progressDialog.setOnCancelListener(cancelListener);
                cancelListener = null;
                if (cancelListener != null && buttonVisibility != View.GONE) {
                    progressDialog.addDialogButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.btn_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    dialog.dismiss();
                                }
                            });
                }
            }
            progressDialog.show();
            progressDialog.getDialogButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(buttonVisibility);
        }
    }

    public void dismiss() {
        synchronized (lock) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so the next show builds a fresh dialog
            // from the context it is given.
            progressDialog = null;
        }
    }
}
