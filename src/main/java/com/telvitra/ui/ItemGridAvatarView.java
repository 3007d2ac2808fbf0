/*
 * Builds one avatar cell for a grid, sized from the screen width on a 720-unit scale. It stacks
 * three centred images in the order they are added: the avatar picture, a decorative frame over
 * it, and a larger selection frame on top that stays hidden until showFrame. loadAvatar passes the
 * avatar's URL and this view to an AvatarLoadTask run through DisplayUtils.execute. The handler
 * and attached fields are package-visible, and onDetachedFromWindow sets attached to false.
 */
package com.telvitra.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvitra.TelviTra;
import com.telvitra.R;
import com.telvitra.util.DisplayUtils;

import unnamed.AvatarInfo;

public class ItemGridAvatarView extends RelativeLayout {
	ImageView avatar;
	private ImageView selectionFrame;
	Handler handler;
	boolean attached=true;
	private ItemGridAvatarView(Context context) {
		super(context);
	}
	public ItemGridAvatarView(Context context, Handler handler) {
		this(context);
		this.handler=handler;
		int screenw=TelviTra.getInstance().getScreenWidth();
		// Multiplying before dividing keeps integer precision: on a 1080px-wide screen,
		// 1080*20/720 gives 30px of padding above and below.
		setPadding(0, screenw*20/720, 0, screenw*20/720);
		avatar=new ImageView(context);
		// The avatar is a square of 118/720 of the screen width, for example 177px on a 1080px
		// screen.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(screenw*118/720, screenw*118/720);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		avatar.setLayoutParams(params);
		addView(avatar);
		
		ImageView frame=new ImageView(context);
		new RelativeLayout.LayoutParams(screenw*118/720, screenw*118/720).addRule(RelativeLayout.CENTER_IN_PARENT);
		// the frame shares the avatar's layout params
		frame.setLayoutParams(params);
		frame.setBackgroundResource(R.drawable.avatar_frame);
		addView(frame);
		
		selectionFrame=new ImageView(context);
		// The selection frame is 128/720 of the width (192px at 1080px), so it extends about 7px
		// past the avatar on each side and outlines it.
		params=new RelativeLayout.LayoutParams(screenw*128/720, screenw*128/720);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		selectionFrame.setLayoutParams(params);
		selectionFrame.setBackgroundResource(R.drawable.avatar_selected);
		addView(selectionFrame);
		// INVISIBLE rather than GONE keeps the frame's space in the layout, so showFrame and
		// hideFrame never change the cell's size.
		selectionFrame.setVisibility(View.INVISIBLE);
	}
	
	public void showFrame(){
		selectionFrame.setVisibility(View.VISIBLE);
	}
	
	public void loadAvatar(AvatarInfo avatarInfo){
		String imageUrl=avatarInfo.avatarUrl;
		DisplayUtils.execute(new AvatarLoadTask(this,imageUrl));
	}
	public void hideFrame(){
		selectionFrame.setVisibility(View.INVISIBLE);
	}
	@Override
	protected void onDetachedFromWindow() {
		attached=false;
		super.onDetachedFromWindow();
	}
	
}
