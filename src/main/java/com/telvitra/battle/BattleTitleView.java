/*
 * Builds the title bar used by the battle panels: a back icon at the left, a menu icon at the
 * right and a centered label, all over a light background. Each icon sits inside its own wrapper
 * RelativeLayout that is as tall as the bar. Touch listeners are attached to the wrappers rather
 * than to the icons. The right wrapper starts GONE and no method here makes it visible; callers
 * supply the click behavior through setBackBg and setMeunBg.
 */
package com.telvitra.battle;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.util.CommonUtil;

public class BattleTitleView extends RelativeLayout {

	private ImageView right;
	private ImageView left;
	private TextView center;


	/**
	 * Ids given to the child views; ID_LEFT and ID_RIGHT go on the icons, not on their wrappers.
	 */
	public static final int ID_LEFT = 0;
	public static final int ID_CENTER = 1;
	public static final int ID_RIGHT = 2;
	
	RelativeLayout rightLayout;
	RelativeLayout leftLayout;
	
	public BattleTitleView(Context context,int viewheight) {
		super(context);
		this.setBackgroundColor(0xfff8f8f8);
		// 图标外包一层RelativeLayout，便于扩大点击热区
		
		
		right = new ImageView(context);
		right.setId(ID_RIGHT);
		Bitmap bmMeun = CommonUtil
				.getBitmap(this, "/res/raw/title_meun_normal.png");
		// The menu icon size is scaled by the manager's density zoom; only the width is used, and
		// it sizes both wrappers.
		int meunWidth=(int) (bmMeun.getWidth() * BattleFloatViewMgr.getDenZoom());
		int meunHeight=(int) (bmMeun.getHeight() * BattleFloatViewMgr.getDenZoom());
		RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpRight.addRule(RelativeLayout.CENTER_VERTICAL);;
		right.setLayoutParams(lpRight);
		rightLayout=new RelativeLayout(context);
		
		// The wrapper width is the scaled icon width plus a fifth: 90 px gives 90 + 18 = 108 px.
		// Its height equals the bar height passed in.
		RelativeLayout.LayoutParams lprightLayout= new RelativeLayout.LayoutParams(
				meunWidth+(meunWidth/5),
				viewheight);
		lprightLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); 
		rightLayout.addView(right);
		rightLayout.setVisibility(View.GONE);
		this.addView(rightLayout,lprightLayout);
		
		leftLayout=new RelativeLayout(context);
		// The left wrapper is also sized from the menu bitmap, so both sides of the bar have the
		// same width.
		RelativeLayout.LayoutParams lpleftLayout= new RelativeLayout.LayoutParams(
				meunWidth+(meunWidth/5),
				viewheight);
		// No image is set on the left icon here; callers reach it through getLeftView.
		left = new ImageView(context);
		left.setId(ID_LEFT);
		Bitmap bmNormal = CommonUtil.getBitmap(this,
				"/res/raw/title_back_normal.png");
		
		int backWidth=(int) (bmNormal.getWidth() * BattleFloatViewMgr.getDenZoom());
		int backHeight=(int) (bmNormal.getHeight() * BattleFloatViewMgr.getDenZoom());
		RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lpLeft.addRule(RelativeLayout.CENTER_VERTICAL);
		lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		left.setLayoutParams(lpLeft);
		leftLayout.addView(left);

	
		this.addView(leftLayout,lpleftLayout);

		center = new TextView(context);
		center.setId(ID_CENTER);
		center.setTextColor(0xff00ccff);
		// The text size is 19 sp, so it follows the user's font scale rather than viewheight.
		center.setTextSize(TypedValue.COMPLEX_UNIT_SP,19f);
		RelativeLayout.LayoutParams lpCenter = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpCenter.addRule(CENTER_IN_PARENT);
		center.setLayoutParams(lpCenter);
		this.addView(center);
	}
	public ImageView getLeftView(){
		return left;
	}
	public ImageView getRightView(){
		return right;
	}
	public void setBackBg(OnTitleBtnTouchListener listen) {
		// The listener goes on the wrapper, so touches anywhere in its area react, not just
		// touches on the icon.
		leftLayout.setOnTouchListener(listen);
	}

	public void setMeunBg(OnTitleBtnTouchListener listen) {
		rightLayout.setOnTouchListener(listen);
	}

	public void setCenterText(String tag) {
		center.setText(tag);
	}
	/**
	 * 隐藏菜单图标
	 */
	public void hideMeunBG(){
		// Only the inner ImageView changes; rightLayout keeps its own visibility, which the
		// constructor sets to GONE and nothing in this class changes.
		right.setVisibility(View.GONE);
	}
	public void setMeunImg(Bitmap bp){
		right.setImageBitmap(bp);
	}
}
