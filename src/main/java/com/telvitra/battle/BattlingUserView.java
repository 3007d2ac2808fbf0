package com.telvitra.battle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.UserBattleInfo;

/**
 * One player's line of the in-game overlay: avatar, bird, name, score and lives. The local
 * player's line flies the blue bird, the opponent's the red one.
 */
public class BattlingUserView extends LinearLayout {
	private Handler mHandler;
	private TextView mName;
	private TextView mScore;
	private TextView mLife;
	private TextView mLifeChange;

	public BattlingUserView(Activity activity, Handler handler, int width, boolean isMe, Bitmap avatar) {
		super(activity);
		mHandler = handler;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int h = width * 48 / 720;
		int fontsize = width * 30 / 720;

		ImageView icon = new ImageView(activity);
		Bitmap bm = avatar != null ? avatar : CommonUtil.getBitmap(this, "/res/raw/icon_default_76.png");
		icon.setImageBitmap(bm);
		LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(h, h);
		lpIcon.leftMargin = width * 20 / 720;
		addView(icon, lpIcon);

		ImageView bird = new ImageView(activity);
		bird.setImageBitmap(CommonUtil.getBitmap(this,
				isMe ? "/res/raw/bird_blue_small.png" : "/res/raw/bird_red_small.png"));
		LinearLayout.LayoutParams lpBird = new LinearLayout.LayoutParams(h, h);
		lpBird.leftMargin = width * 10 / 720;
		addView(bird, lpBird);

		mName = new TextView(activity);
		mName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		mName.setTextColor(isMe ? 0xFF00CCFF : 0xFFFF6666);
		mName.setSingleLine(true);
		LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams(width * 220 / 720,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpName.leftMargin = width * 10 / 720;
		addView(mName, lpName);

		mScore = new TextView(activity);
		mScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		mScore.setTextColor(0xFFFFFFFF);
		addView(mScore, new LinearLayout.LayoutParams(width * 120 / 720, LinearLayout.LayoutParams.WRAP_CONTENT));

		mLife = new TextView(activity);
		mLife.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		mLife.setTextColor(0xFFFFFFFF);
		mLife.setGravity(Gravity.CENTER);
		mLife.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this, "/res/raw/life_bg.png")));
		addView(mLife, new LinearLayout.LayoutParams(width * 100 / 720, h));

		mLifeChange = new TextView(activity);
		mLifeChange.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		mLifeChange.setTextColor(0xFFFFF100);
		LinearLayout.LayoutParams lpChange = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpChange.leftMargin = width * 10 / 720;
		addView(mLifeChange, lpChange);
	}

	public void reflshItem(UserBattleInfo info) {
		mName.setText(info.userName);
		mScore.setText(String.valueOf(info.score));
		mLife.setText("x" + info.userdataGift);
	}

	/** Refreshes the line and shows the life change ("+1" / "-1") for two seconds. */
	public void reflshItemLifechange(UserBattleInfo info, int lifeChange) {
		reflshItem(info);
		mLifeChange.setText(lifeChange > 0 ? "+" + lifeChange : String.valueOf(lifeChange));
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mLifeChange.setText("");
			}
		}, 2000);
	}
}
