/*
 * A dialog without a title bar that shows an animated spinner image and a message. The layout is
 * inflated and the spinner started in the constructor, so setMessage works as soon as the object
 * exists.
 */
package com.telvitra.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ProgressBarView extends Dialog {

    private Context context;
    private ImageView spinnerView;
    private TextView messageView;
    private View contentView;
    private AnimationDrawable spinnerAnimation;


    public ProgressBarView(Context context) {
        super(context, 2131361825);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
        startSpinner();
    }

    public void initViews() {
        LayoutInflater examLayoutInflater = this.getLayoutInflater();
        contentView = examLayoutInflater.inflate(2130903088, null);
        setContentView(contentView);

        spinnerView = (ImageView) findViewById(2131428208);
        messageView = (TextView) findViewById(2131428209);
    }

    public void setMessageRes(int resId) {
        setMessage(context.getResources().getString(resId));
    }

    /**
     * Passes to setMessageRes, which looks up the string and hands it to setMessage(String).
     */
    public void setMessage(int resId) {
        setMessageRes(resId);
    }

    /**
     * A null message is shown as empty text.
     */
    public void setMessage(String msgBuf) {
        String msg = "";
        if(msgBuf!=null){
            msg = msgBuf;
        }
        messageView.setText(msg);
    }

    /**
     * Returning false means the search key does not start a search while this dialog is shown.
     */
    @Override
    public boolean onSearchRequested() {
        return false;
    }

    /**
     * Sets the frame animation as the spinner's background. Stopping before starting makes start
     * take effect even if the animation was already running.
     */
    public void startSpinner() {
        spinnerView.setBackgroundResource(2130837951);
        spinnerAnimation = (AnimationDrawable) spinnerView.getBackground();
        if (spinnerAnimation != null) {
            spinnerAnimation.stop();
            spinnerAnimation.start();
        }
    }
}
