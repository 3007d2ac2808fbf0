/*
 * Builds a full-screen overlay in one of three forms, chosen by constructor: a spinner, a centred
 * white message, or a share card. The share card stretches a supplied bitmap over a
 * width-by-height area and adds a close button and a share button. Every form sets an empty click
 * handler, so taps stop at the overlay. Sizes come from artwork measured against a 720-pixel-wide
 * layout and scale by width*n/720. Closing goes through BattleFloatViewMgr, and sharing captures
 * this whole view as an image file and hands it to the system share flow through CommonUtil.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.util.CommonUtil;
import com.telvitra.util.ZStatisticsUtil;
import com.telvitra.view.BaseRelativeLayout;

import java.io.File;

public class BattleShareView extends BaseRelativeLayout {

	public static final int ID_QUICK_START = 101;
	public static final int ID_SHOW_ROOMS = 102;
	public static final int ID_MY_SCORE = 103;
	public static final int ID_RANKING = 104;
	public static final int ID_TASK = 105;
	private Handler mHandler = new Handler();
	BattlingUserView[] userView;
	private int width;
	private int height;
	private RelativeLayout dlgGiftLayout;
	private Activity mActivity;
	/**
	 * Only the bitmap constructor creates this layout, so the getter returns null for overlays
	 * built as a spinner or a message.
	 */
	public RelativeLayout getDlgGiftLayout() {
		return dlgGiftLayout;
	}
	private ProgressBar progressBar = null;
	/**
	 * Reached only through this(context) from the public constructors, which also supply the
	 * Activity and the target size.
	 */
	@SuppressWarnings("unused")
	private BattleShareView(Context context) {
		super(context);
	}

	public BattleShareView(final Activity context, int width, int height) {
		this(context);
		this.width = width;
		this.height = height;
		this.mActivity = context;
		
		// 拦截所有点击事件
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// ARGB translucent black with alpha 0x92 (146 of 255), darker than the 0x62 backdrop of
		// the message form.
		this.setBackgroundColor(0x92000000);

		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar = new ProgressBar(context);
		this.addView(progressBar, centerParams);
	}
	public BattleShareView(final Activity context, int width, int height,
			String msg) {
		this(context);
		this.width = width;
		this.height = height;
		this.mActivity = context;

		// 拦截所有点击事件
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		this.setBackgroundColor(0x62000000);

		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView msgTxt = new TextView(context);
		msgTxt.setTextColor(0xffffffff);
		msgTxt.setText(msg);
		msgTxt.setGravity(Gravity.CENTER);
		// Text size is in raw pixels, scaled from 46 px at 720 wide: for width 1080 that is
		// 1080*46/720 = 69 px, with the multiply done before the integer divide so precision is
		// kept.
		msgTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 46 / 720);
		this.addView(msgTxt, centerParams);
	}
	public BattleShareView(final Activity context, int width, int height,int sharetype , Bitmap bitmap) {
		this(context);
		this.width = width;
		this.height = height;
		this.mActivity = context;

		// 拦截所有点击事件
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// The card container is sized exactly width by height and filled by giftLayout, whose
		// background is the caller's bitmap stretched to match.
		dlgGiftLayout = new RelativeLayout(context.getApplicationContext());
		RelativeLayout.LayoutParams dlgLayoutParams = new RelativeLayout.LayoutParams(
				width, height);
		this.addView(dlgGiftLayout, dlgLayoutParams);

		RelativeLayout giftLayout = new RelativeLayout(
				context.getApplicationContext());
		RelativeLayout.LayoutParams giftParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		giftParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		giftLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
		dlgGiftLayout.addView(giftLayout, giftParams);

		// 分享关闭按钮
		Bitmap btnokcanel = CommonUtil.getBitmap(this,
				"/res/raw/new_bg_close.png");
		TextView dlgbtncanel = new TextView(context.getApplicationContext());
		// The close button keeps the image's proportions, scaled from its pixel size on a 720-wide
		// layout, so a 64 px image becomes 1080*64/720 = 96 px when width is 1080.
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				width*btnokcanel.getWidth()/720, width*btnokcanel.getHeight()/720);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.rightMargin = width*32/720;
		closeParams.topMargin = width * 32 / 720;
		dlgbtncanel.setBackgroundDrawable(new BitmapDrawable(btnokcanel));
		dlgbtncanel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BattleFloatViewMgr.getInstance().removeShareWindow(
						BattleShareView.this.mActivity);
			}
		});
		// Added to this view after dlgGiftLayout so it is drawn above the card; tapping it asks
		// BattleFloatViewMgr to remove the share window for the stored Activity.
		this.addView(dlgbtncanel, closeParams);
		

		LinearLayout btnLayout = new LinearLayout(context.getApplicationContext());
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The button row is anchored to the bottom, centred horizontally and lifted by
		// width*46/720 pixels.
		btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnLayoutParams.bottomMargin = (width * 46 / 720);
		btnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.addView(btnLayout, btnLayoutParams);

		// 分享按钮
		final Bitmap btnok = CommonUtil.getBitmap(this,
				"/res/raw/btn_start_again_bg.png");
		final Bitmap btnokP = CommonUtil.getBitmap(this,
				"/res/raw/btn_start_again_bg_p.png");
		
		TextView dlgbtnok = new TextView(context.getApplicationContext());
		dlgbtnok.setText("炫耀一下");
		dlgbtnok.setGravity(Gravity.CENTER);
		dlgbtnok.setTextSize(TypedValue.COMPLEX_UNIT_PX,width*78/720);
		dlgbtnok.setTextColor(0xffffffff);
		dlgbtnok.setShadowLayer(1, 2, 4, Color.BLACK);
		final TextPaint paint = dlgbtnok.getPaint();  
		paint.setFakeBoldText(true);
		LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
				width*btnok.getWidth()/720, width*btnok.getHeight()/720);
		dlgbtnok.setBackgroundDrawable(new BitmapDrawable(btnok));
		btnLayout.addView(dlgbtnok, okParams);
		// A touch listener is used instead of a click listener so the button can swap between the
		// normal and pressed bitmaps by hand.
		dlgbtnok.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					dlgbtnok.setBackgroundDrawable(new BitmapDrawable(btnokP));
					break;
				}
				// Returning true from ACTION_DOWN keeps the rest of the gesture on this listener,
				// so any release restores the normal image. The release also snapshots the whole
				// overlay, including the card and both buttons, to a file, opens the system share
				// with it and tags the statistics event with sharetype.
				case MotionEvent.ACTION_UP: {
					dlgbtnok.setBackgroundDrawable(new BitmapDrawable(btnok));
					File file = CommonUtil.getViewBitmapFile(BattleShareView.this);
					CommonUtil.shareWithSystem(mActivity, file);
					//上传打点消息
					ZStatisticsUtil.onlineReportPoints(mActivity, "war_share_new:"+sharetype);
					break;
				}
				}
				return true;
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();


	}

	
}
