/*
 * Builds the screen reached after entering a mode: a title bar, a picture, a quick-start button,
 * an invite button and a text showing the base to maxwin range taken from
 * BattleFloatViewMgr.mMatchInfo. Quick start is guarded by BattleView's touch lock. The lock is
 * taken on release and cleared again in onAttachedToWindow, which also may show a dialog filled
 * with the rolecontext that BattlePassionView stored. Back, from the key or the title, returns to
 * the mode-choice screen.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.ZLog;
import com.telvitra.view.BaseRelativeLayout;
import com.telvitra.view.BattleTitleViewNew;

public class BattlePoorView extends BaseRelativeLayout implements BattleTitleViewNew.TitleClickCallBack {
	private Activity mActivity;
	private BattleView mBattleView;
	private BattleTitleViewNew titleView;
	private int mWidth;
	private TextView textTodayRank;
	private TextView textHistoryRank;
	private Drawable bmRankNormal;
	private Drawable bmRankPressed;
	private RelativeLayout.LayoutParams lpScoreRank;
	private RelativeLayout.LayoutParams lpWinRank;
	private Handler mHandler;

	private BattlePoorView(Context context) {
		super(context);
	}

	public BattlePoorView(Context context, Activity activity,
			BattleView battleView, int width, Handler handler) {
		this(context);
		mWidth = width;
		mActivity = activity;
		mBattleView = battleView;
		mHandler = handler;
		TextPaint tp;
		// Consumes all touches so they do not reach views beneath this screen.
		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		Drawable bm = CommonUtil.getNinePatchDrawable(BattlePoorView.this,
				"/res/raw/battle_new_bg.9.png");
		setBackgroundDrawable(bm);

		setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
				MarginLayoutParams.MATCH_PARENT, width * 158 / 720);
		titleView = new BattleTitleViewNew(activity, this, this, width,
				width * 118 / 720, false);
		// Id 10000 anchors both the picture and the range text.
		titleView.setId(10000);
		titleView.setLayoutParams(lpTitle);
		titleView.reflushInfo();
		addView(titleView);

		ImageView image = new ImageView(context);
		Bitmap bmImage = CommonUtil.getBitmap(titleView,
				"/res/raw/role_poor.png");
		// Id 20000 anchors the quick-start button.
		image.setId(20000);
		RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
				bmImage.getWidth() * width / 720, bmImage.getHeight() * width
						/ 720);
		lpImage.addRule(RelativeLayout.BELOW, 10000);
		lpImage.topMargin = width * 20 / 720;
		lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
		image.setLayoutParams(lpImage);

		image.setBackgroundDrawable(new BitmapDrawable(bmImage));
		addView(image);

		Bitmap rankingTodaybmp = CommonUtil.getBitmap(titleView,
				"/res/raw/btn_start_again_bg.png");
		Bitmap rankingTodaybmpP = CommonUtil.getBitmap(titleView,
				"/res/raw/btn_start_again_bg_p.png");
		textTodayRank = new TextView(context);
		// Id 30000 anchors the invite button.
		textTodayRank.setId(30000);
		textTodayRank.setShadowLayer(1f, 2f, 4f, Color.BLACK);
		tp = textTodayRank.getPaint();
		tp.setFakeBoldText(true); // 设置加粗
		textTodayRank.setBackgroundDrawable(new BitmapDrawable(rankingTodaybmp));
		lpScoreRank = new RelativeLayout.LayoutParams(rankingTodaybmp.getWidth()
				* width / 720, rankingTodaybmp.getHeight() * width / 720);
		lpScoreRank.addRule(RelativeLayout.BELOW, 20000);
		lpScoreRank.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpScoreRank.topMargin = width * 45 / 720;
		textTodayRank.setLayoutParams(lpScoreRank);
		textTodayRank.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// While the lock is held, a press shows no pressed state and a release does
					// nothing.
					if (!mBattleView.isTouchLocked()) {
						textTodayRank.setBackgroundDrawable(new BitmapDrawable(
								rankingTodaybmpP));
						textTodayRank.setLayoutParams(lpScoreRank);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (!mBattleView.isTouchLocked()) {
						// The lock is taken before handleStartBattle so that a second tap arriving
						// before the screen changes cannot start a second battle; this view clears
						// it in onAttachedToWindow.
						mBattleView.setTouchLocked(true);
						textTodayRank.setBackgroundDrawable(new BitmapDrawable(
								rankingTodaybmp));
						textTodayRank.setLayoutParams(lpScoreRank);
						CommonUtil.writePoints("quick_start", "45");
						ZLog.e("handleStartBattle");
						mBattleView.handleStartBattle(mActivity, false,0,"-1");
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
		textTodayRank.setText("快速开战");
		textTodayRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 78 / 720);
		textTodayRank.setGravity(Gravity.CENTER);
		textTodayRank.setTextColor(Color.WHITE);
		addView(textTodayRank);

		Bitmap rankingTotalbmp = CommonUtil.getBitmap(titleView,
				"/res/raw/finish_restart.png");
		Bitmap rankingTotalbmpP = CommonUtil.getBitmap(titleView,
				"/res/raw/finish_restart_p.png");
		textHistoryRank = new TextView(context);
		textHistoryRank.setShadowLayer(1f, 2f, 4f, Color.BLACK);
		tp = textHistoryRank.getPaint();
		tp.setFakeBoldText(true); // 设置加粗
		textHistoryRank.setBackgroundDrawable(bmRankNormal);
		textHistoryRank
				.setBackgroundDrawable(new BitmapDrawable(rankingTotalbmp));
		lpWinRank = new RelativeLayout.LayoutParams(width * 286 / 720, width
				* 100 / 720);
		lpWinRank.addRule(RelativeLayout.BELOW, 30000);
		lpWinRank.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpWinRank.topMargin = width * 30 / 720;
		textHistoryRank.setLayoutParams(lpWinRank);
		textHistoryRank.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The invite button checks the lock but never takes it, so repeated taps each
					// open the share sheet.
					if (!mBattleView.isTouchLocked()) {
						textHistoryRank
								.setBackgroundDrawable(new BitmapDrawable(
										rankingTotalbmpP));
						textHistoryRank.setLayoutParams(lpWinRank);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (!mBattleView.isTouchLocked()) {
						textHistoryRank
								.setBackgroundDrawable(new BitmapDrawable(
										rankingTotalbmp));
						textHistoryRank.setLayoutParams(lpWinRank);
						CommonUtil
								.shareWithSystem(mActivity,
										"我在用找乐助手和大家PK，快来一起在线玩Flappy Bird啦~");
					}
					break;

				default:
					break;
				}
				return true;
			}
		});
		textHistoryRank.setText("邀请好友");
		textHistoryRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 48
				/ 720);
		textHistoryRank.setGravity(Gravity.CENTER);
		textHistoryRank.setTextColor(Color.WHITE);
		addView(textHistoryRank);

		TextView textMatchInfo = new TextView(context);
		textMatchInfo.setShadowLayer(1f, 2f, 4f, Color.BLACK);
		tp = textMatchInfo.getPaint();
		tp.setFakeBoldText(true); // 设置加粗
		RelativeLayout.LayoutParams lptextMatchInfo = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lptextMatchInfo.addRule(RelativeLayout.CENTER_HORIZONTAL);

		lptextMatchInfo.addRule(RelativeLayout.BELOW, 10000);
		// Hangs from the title like the picture, 138/720 of the width below it, while the picture
		// starts only 20/720 below.
		lptextMatchInfo.topMargin = mWidth * 138 / 720;
		textMatchInfo.setLayoutParams(lptextMatchInfo);
		// Read once at construction; onRefresh does not rebuild this text.
		String str = "挑战对手赢乐币\n"
				+ BattleFloatViewMgr.mMatchInfo.base
				+ "-"
				+ BattleFloatViewMgr.mMatchInfo.maxwin;
		// The span runs from just after the last "币" to the end. For example, with base 10 and
		// maxwin 200 it covers "\n10-200". At width 720 that range is drawn at 60 px, against 48
		// px for the rest.
		SpannableString ss = new SpannableString(str);
		// 金额范围使用大号字体
		ss.setSpan(new AbsoluteSizeSpan(mWidth * 60 / 720), ss.toString()
				.lastIndexOf("币") + 1, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textMatchInfo.setText(ss);
		textMatchInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 48 / 720);
		textMatchInfo.setGravity(Gravity.CENTER);
		textMatchInfo.setTextColor(0xfff4db11);
		addView(textMatchInfo);
	}

	@Override
	public boolean onBackPressed() {
		mBattleView.backtoBattlePassionView();
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		// Cleared before anything else so that returning to this screen re-enables both buttons.
		mBattleView.setTouchLocked(false);
		super.onAttachedToWindow();
		// The key depends on the mode, e.g. "role_1" or "role_2". Dialog 1 is created only when
		// runningOneTimeOfDay returns true, and it is filled with the "msg" text that
		// BattlePassionView.onEnterCallback stored.
		if (CommonUtil.runningOneTimeOfDay(mActivity, "role_"
				+ BattleFloatViewMgr.mMatchInfo.battletype)) {
			BattleDialog dialog = BattleFloatViewMgr.getInstance()
					.createDialogWindow(1);
			dialog.setContextText(BattleFloatViewMgr.mMatchInfo.rolecontext);
		}
	}

	@Override
	public void onBackClick() {
		// Same target as the system back key.
		mBattleView.backtoBattlePassionView();
	}


	@Override
	public void onRefresh() {
		// Only the title is refreshed here; the range text keeps its constructor values.
		super.onRefresh();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				titleView.reflushInfo();
			}
		});

	}
}
