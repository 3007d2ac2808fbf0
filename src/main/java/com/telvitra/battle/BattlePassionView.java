/*
 * Builds the mode-choice screen: a title bar, a picture, two entry buttons and a badge showing the
 * count held in BattleFloatViewMgr.mMatchInfo.richticket. Releasing either button writes its
 * battletype (2 or 1) into that shared match info, registers this view as the enter callback on
 * the BattleConnHelper singleton and asks it to enter. The reply reaches onEnterCallback, which
 * stores msg, base and maxwin in the match info and posts a UI step through mHandler: the role
 * screen on success, or an error dialog. The callback is unregistered on detach.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.ZLog;
import com.telvitra.util.BattleConnHelper;
import com.telvitra.util.ZStatisticsUtil;
import com.telvitra.view.BaseRelativeLayout;
import com.telvitra.view.BattleTitleViewNew;

import org.json.JSONObject;

public class BattlePassionView extends BaseRelativeLayout implements
		BattleConnHelper.BattleEnterCallback, BattleTitleViewNew.TitleClickCallBack {
	private Activity mActivity;
	private BattleView mBattleView;
	private BattleTitleViewNew titleView;
	/**
	 * Reference width; every size and margin below is scaled by width/720 with integer division,
	 * e.g. width 1080 gives a title height of 1080*158/720 = 237 px.
	 */
	private int mWidth;
	private TextView textRichEnter;
	private TextView textFree;
	private TextView textPoorEnter;
	private Drawable bmRankNormal;
	private Drawable bmRankPressed;
	/**
	 * Kept as fields so the touch listeners can reapply the same params after each background
	 * swap.
	 */
	private RelativeLayout.LayoutParams lpScoreRank;
	private RelativeLayout.LayoutParams lpWinRank;
	private Handler mHandler;

	/**
	 * Only reached through this(context) from the public constructor.
	 */
	private BattlePassionView(Context context) {
		super(context);
	}

	public BattlePassionView(Context context, Activity activity,
			BattleView battleView, Handler handler, int width) {
		this(context);
		mWidth = width;
		mActivity = activity;
		mBattleView = battleView;
		mHandler = handler;
		TextPaint tp;
		Drawable bm = CommonUtil.getNinePatchDrawable(BattlePassionView.this,
				"/res/raw/battle_new_bg.9.png");
		setBackgroundDrawable(bm);
		// Consumes every touch so that touches do not pass through to views underneath this
		// screen.
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
				MarginLayoutParams.MATCH_PARENT, width * 158 / 720);
		titleView = new BattleTitleViewNew(activity, this, this,
				mWidth, mWidth * 118 / 720, false);
		titleView.setLayoutParams(lpTitle);
		// Id 1000 is the anchor the picture's BELOW rule points at.
		titleView.setId(1000);
		titleView.reflushInfo();
		addView(titleView);

		ImageView image = new ImageView(context);
		// Id 2000 anchors both the rich-entry button and the badge.
		image.setId(2000);
		Bitmap bmImage = CommonUtil.getBitmap(titleView,
				"/res/raw/role_passion.png");
		RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
				bmImage.getWidth() * width / 720, bmImage.getHeight() * width
						/ 720);
		lpImage.topMargin = width * 20 / 720;
		lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpImage.addRule(RelativeLayout.BELOW, 1000);
		image.setLayoutParams(lpImage);
		image.setBackgroundDrawable(new BitmapDrawable(bmImage));
		addView(image);

		Bitmap rankingTodaybmp = CommonUtil.getBitmap(titleView,
				"/res/raw/btn_start_again_bg.png");
		Bitmap rankingTodaybmpP = CommonUtil.getBitmap(titleView,
				"/res/raw/btn_start_again_bg_p.png");
		textRichEnter = new TextView(context);
		// Id 3000 anchors the badge's RIGHT_OF rule and the second button's BELOW rule.
		textRichEnter.setId(3000);
		textRichEnter.setShadowLayer(1f, 2f, 4f, Color.BLACK);
		tp = textRichEnter.getPaint();
		tp.setFakeBoldText(true); // 设置加粗
		textRichEnter.setBackgroundDrawable(new BitmapDrawable(rankingTodaybmp));
		lpScoreRank = new RelativeLayout.LayoutParams(rankingTodaybmp.getWidth()
				* width / 720, rankingTodaybmp.getHeight() * width / 720);
		lpScoreRank.addRule(RelativeLayout.BELOW, 2000);
		lpScoreRank.topMargin = width * 35 / 720;
		lpScoreRank.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textRichEnter.setLayoutParams(lpScoreRank);
		textRichEnter.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					textRichEnter.setBackgroundDrawable(new BitmapDrawable(
							rankingTodaybmpP));
					textRichEnter.setLayoutParams(lpScoreRank);
					break;
				case MotionEvent.ACTION_UP:
					textRichEnter.setBackgroundDrawable(new BitmapDrawable(
							rankingTodaybmp));
					textRichEnter.setLayoutParams(lpScoreRank);
					// The mode is written into the shared match info before the request;
					// BattlePoorView later builds its once-per-day key from this value ("role_2"
					// here).
					BattleFloatViewMgr.mMatchInfo.battletype = 2;
					// Registered on every release, just before the request, so the reply is
					// delivered to this view's onEnterCallback.
					BattleConnHelper.getInstance().registerEnterCallback(
							BattlePassionView.this);
					BattleConnHelper.getInstance().handleEnterInfo(mActivity);
					ZStatisticsUtil.onlineReportPoints(mActivity, "coin_rich");
					break;
				default:
					break;
				}
				return true;
			}
		});
		textRichEnter.setText("土豪场");
		textRichEnter.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 78 / 720);
		textRichEnter.setGravity(Gravity.CENTER);
		textRichEnter.setTextColor(Color.WHITE);
		addView(textRichEnter);

		Bitmap freeBG = CommonUtil.getBitmap(BattlePassionView.this,
				"/res/raw/free_bg.png");
		textFree = new TextView(context);
		textFree.setShadowLayer(1f, 2f, 4f, Color.BLACK);
		textFree.setId(5004);
		RelativeLayout.LayoutParams lpFree = new RelativeLayout.LayoutParams(
				freeBG.getWidth() * width / 720, freeBG.getHeight() * width
						/ 720);
		lpFree.addRule(RelativeLayout.BELOW, 2000);
		// RIGHT_OF 3000 plus a negative left margin of half the badge's own width makes the badge
		// straddle the button's right edge; its top margin (45/720) is 10/720 larger than the
		// button's (35/720), so it also sits slightly lower.
		lpFree.addRule(RelativeLayout.RIGHT_OF, 3000);
		lpFree.topMargin = mWidth * 45 / 720;
		lpFree.leftMargin = -freeBG.getWidth() * width / 720 / 2;
		textFree.setLayoutParams(lpFree);
		textFree.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 30 / 720);
		textFree.setTextColor(0xffFFE500);
		textFree.setBackgroundDrawable(new BitmapDrawable(freeBG));
		textFree.setGravity(Gravity.CENTER);
		addView(textFree);

		// The badge is shown only for a positive ticket count; zero or a negative count hides it.
		if (BattleFloatViewMgr.mMatchInfo.richticket > 0) {
			textFree.setText("免费\n" + BattleFloatViewMgr.mMatchInfo.richticket);
		} else {
			textFree.setVisibility(GONE);
		}

		Bitmap rankingTotalbmp = CommonUtil.getBitmap(titleView,
				"/res/raw/finish_restart.png");
		Bitmap rankingTotalbmpP = CommonUtil.getBitmap(titleView,
				"/res/raw/finish_restart_p.png");
		textPoorEnter = new TextView(context);
		textPoorEnter.setId(4000);
		textPoorEnter.setShadowLayer(1f, 2f, 4f, Color.BLACK);
		tp = textPoorEnter.getPaint();
		tp.setFakeBoldText(true); // 设置加粗
		textPoorEnter.setBackgroundDrawable(bmRankNormal);
		textPoorEnter.setBackgroundDrawable(new BitmapDrawable(rankingTotalbmp));
		lpWinRank = new RelativeLayout.LayoutParams(width * 286 / 720, width
				* 100 / 720);
		lpWinRank.addRule(RelativeLayout.BELOW, 3000);
		lpWinRank.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpWinRank.topMargin = width * 30 / 720;
		textPoorEnter.setLayoutParams(lpWinRank);
		textPoorEnter.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					textPoorEnter.setBackgroundDrawable(new BitmapDrawable(
							rankingTotalbmpP));
					textPoorEnter.setLayoutParams(lpWinRank);
					break;
				case MotionEvent.ACTION_UP:
					textPoorEnter.setBackgroundDrawable(new BitmapDrawable(
							rankingTotalbmp));
					textPoorEnter.setLayoutParams(lpWinRank);
					// Mode 1 leads to the once-per-day key "role_1" in BattlePoorView.
					BattleFloatViewMgr.mMatchInfo.battletype = 1;
					BattleConnHelper.getInstance().registerEnterCallback(
							BattlePassionView.this);
					BattleConnHelper.getInstance().handleEnterInfo(mActivity);
					ZStatisticsUtil.onlineReportPoints(mActivity, "coin_poor");
					break;

				default:
					break;
				}
				return true;
			}
		});
		textPoorEnter.setText("贫民场");
		textPoorEnter.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 48 / 720);
		textPoorEnter.setGravity(Gravity.CENTER);
		textPoorEnter.setTextColor(Color.WHITE);
		addView(textPoorEnter);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				titleView.reflushInfo();
				if (BattleFloatViewMgr.mMatchInfo.richticket > 0) {
					textFree.setVisibility(VISIBLE);
					textFree.setText("免费\n"
							+ BattleFloatViewMgr.mMatchInfo.richticket);
				} else {
					textFree.setVisibility(GONE);
				}
			}
		});

	}

	@Override
	public boolean onBackPressed() {
		mBattleView.backtoHallView();
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops replies that arrive after this view leaves the window from reaching it.
		BattleConnHelper.getInstance().unregisterEnterCallback();
	}

	@Override
	public void onEnterCallback(int code, byte[] content) {
		// A non-zero code or a null body both end in the network-error dialog; this path is not
		// gated on mIsViewAttached.
		if (code != 0 || content == null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					CommonUtil.showNetworkErrorDlg();
				}
			});
			return;
		}
		// Decoded with the platform default charset.
		String json = new String(content);
		try {
			JSONObject obj = new JSONObject(json);
			ZLog.e(obj.toString());
			// getInt throws if "result" is missing or not numeric, which lands in the catch and
			// shows the network-error dialog.
			int result = obj.getInt("result");
			// These three fields are stored before result is checked, so they are overwritten on
			// every parsed reply, with "" or 0 when a key is absent. BattlePoorView later reads
			// all three.
			BattleFloatViewMgr.mMatchInfo.rolecontext = obj.optString("msg");
			BattleFloatViewMgr.mMatchInfo.base = obj.optInt("base");
			BattleFloatViewMgr.mMatchInfo.maxwin = obj.optInt("maxwin");
			if (result == 0) {
				// 跳转到角色界面
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mBattleView.goBattleRoleView();
					}
				});
			} else if (result == 74||result == 75||result == 76||result == 77||result == 78||result == 80||result == 81||result == 82||result == 83) {
				final String title = obj.optString("title");
				final String content1 = obj.optString("content");
				// Updated on the callback thread before the post; a missing "coinsadd" adds 0.
				BattleFloatViewMgr.mMatchInfo.mycoins += obj.optInt("coinsadd");
				// 加上返回的金币并显示错误提示
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mIsViewAttached)
							CommonUtil.showCommonErrorDlg(title, content1);
					}
				});
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Any other result code gets the generic server-error dialog, and only
						// while the view is attached.
						if (mIsViewAttached)
							CommonUtil.showConnectErrorWithServerDlg();
					}
				});
			}

		} catch (Exception e) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					CommonUtil.showNetworkErrorDlg();
				}
			});
		}
	}

	@Override
	public void onBackClick() {
		// The title's back button does the same as the system back key.
		mBattleView.backtoHallView();
	}
}
