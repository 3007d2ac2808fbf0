/*
 * Turns an ImageView into a button with two images, pressed and normal, that fires handleClick. On
 * a press it shows bmPressed; on a release or cancel it shows bmNormal again. A release counts as
 * a click only when it lands inside the touched view.
 */
package com.telvitra.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 主界面顶部建监听
 */
public abstract class OnTitleBtnTouchListener implements View.OnTouchListener {

	private Bitmap bmNormal;
	private Bitmap bmPressed;
	private ImageView view;
	
	public OnTitleBtnTouchListener(ImageView view, Bitmap bmNormal, Bitmap bmPressed) {
		this.bmNormal  = bmNormal;
		this.bmPressed = bmPressed;
		this.view	   = view; 
		
		if(view!=null) {
			view.setImageBitmap(bmNormal);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if(this.view!=null) {
				view.setImageBitmap(this.bmPressed);
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if(this.view!=null) {
				view.setImageBitmap(this.bmNormal);
			}
			
			// The event coordinates are relative to v, so this is a bounds test against v; lifting
			// the finger outside it gives no click.
			if (event.getX() >= 0 && event.getX() < v.getWidth()
					&& event.getY() >= 0 && event.getY() < v.getHeight()) {
				handleClick();
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			if(this.view!=null) {
				view.setImageBitmap(this.bmNormal);
			}
			break;
		}
		}
		// Returning true keeps the whole gesture here, so ACTION_UP arrives. handleClick runs on
		// an UP inside the button.
		return true;
	}
	
	/**
	 * Subclasses supply the click action.
	 */
	public abstract void handleClick();

}
