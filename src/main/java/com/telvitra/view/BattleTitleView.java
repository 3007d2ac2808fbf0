/*
 * Builds a title bar entirely in code: a back image on the left, a centered title, and a right
 * group holding a level badge, an underlined text button and an avatar. Most sizes scale
 * screenwidth against a 720-pixel reference width. The right group starts GONE, the setRightText
 * variants reveal it and hideRightBtn hides it again. Touch listeners go on the left and right
 * container layouts rather than on their child views.
 */
package com.telvitra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.util.CommonUtil;

public class BattleTitleView extends RelativeLayout {
	private TextView rightTxt, rightTxtLevel;
	private TextView rightImg;
	RelativeLayout rightLayout, leftLayout;
	private ImageView left;
	private TextView center;
	public static final int ID_LEFT = 0;
	public static final int ID_CENTER = 1;
	public static final int ID_RIGHT = 2;

	public BattleTitleView(Context context, int screenwidth, int viewheight) {
		super(context);
		// Fully transparent, since 0x0 has zero alpha.
		setBackgroundColor(0x0);

		// 等级区域
		rightTxtLevel = new TextView(context);
		// The ID_RIGHT id is the anchor of rightTxt's LEFT_OF rule, which keeps the text just left
		// of the badge.
		rightTxtLevel.setId(ID_RIGHT);
		// Integer scaling truncates; at a width of 1080 this gives 1080*28/720 = 42 px.
		rightTxtLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenwidth * 28 / 720);
		rightTxtLevel.setTextColor(Color.WHITE);
		rightTxtLevel.setGravity(Gravity.CENTER_VERTICAL);
		rightTxtLevel.setId(ID_RIGHT);
		LayoutParams lpRightLevel = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpRightLevel.addRule(RelativeLayout.CENTER_VERTICAL);
		lpRightLevel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightTxtLevel.setLayoutParams(lpRightLevel);
		rightTxtLevel.setBackgroundDrawable(CommonUtil.getNinePatchDrawable(this,
				"/res/raw/bg_title_level.9.png"));
		// INVISIBLE still takes up layout space, so the text stays positioned left of the hidden
		// badge.
		rightTxtLevel.setVisibility(View.INVISIBLE);

