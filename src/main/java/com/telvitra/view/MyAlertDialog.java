/*
 * A Dialog that hands its title, message, custom view, buttons and key handling to a
 * MyAlertController, built with this dialog and its window. The setters only pass values to the
 * controller, and onCreate calls installContent on it. Key events go to the controller first and
 * reach the default Dialog handling only when the controller returns false. The constructor is
 * protected, so instances come from subclasses or this package.
 */
package com.telvitra.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.telvitra.cool.MyAlertController;

public class MyAlertDialog extends Dialog implements DialogInterface {

    private MyAlertController alertController;

    protected MyAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        // getWindow already returns the dialog's window here, so the controller holds it from
        // construction on.
        alertController = new MyAlertController(context, this, getWindow());
    }

    public Button getButton(int whichButton) {
        return alertController.getButton(whichButton);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets the window title and also the controller's title.
        super.setTitle(title);
        alertController.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        alertController.setMessage(message);
    }

    public void setView(View view) {
        alertController.setView(view);
    }

    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
        // The fourth argument is passed as null.
        alertController.setButton(whichButton, text, listener, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the superclass setup, when the dialog is first created.
        alertController.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (alertController.onKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (alertController.onKeyUp(keyCode, event))
            return true;
        return super.onKeyUp(keyCode, event);
    }
}
