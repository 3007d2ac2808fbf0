/*
 * Swaps an ImageView between a normal and a pressed bitmap as a touch goes down, up or is
 * cancelled, and calls the subclass's handleClick only when the finger lifts inside the touched
 * view.
 */
package com.telvitra.battle;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public abstract class OnTitleBtnTouchListener implements View.OnTouchListener {
    private Bitmap	bmNormal;
    private Bitmap	bmPressed;
    private ImageView view;

    public OnTitleBtnTouchListener(ImageView view, Bitmap bmNormal, Bitmap bmPressed){
        this.bmNormal	= bmNormal;
        this.bmPressed	= bmPressed;
        this.view		= view;
        this.view.setImageBitmap(this.bmNormal);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                this.view.setImageBitmap(this.bmPressed);
                break;
            case MotionEvent.ACTION_UP:
                this.view.setImageBitmap(this.bmNormal);
                // Coordinates are relative to the touched view, so lifting after sliding off (for
                // example x = -5, or x equal to the width) restores the image but fires no click.
                if (event.getX() >= 0 && event.getX() < v.getWidth()
                        && event.getY() >= 0 && event.getY() < v.getHeight()) {
                    handleClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                this.view.setImageBitmap(this.bmNormal);
                break;
        }
        // Returning true consumes every event, which is what keeps the UP and CANCEL events
        // arriving after the DOWN.
        return true;
    }

    abstract void handleClick();
}
