/*
 * Builds a translucent full-screen overlay in one of three forms, chosen by constructor: a centred
 * spinner, a centred message, or a background image placed low on the screen. The image form also
 * records a type and a display time. When a type-2 view is attached, a background thread sleeps
 * for that time and then posts removal of the waiting toast window to the handler created with the
 * view.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.util.CommonUtil;
import com.telvitra.view.BaseRelativeLayout;

/**
 * 显示通用等待对话框内容布局
 * 
 */
public class BattleWaitingView extends BaseRelativeLayout {

	public static final int ID_QUICK_START = 101;
	public static final int ID_SHOW_ROOMS = 102;
	public static final int ID_MY_SCORE = 103;
	public static final int ID_RANKING = 104;
	public static final int ID_TASK = 105;
	/**
	 * Created on the constructing thread, so that thread needs a Looper; the timed removal is
	 * posted back to it.
	 */
	private Handler mHandler = new Handler();
	BattlingUserView[] userView;
	private int width;
	private int height;
	private RelativeLayout dlgGiftLayout;
	private Activity mActivity;
	public RelativeLayout getDlgGiftLayout() {
		return dlgGiftLayout;
	}
	/**
	 * Only the image constructor sets these; the other two leave type 0, so they never remove
	 * themselves.
	 */
	private int mDlgType;
	private int mShowTime;
	private ProgressBar progressBar = null;
	@SuppressWarnings("unused")
	private BattleWaitingView(Context context) {
		super(context);
	}

	public BattleWaitingView(final Activity context, int width, int height) {
		this(context);
		this.width = width;
		this.height = height;
		this.mActivity = context;
		mDlgType = 0;
		mShowTime = 0;
		// 拦截所有点击事件
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		this.setBackgroundColor(0x92000000);

		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar = new ProgressBar(context);
		this.addView(progressBar, centerParams);
	}
	
	public BattleWaitingView(final Activity context, int width, int height,
			String msg) {
		this(context);
		this.width = width;
		this.height = height;
		this.mActivity = context;
		mDlgType = 0;
		mShowTime = 0;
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
		msgTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 46 / 720);
		this.addView(msgTxt, centerParams);
	}
	public BattleWaitingView(final Activity context,
			int width, int height , int type , String bgpath , final int showtime) {
		this(context);
		this.width = width;
		this.height = height;
		this.mActivity = context;
		this.mDlgType = type;
		this.mShowTime = showtime;
		
		this.setBackgroundColor(0x92000000);
		
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		Bitmap bg = CommonUtil.getBitmap(this, bgpath);
		RelativeLayout bgLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
				width * bg.getWidth() / 720,
				width * bg.getHeight() / 720);
		// The image sits width*545/720 pixels from the top, which is 817 px at width 1080, and
		// keeps its artwork size scaled to the 720-wide layout.
		bgParams.topMargin = width * 545 / 720;
		bgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgLayout.setBackgroundDrawable(new BitmapDrawable(bg));
		this.addView(bgLayout, bgParams);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// 定时显示类型：到时自动移除
		if(mDlgType == 2){
			// Each attach of a type-2 view starts a fresh thread, so attaching twice schedules two
			// removals.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// mShowTime is in milliseconds and must not be negative, since
						// Thread.sleep rejects negative values; an interrupt ends the wait early
						// and the removal still follows.
						Thread.sleep(mShowTime);
					} catch (InterruptedException e) {
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							BattleFloatViewMgr.getInstance().removeWaitingToastWindow(
									mActivity);
						}
					});
				}
			}).start();
		}
		
	}

	
}