		// 右边文本按钮
		rightTxt = new TextView(context);
		rightTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenwidth * 38 / 720);
		rightTxt.setTextColor(Color.BLACK);
		rightTxt.setGravity(Gravity.CENTER_VERTICAL);

		// rightImg's LEFT_OF rule refers to id 2000, so from right to left the order is badge,
		// text, avatar.
		rightTxt.setId(2000);
		LayoutParams lpRight = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		lpRight.addRule(RelativeLayout.LEFT_OF, ID_RIGHT);
		lpRight.rightMargin = 8;
		lpRight.addRule(RelativeLayout.CENTER_VERTICAL);
		rightTxt.setLayoutParams(lpRight);

		// 右边头像
		rightImg = new TextView(context);
		rightImg.setId(3000);
		rightImg.setGravity(Gravity.CENTER_VERTICAL);
		// A square whose side is 48/720 of the screen width, which is 72 px at a width of 1080.
		RelativeLayout.LayoutParams lprightImg = new RelativeLayout.LayoutParams(
				screenwidth * 48 / 720,
				screenwidth * 48 / 720);
		lprightImg.addRule(RelativeLayout.LEFT_OF, 2000);
		lprightImg.rightMargin = 4;
		lprightImg.addRule(RelativeLayout.CENTER_VERTICAL);
		rightImg.setLayoutParams(lprightImg);
		rightImg.setVisibility(View.INVISIBLE);

		// 添加到rightLayout
		rightLayout = new RelativeLayout(context);
		LayoutParams lprightLayout = new LayoutParams(
				LayoutParams.WRAP_CONTENT, viewheight);
		lprightLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLayout.setPadding(0, 0, screenwidth * 30 / 720, 0);
		// The whole right group stays hidden until one of the setRightText methods runs.
		rightLayout.setVisibility(View.GONE);
		rightLayout.addView(rightTxtLevel);
		rightLayout.addView(rightTxt);
		rightLayout.addView(rightImg);
		addView(rightLayout, lprightLayout);

		// 左边区域
		leftLayout = new RelativeLayout(context);
		LayoutParams lpleftLayout = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		left = new ImageView(context);
		left.setId(ID_LEFT);
		Bitmap bmNormal = CommonUtil.getBitmap(
				this, "/res/raw/title_back_normal.png");
		// The back image width is the bitmap width scaled by screenwidth/720; multiplying first
		// keeps precision, so a 60 px bitmap at 1080 gives 90 px.
		LayoutParams lpLeft = new LayoutParams(
				bmNormal.getWidth() * screenwidth / 720,
				LayoutParams.MATCH_PARENT);
		lpLeft.leftMargin = screenwidth * 30 / 720;
		lpLeft.addRule(RelativeLayout.CENTER_VERTICAL);
		lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		left.setLayoutParams(lpLeft);
		leftLayout.addView(left);
		addView(leftLayout, lpleftLayout);

		// 中间文字
		center = new TextView(context);
		center.setId(ID_CENTER);
		center.setTextColor(0xff00ccff);
		// Unlike the other text, the title uses a fixed 19 sp size and is not scaled to the screen
		// width.
		center.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		LayoutParams lpCenter = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpCenter.addRule(RelativeLayout.CENTER_IN_PARENT);
		center.setLayoutParams(lpCenter);
		addView(center);
	}

	public void setBackgroundColor1(int color) {
		this.setBackgroundColor(color);
	}

	public ImageView getLeftView() {
		return left;
	}

	public void setRightBtnListener(OnTitleBtnTouchListener rightBtnListener) {
		// Putting the listener on the container makes the whole right area, padding included,
		// respond to touches.
		rightLayout.setOnTouchListener(rightBtnListener);
	}

	public void setLeftBtnListener(OnTitleBtnTouchListener leftBtnListener) {
		leftLayout.setOnTouchListener(leftBtnListener);
	}

	public void setCenterText(String str) {
		// The title is made VISIBLE when its text is set.
		center.setVisibility(View.VISIBLE);
		center.setText(str);
	}

	public void setRightText(String str) {
		SpannableString content = new SpannableString(str);
		// The underline spans the full string; an empty string gives an empty span.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		rightTxt.setText(content);
		// Text-only mode removes the avatar but leaves the level badge's visibility unchanged.
		rightImg.setVisibility(View.GONE);
		rightLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右边头像、文本和等级
	 */
	public void setRightText(Bitmap bmp, String str, int level) {
		rightImg.setBackgroundDrawable(new BitmapDrawable(bmp));
		rightImg.setVisibility(View.VISIBLE);
		rightTxtLevel.setVisibility(View.VISIBLE);
		rightLayout.setVisibility(View.VISIBLE);
		// rightTxt changes from its initial black here, and the other setRightText methods never
		// restore that colour.
		rightTxt.setTextColor(0xfff4db11);
		rightTxt.setText(str);
		// The level is padded with spaces, so level 5 shows as " LV5 ".
		rightTxtLevel.setText(" LV" + level + " ");
		// Clears any right-button listener, so after this call the right area no longer reacts to
		// touches.
		rightLayout.setOnTouchListener(null);
	}

	/**
	 * 设置右边文本和等级
	 */
	public void setRightText(String str, int level) {
		// Changes only the text, not visibility, so nothing appears if the right group is still
		// GONE.
		rightTxt.setText(str);
		rightTxtLevel.setText(" LV" + level + " ");
	}

	public void hideRightBtn() {
		rightLayout.setVisibility(View.GONE);
	}

}
