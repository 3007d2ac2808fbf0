/*
 * Dialog that hands its content to a MyAlertController tied to its own window. Setters forward to
 * the controller, onCreate installs the content, and key events go to the controller's scroll view
 * before normal dialog handling.
 */
package com.telvitra.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class MyAlertDialog extends Dialog implements DialogInterface {
    private MyAlertController controller;

    protected MyAlertDialog(Context context, int theme) {
        super(context, theme);
        // The window already exists in the constructor, so the controller can hold it before
        // onCreate.
        this.controller = new MyAlertController(context, this, getWindow());
    }

    public Button getButton(int whichButton) {
        return this.controller.getButton(whichButton);
    }

    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
        // A null Message makes the controller wrap the listener itself.
        this.controller.setButton(whichButton, text, listener, null);
    }

    public void setView(View view) {
        this.controller.setView(view);
    }

    public void setMessage(CharSequence message) {
        this.controller.setMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is built from whatever the setters stored before this point.
        this.controller.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.controller.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.controller.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets both the window title and the controller's title view.
        super.setTitle(title);
        this.controller.setTitle(title);
    }
}
