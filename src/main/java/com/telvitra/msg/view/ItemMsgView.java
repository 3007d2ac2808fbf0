/*
 * Builds one chat-list row that can show a right-aligned bubble with avatar and name, a
 * left-aligned bubble with avatar and name, or a centered line of system text. Every size is
 * computed from the width given to the constructor against a 720-unit reference. Callers choose
 * one presentation with showMy, showOther or showSystem, then fill it through the setters. The
 * send-error icons are toggled separately and do not change which presentation is visible. Until
 * one of the show methods is called, all three children are visible and stacked inside the
 * RelativeLayout.
 */
package com.telvitra.msg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.BattleFloatViewMgr;
import com.telvitra.battle.util.CommonUtil;

public class ItemMsgView extends RelativeLayout {
	/**
	 * These ids let RelativeLayout rules point at sibling views. Ids 1 and 3 are referenced only
	 * inside mLayoutMy, and ids 2 and 4 only inside mLayoutOther.
	 */
	private static final int ID_LAYOUT_USER_MY = 1;
	private static final int ID_LAYOUT_USER_OTHER = 2;
	
	private static final int ID_MSG_MY = 3;
	private static final int ID_MSG_OTHER = 4;
	
	private RelativeLayout mLayoutMy;
	
	private RelativeLayout mLayoutOther;
	
	private TextView mTextNameMy;
	private TextView mTextNameOther;
	
	private ImageView mImageAvatarMy;
	private ImageView mImageAvatarOther;
	
	private TextView mTextMsgMy;
	private TextView mTextMsgOther;
	
	private ImageView mImageErrorMy;
	private ImageView mImageErrorOther;
	
	private TextView mTextSystem;
	
	/**
	 * Stored here, but the constructor's layout math reads the parameter w directly.
	 */
	private int mWidth;
	
