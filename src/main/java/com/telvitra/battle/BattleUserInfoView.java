/*
 * Builds a full-window profile panel in code: a title bar with a back button, the user's avatar,
 * the name and password passed in, and a short note beneath. Every size is scaled by mDenZoom, the
 * screen density divided by 2.0, so numbers are written as if for a density-2 screen. A broadcast
 * receiver listens for the avatar-ready action and swaps the new avatar in. It is registered in
 * the constructor and again on re-attach, and unregistered on detach or on a back click;
 * mReceiverRegistered keeps those calls paired. The back button also asks BattleFloatViewMgr to
 * remove this window.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.util.CommonUtil;

public class BattleUserInfoView extends RelativeLayout {

	/**
	 * Display density read from the application's resources; it is used only to derive mDenZoom.
	 */
	float mDensity;

	public static final int ID_GIFT_USERICON = 103;

	public static final int ID_GIFT_USERNAME = 104;

	public static final int ID_GIFT_USERSCORE = 105;

	/**
	 * Reference density for scaling: a density-3.0 screen gives mDenZoom 1.5, so a 60-unit margin
	 * becomes 90 px.
	 */
	private static final float STAND_DENSITY = 2.0f;

	private Activity mActivity;

	private Bitmap bmNormal;

	private Bitmap bmPressed;

	private BattleTitleView titleView;

	private TextView pswTxtVal;

	private TextView nameTxtVal;

	float mDenZoom;

	private BroadcastReceiver mReceiver;

	/**
	 * True while mReceiver is registered with mActivity. Activity.unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered, so every register and
	 * unregister checks and flips this flag.
	 */
	private boolean mReceiverRegistered;

	private ImageView usericonView;

	public BattleUserInfoView(final Activity activity, String username, String userpsw, int width, int height) {
		super(activity);
		mActivity = activity;
		DisplayMetrics dm = new DisplayMetrics();
		Context appContext = activity.getApplicationContext();
		mDensity = appContext.getResources().getDisplayMetrics().density;
		mDenZoom = mDensity / STAND_DENSITY;
		// The title bar keeps a 94:720 height-to-width ratio, using integer division: width 720
		// gives 94 px, and width 1080 gives 141 px.
		LayoutParams lp1 = new LayoutParams(width, width * 94 / 720);
		lp1.addRule(ALIGN_PARENT_TOP);
		titleView = new BattleTitleView(activity, width * 94 / 720);
		// Id 10001 is the anchor for lp2's BELOW rule, which places the content block under the
		// title bar.
		titleView.setId(10001);
		bmNormal = CommonUtil.getBitmap(this, "/res/raw/title_back_normal.png");
		bmPressed = CommonUtil.getBitmap(this, "/res/raw/title_back_pressed.png");
		// The back click unregisters first, so the receiver is not left on the activity once the
		// window is gone.
		titleView.setBackBg(new OnTitleBtnTouchListener(titleView.getLeftView(), bmNormal, bmPressed) {
			@Override
			void handleClick() {
				unregisterAvatarReceiver();
				BattleFloatViewMgr.getInstance().removeUserInfoWindow(mActivity);
			}
		});
		titleView.setCenterText("个人信息");
		titleView.hideMeunBG();

		addView(titleView, lp1);

		Drawable bg1 = CommonUtil.getNinePatchDrawable(this, "/res/raw/setting_bg.9.png");
		setBackgroundDrawable(bg1);

		RelativeLayout layout1 = new RelativeLayout(activity);
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp2.topMargin = (int) (60 * mDenZoom);
		lp2.addRule(BELOW, 10001);

		// userIcon
		usericonView = new ImageView(activity);
		usericonView.setId(10002);
		Bitmap userBMP = CommonUtil.getBitmap(this, "/res/raw/icon_default_160.png");
		// When logged in, a cached avatar file named after the user with a _size_1 suffix replaces
		// the default bitmap. If loading returns null, the default icon stays.
		if (ConfigManager.isLogin) {
			String userName = ConfigManager.getUserName();
			Bitmap bmAvatar = CommonUtil.getLoacalBitmap(CommonUtil.getAvatarDir(mActivity) + "/" + userName + "_size_1", true);
			if (bmAvatar != null) {
				userBMP = bmAvatar;
			}
		}
		usericonView.setBackgroundDrawable(new BitmapDrawable(CommonUtil.toRoundCorner(userBMP, 25)));
		// The icon is the bitmap's pixel size times mDenZoom, so a 160 px bitmap on a density-3.0
		// screen is shown at 240 px.
		LayoutParams lp_userIcon = new LayoutParams((int) (userBMP.getWidth() * mDenZoom), (int) (userBMP.getHeight() * mDenZoom));
		lp_userIcon.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp_userIcon.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout1.addView(usericonView, lp_userIcon);

		// 用户名
		RelativeLayout userinfo = new RelativeLayout(activity);
		// Id 10003 anchors the note text below the whole name and password block.
		userinfo.setId(10003);
		LayoutParams lp_userinfo = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_userinfo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_userinfo.addRule(RelativeLayout.BELOW, 10002);
		layout1.addView(userinfo, lp_userinfo);
		LinearLayout layoutName = new LinearLayout(activity);
		layoutName.setId(10004);
		layoutName.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp_layoutName = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_layoutName.addRule(ALIGN_PARENT_TOP);
		lp_layoutName.topMargin = (int) (60 * mDenZoom);

		TextView nameTxt = new TextView(activity);
		nameTxt.setTextColor(0xFF30B5EE);
		nameTxt.setText("用户名");
		nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		LinearLayout.LayoutParams lp_nameTxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp_nameTxt.weight = 1;
		layoutName.addView(nameTxt, lp_nameTxt);
		nameTxtVal = new TextView(activity);
		nameTxtVal.setTextColor(0xFF86888A);
		nameTxtVal.setText(username);
		nameTxtVal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		LinearLayout.LayoutParams lp_nameTxtVal = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_nameTxtVal.weight = 1;
		lp_nameTxtVal.setMargins((int) (30 * mDenZoom), 0, 0, 0);
		layoutName.addView(nameTxtVal, lp_nameTxtVal);
		userinfo.addView(layoutName, lp_layoutName);

		// 密码
		LinearLayout layoutpsw = new LinearLayout(activity);
		layoutpsw.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp_layoutpsw = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_layoutpsw.topMargin = (int) (10 * mDenZoom);
		// Places the password row under the name row (id 10004) inside the same userinfo layout.
		lp_layoutpsw.addRule(BELOW, 10004);
		TextView pswTxt = new TextView(activity);
		pswTxt.setTextColor(0xFF30B5EE);
		pswTxt.setText("密    码");
		pswTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		LinearLayout.LayoutParams lp_pswTxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp_pswTxt.weight = 1;
		layoutpsw.addView(pswTxt, lp_pswTxt);
		pswTxtVal = new TextView(activity);
		pswTxtVal.setTextColor(0xFF86888A);
		pswTxtVal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		pswTxtVal.setText(userpsw);
		LinearLayout.LayoutParams lp_pswTxtVal = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_pswTxtVal.weight = 1;
		lp_pswTxtVal.setMargins((int) (30 * mDenZoom), 0, 0, 0);
		layoutpsw.addView(pswTxtVal, lp_pswTxtVal);
		userinfo.addView(layoutpsw, lp_layoutpsw);

		TextView sign = new TextView(activity);
		sign.setGravity(Gravity.CENTER);
		LayoutParams lp5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp5.addRule(CENTER_HORIZONTAL);
		lp5.topMargin = (int) (40 * mDenZoom);
		lp5.leftMargin = (int) (40 * mDenZoom);
		lp5.rightMargin = (int) (40 * mDenZoom);
		lp5.addRule(BELOW, 10003);
		sign.setTextColor(0xFF86888A);
		sign.setText("找乐为您生成了个人信息" + "\n" + "可在 “我的信息” 中修改");
		sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		layout1.addView(sign, lp5);

		addView(layout1, lp2);

		// Rebuilds the avatar from the same cache path when the broadcast arrives. It reads the
		// user name at receive time, so it follows any name stored in ConfigManager after
		// construction.
		mReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String userName1 = ConfigManager.getUserName();
				Bitmap bmAvatar = CommonUtil.getLoacalBitmap(CommonUtil.getAvatarDir(mActivity) + "/" + userName1 + "_size_1", false);
				usericonView.setBackgroundDrawable(new BitmapDrawable(CommonUtil.toRoundCorner(bmAvatar, 25)));
			}
		};
		// Registering at construction means an avatar-ready broadcast sent before the view is
		// attached is still received. The flag then lets onAttachedToWindow skip a second
		// registration.
		mActivity.registerReceiver(mReceiver, new IntentFilter("GET_AVATAR_SIZE_1_DONE_ACTION"));
		mReceiverRegistered = true;
	}

	/**
	 * Called from both the back click and onDetachedFromWindow; the flag turns whichever call
	 * comes second into a no-op.
	 */
	private void unregisterAvatarReceiver() {
		if (mReceiverRegistered) {
			mActivity.unregisterReceiver(mReceiver);
			mReceiverRegistered = false;
		}
	}

	protected void onDetachedFromWindow() {
		unregisterAvatarReceiver();
		super.onDetachedFromWindow();
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Restores the registration that onDetachedFromWindow removed when the view was detached
		// and then attached again.
		if (!mReceiverRegistered) {
			mActivity.registerReceiver(mReceiver, new IntentFilter("GET_AVATAR_SIZE_1_DONE_ACTION"));
			mReceiverRegistered = true;
		}

		// Each attach while ConfigManager.isLogin is false creates a waiting window.
		if (!ConfigManager.isLogin) {
			BattleFloatViewMgr.getInstance().createWaitingWindow();
		}

	}

}
