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
			
			handleClick();
			break;
		}
		}
		// Returning true keeps the whole gesture here, so ACTION_UP arrives. handleClick runs on
		// every UP, wherever the finger is lifted.
		return true;
	}
	
	public abstract void handleClick();

}
