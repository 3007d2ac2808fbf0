/*
 * Builds the battle menu panel: a title bar whose back button removes the battle view, followed by
 * five stacked buttons that all report to this class's onClick. Quick start closes the panel and
 * then replays a touch-down on the host activity at a fixed fraction of the panel size. Show rooms
 * switches the BattleView to its hall screen.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telvitra.battle.util.CommonUtil;

public class BattleSettingView extends LinearLayout implements View.OnClickListener {
	/**
	 * Button ids also serve as the switch cases in onClick; only ID_QUICK_START and ID_SHOW_ROOMS
	 * have a case there.
	 */
	public static final int ID_QUICK_START = 101;
	public static final int ID_SHOW_ROOMS = 102;
	public static final int ID_MY_SCORE = 103;
	public static final int ID_RANKING = 104;
	public static final int ID_TASK = 105;
	private BattleView mView;
	private Activity mActivity;
	private int width;
	private int height;

	/**
	 * Private and reached only through this(act), so every instance has its width, height and
	 * BattleView set.
	 */
	private BattleSettingView(Context context) {
		super(context);
	}

	public BattleSettingView(Activity act, BattleView view, int width,
			int height) {
		this(act);
		this.width = width;
		this.height = height;
		mActivity = act;
		mView = view;
		this.setOrientation(LinearLayout.VERTICAL);

		BattleTitleView titleView = new BattleTitleView(act, width * 94 / 720);

		Bitmap bmNormal = CommonUtil.getBitmap(this,
				"/res/raw/ic_btn_setting_normal.png");
		Bitmap bmPressed = CommonUtil.getBitmap(this,
				"/res/raw/ic_btn_setting_pressed.png");
		// 设置退出按钮的回调点击事件
		titleView.setBackBg(new OnTitleBtnTouchListener(
				titleView.getLeftView(), bmNormal, bmPressed) {
			@Override
			void handleClick() {
				// 处理退出的逻辑
				mView.removeBattleView();
			}
		});
		titleView.setCenterText("对战");
		addView(titleView);

		Button btnQuickStart = new Button(act);
		Button btnShowRooms = new Button(act);
		Button btnMyScore = new Button(act);
		Button btnRanking = new Button(act);
		Button btnTask = new Button(act);

		LayoutParams lpBtn = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Only the first button receives lpBtn, so its 100 px top margin separates the group from
		// the title; the other four get the layout's default params from addView.
		lpBtn.topMargin = 100;
		btnQuickStart.setLayoutParams(lpBtn);
		btnQuickStart.setId(ID_QUICK_START);
		btnShowRooms.setId(ID_SHOW_ROOMS);
		btnMyScore.setId(ID_MY_SCORE);
		btnRanking.setId(ID_RANKING);
		btnTask.setId(ID_TASK);
		addView(btnQuickStart);
		addView(btnShowRooms);
		addView(btnMyScore);
		addView(btnRanking);
		addView(btnTask);

		btnQuickStart.setText("快速开玩");
		btnShowRooms.setText("寻找房间");
		btnMyScore.setText("我的战绩");
		btnRanking.setText("英雄榜");
		btnTask.setText("任务");

		btnQuickStart.setOnClickListener(this);
		btnShowRooms.setOnClickListener(this);
		btnMyScore.setOnClickListener(this);
		btnRanking.setOnClickListener(this);
		btnTask.setOnClickListener(this);
	}

	public float getClickX() {
		// The integer math runs before the float conversion: width 720 gives 720*200/800 = 180, a
		// quarter of the width.
		return width * 200 / 800;
	}

	public float getClickY() {
		// Height 1280 gives 1280*960/1280 = 960, three quarters of the height.
		return height * 960 / 1280;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case ID_QUICK_START:

			// The panel is removed before the synthetic event is built, so the event is dispatched
			// with the panel already gone.
			mView.removeBattleView();
			
			// A single ACTION_DOWN, with equal down and event times and meta state 0, is built at
			// the getClickX/getClickY point and passed to the activity's dispatchTouchEvent.
			MotionEvent downMotion = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
					MotionEvent.ACTION_DOWN, getClickX(), getClickY(), 0);
			mActivity.dispatchTouchEvent(downMotion);

			break;
		case ID_SHOW_ROOMS:
			mView.goHallView();
			break;
		}
	}
}
