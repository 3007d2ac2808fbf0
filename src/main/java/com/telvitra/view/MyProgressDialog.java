package com.telvitra.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Progress dialog of LoadingDialogHelper (spinner or horizontal bar, optional negative button).
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }

    /** ProgressDialog.STYLE_SPINNER or STYLE_HORIZONTAL. */
    public void applyProgressStyle(int style) {
        setProgressStyle(style);
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setIndeterminateMode(boolean indeterminate) {
        setIndeterminate(indeterminate);
    }

    public void setMaxValue(int max) {
        setMax(max);
    }

    public void setProgressValue(int value) {
        setProgress(value);
    }

    public void addDialogButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(which, text, listener);
    }

    public Button getDialogButton(int which) {
        return getButton(which);
    }
}