	/**
	 * Calls the private constructor for super(ctx), then builds the whole tree. Sizes are x * w /
	 * 720 in integer math, with the multiplication done first to keep precision. For example, the
	 * 78-unit avatar column is 78 * 1080 / 720 = 117 px when w = 1080, and 52 px when w = 480.
	 */
	public ItemMsgView(Context ctx,int w) {
		this(ctx);
		mWidth = w;
		
		LayoutParams layout_params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// With w = 720 this gives 15 px above and below the row.
		layout_params.topMargin = w * 15 / 720;
		layout_params.bottomMargin = w * 15 / 720;
		mLayoutMy = new RelativeLayout(ctx);
		mLayoutMy.setLayoutParams(layout_params);
		addView(mLayoutMy);
		
		LinearLayout layout_user_my = new LinearLayout(ctx);
		layout_user_my.setId(ID_LAYOUT_USER_MY);
		layout_user_my.setGravity(Gravity.CENTER_HORIZONTAL);
		// The column is as wide as the 78-unit avatar border, so the name below it gets the same
		// width and is ellipsized to fit.
		LayoutParams layout_user_params_my = new LayoutParams(78 * w / 720,LayoutParams.WRAP_CONTENT);
		layout_user_params_my.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout_user_params_my.rightMargin = 20 * w / 720;
		layout_user_my.setLayoutParams(layout_user_params_my);
		layout_user_my.setOrientation(LinearLayout.VERTICAL);
		mLayoutMy.addView(layout_user_my);
		
		RelativeLayout layout_avatar_my = new RelativeLayout(ctx);
		layout_user_my.addView(layout_avatar_my);
		
		ImageView image_boarder_my = new ImageView(ctx);
		RelativeLayout.LayoutParams boarder_params_my = new RelativeLayout.LayoutParams(78 * w / 720,78 * w / 720);
		image_boarder_my.setLayoutParams(boarder_params_my);
		image_boarder_my.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this,"/res/raw/image_avatar_boarder.png")));
		layout_avatar_my.addView(image_boarder_my);
		
		mImageAvatarMy = new ImageView(ctx);
		// The avatar is 76 units and centered inside the 78-unit border, so a 1-unit ring of the
		// border, (78 - 76) / 2, shows on each side. It is added after the border so it draws on
		// top.
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(76 * w /720,76 * w / 720);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mImageAvatarMy.setLayoutParams(imageParams);
		mImageAvatarMy.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this,"/res/raw/icon_default_76.png")));
		layout_avatar_my.addView(mImageAvatarMy);
		
		mTextNameMy = new TextView(ctx);
		mTextNameMy.setGravity(Gravity.CENTER);
		mTextNameMy.setSingleLine();
		mTextNameMy.setEllipsize(TruncateAt.END);
		mTextNameMy.setTextColor(Color.BLACK);
		// Size is 18 divided by getDensity(), times getDenZoom(). Because the unit is SP, the
		// system then scales it again by density and font scale.
		mTextNameMy.setTextSize(TypedValue.COMPLEX_UNIT_SP, ((18f / BattleFloatViewMgr.getDensity()) * BattleFloatViewMgr.getDenZoom()));
		layout_user_my.addView(mTextNameMy);
		
		mTextMsgMy = new TextView(ctx);
		mTextMsgMy.setId(ID_MSG_MY);
		mTextMsgMy.setBackgroundDrawable(CommonUtil.getNinePatchDrawable(this,"/res/raw/bg_msg_my.9.png"));
		LayoutParams layout_msg_my = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layout_msg_my.addRule(RelativeLayout.LEFT_OF,ID_LAYOUT_USER_MY);
		layout_msg_my.addRule(RelativeLayout.ALIGN_TOP,ID_LAYOUT_USER_MY);
		layout_msg_my.leftMargin = 20 * w / 720;
		layout_msg_my.rightMargin = 10 * w / 720;
		mTextMsgMy.setLayoutParams(layout_msg_my);
		// The widest row at w = 720 is 20 + 78 + 10 + 490 + 20 = 618 px of margins, column and
		// bubble, which stays inside 720.
		mTextMsgMy.setMaxWidth(490 * w / 720);
		mTextMsgMy.setPadding(20 * w / 720,30 * w / 720, 35 * w / 720,30 * w / 720);
		mTextMsgMy.setTextColor(0xff595757);
		mTextMsgMy.setTextSize(TypedValue.COMPLEX_UNIT_SP, ((28f / BattleFloatViewMgr.getDensity()) * BattleFloatViewMgr.getDenZoom()));
		mLayoutMy.addView(mTextMsgMy);
		
		RelativeLayout layout_error_my = new RelativeLayout(ctx);
		LayoutParams layout_error_params_my = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		layout_error_params_my.addRule(RelativeLayout.LEFT_OF,ID_MSG_MY);
		layout_error_params_my.addRule(RelativeLayout.ALIGN_TOP,ID_MSG_MY);
		layout_error_params_my.addRule(RelativeLayout.ALIGN_BOTTOM,ID_MSG_MY);
		layout_error_my.setLayoutParams(layout_error_params_my);
		mLayoutMy.addView(layout_error_my);
		
		mImageErrorMy = new ImageView(ctx);
		mImageErrorMy.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this,"/res/raw/image_send_error.png")));
		LayoutParams layout_image_error_params_my = new LayoutParams(44 * w / 720,44 * w /720);
		layout_image_error_params_my.addRule(RelativeLayout.CENTER_VERTICAL);
		layout_image_error_params_my.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mImageErrorMy.setLayoutParams(layout_image_error_params_my);
		// INVISIBLE rather than GONE, which matches hideMyError, so showing or hiding the icon
		// never changes the layout.
		mImageErrorMy.setVisibility(View.INVISIBLE);
		layout_error_my.addView(mImageErrorMy);
		
		mLayoutOther = new RelativeLayout(ctx);
		mLayoutOther.setLayoutParams(layout_params);
		addView(mLayoutOther);
		
		LinearLayout layout_user_other = new LinearLayout(ctx);
		layout_user_other.setId(ID_LAYOUT_USER_OTHER);
		layout_user_other.setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutParams layout_user_params_other = new LayoutParams(78 * w / 720,LayoutParams.WRAP_CONTENT);
		layout_user_params_other.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layout_user_params_other.leftMargin = 20 * w / 720;
		layout_user_other.setLayoutParams(layout_user_params_other);
		layout_user_other.setOrientation(LinearLayout.VERTICAL);
		mLayoutOther.addView(layout_user_other);
		
		RelativeLayout layout_avatar_other = new RelativeLayout(ctx);
		layout_user_other.addView(layout_avatar_other);
		
		ImageView image_boarder_other = new ImageView(ctx);
		RelativeLayout.LayoutParams boarder_params_other = new RelativeLayout.LayoutParams(78 * w / 720,78 * w / 720);
		image_boarder_other.setLayoutParams(boarder_params_other);
		image_boarder_other.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this,"/res/raw/image_avatar_boarder.png")));
		layout_avatar_other.addView(image_boarder_other);
		
		mImageAvatarOther = new ImageView(ctx);
		RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(76 * w /720,76 * w / 720);
		otherParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mImageAvatarOther.setLayoutParams(otherParams);
		mImageAvatarOther.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this,"/res/raw/icon_default_76.png")));
		layout_avatar_other.addView(mImageAvatarOther);
		
		mTextNameOther = new TextView(ctx);
		mTextNameOther.setGravity(Gravity.CENTER);
		mTextNameOther.setSingleLine();
		mTextNameOther.setEllipsize(TruncateAt.END);
		mTextNameOther.setTextColor(Color.BLACK);
		mTextNameOther.setTextSize(TypedValue.COMPLEX_UNIT_SP,((18f / BattleFloatViewMgr.getDensity()) * BattleFloatViewMgr.getDenZoom()));
		layout_user_other.addView(mTextNameOther);
		
		mTextMsgOther = new TextView(ctx);
		mTextMsgOther.setId(ID_MSG_OTHER);
		mTextMsgOther.setBackgroundDrawable(CommonUtil.getNinePatchDrawable(this,"/res/raw/bg_msg_other.9.png"));
		LayoutParams layout_msg_other = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layout_msg_other.addRule(RelativeLayout.RIGHT_OF,ID_LAYOUT_USER_OTHER);
		layout_msg_other.addRule(RelativeLayout.ALIGN_TOP,ID_LAYOUT_USER_OTHER);
		layout_msg_other.leftMargin = 10 * w / 720;
		layout_msg_other.rightMargin = 20 * w / 720;
		mTextMsgOther.setLayoutParams(layout_msg_other);
		mTextMsgOther.setMaxWidth(490 * w / 720);
		mTextMsgOther.setPadding(35 * w / 720,30 * w / 720, 20 * w / 720,30 * w / 720);
		mTextMsgOther.setTextColor(0xff595757);
		mTextMsgOther.setTextSize(TypedValue.COMPLEX_UNIT_SP, ((28f / BattleFloatViewMgr.getDensity()) * BattleFloatViewMgr.getDenZoom()));
		mLayoutOther.addView(mTextMsgOther);
		
		RelativeLayout layout_error_other = new RelativeLayout(ctx);
		LayoutParams layout_error_params_other = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		layout_error_params_other.addRule(RelativeLayout.RIGHT_OF,ID_MSG_OTHER);
		layout_error_params_other.addRule(RelativeLayout.ALIGN_TOP,ID_MSG_OTHER);
		layout_error_params_other.addRule(RelativeLayout.ALIGN_BOTTOM,ID_MSG_OTHER);
		layout_error_other.setLayoutParams(layout_error_params_other);
		mLayoutOther.addView(layout_error_other);
		
		mImageErrorOther = new ImageView(ctx);
		mImageErrorOther.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this,"/res/raw/image_send_error.png")));
		LayoutParams layout_image_error_params_other = new LayoutParams(44 * w / 720,44 * w /720);
		layout_image_error_params_other.addRule(RelativeLayout.CENTER_VERTICAL);
		layout_image_error_params_other.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mImageErrorOther.setLayoutParams(layout_image_error_params_other);
		mImageErrorOther.setVisibility(View.INVISIBLE);
		layout_error_other.addView(mImageErrorOther);
		
		
		mTextSystem = new TextView(ctx);
		// The system line has a fixed height of 70 units. Its text size is in raw pixels, not SP,
		// so with w = 1080 it is 36 px regardless of the user's font scale.
		RelativeLayout.LayoutParams textSystemParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,70 * w / 720);
		mTextSystem.setLayoutParams(textSystemParams);
		mTextSystem.setGravity(Gravity.CENTER);
		mTextSystem.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * w / 720);
		addView(mTextSystem);
	}
	
	private ItemMsgView(Context ctx) {
		super(ctx);
	}
	
	/**
	 * Exactly one of the three children stays visible. The other two are GONE rather than
	 * INVISIBLE, so they take no space and the row's height follows the shown one.
	 */
	public void showMy(){
		mLayoutMy.setVisibility(View.VISIBLE);
		mLayoutOther.setVisibility(View.GONE);
		mTextSystem.setVisibility(View.GONE);
	}
	
	public void showOther(){
		mLayoutOther.setVisibility(View.VISIBLE);
		mLayoutMy.setVisibility(View.GONE);
		mTextSystem.setVisibility(View.GONE);
	}
	
	public void showSystem(){
		mTextSystem.setVisibility(View.VISIBLE);
		mLayoutMy.setVisibility(View.GONE);
		mLayoutOther.setVisibility(View.GONE);
	}
	
	/**
	 * Only toggles the icon. On a row currently showing the other or system presentation, the icon
	 * appears only after showMy is called.
	 */
	public void showMyError(){
		mImageErrorMy.setVisibility(View.VISIBLE);
	}
	
	public void hideMyError(){
		mImageErrorMy.setVisibility(View.INVISIBLE);
	}
	
	public void showOtherError(){
		mImageErrorOther.setVisibility(View.VISIBLE);
	}
	
	public void hideOtherError(){
		mImageErrorOther.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * A null bitmap is ignored, so the avatar keeps whatever it last showed, starting with the
	 * default icon set in the constructor.
	 */
	public void setMyAvatar(Bitmap bm){
		if(bm != null){
			mImageAvatarMy.setBackgroundDrawable(new BitmapDrawable(bm));
		}
	}
	
	public void setOtherAvatar(Bitmap bm){
		if(bm != null){
			mImageAvatarOther.setBackgroundDrawable(new BitmapDrawable(bm));
		}
	}
	
	public void setMyMsg(String msg){
		mTextMsgMy.setText(msg);
	}
	
	public void setMyName(String name){
		mTextNameMy.setText(name);
	}
	
	public void setOtherMsg(String msg){
		mTextMsgOther.setText(msg);
	}
	
	public void setOtherName(String name){
		mTextNameOther.setText(name);
	}
	
	/**
	 * The string is parsed as HTML, so tags are rendered as styling. The bubble setters above set
	 * plain text without parsing it.
	 */
	public void setSystem(String system){
		mTextSystem.setText(Html.fromHtml(system));
	}
}
