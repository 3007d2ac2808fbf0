/*
 * Builds a vertical panel with a title bar, a picture and two text buttons that open the today and
 * history ranking windows through BattleFloatViewMgr. Every size and margin is scaled as n * width
 * / 720, so width is treated as a 720-unit reference. Each button swaps to its pressed bitmap on
 * ACTION_DOWN and does its work on ACTION_UP. While the view is attached, it keeps the shared
 * avatar fetcher running on an HTTP thread and stops it on detach. onPause and onResume only
 * toggle visibility.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.battle.util.CommonUtil;
import com.telvitra.util.CommonUtils;
import com.telvitra.util.GetUserAvatarMgr;
import com.telvitra.view.BaseLinearLayout;
import com.telvitra.view.BattleTitleView;
import com.telvitra.view.OnTitleBtnTouchListener;

public class BattleRankingView  extends BaseLinearLayout {
	private Drawable bmRankNormal;
	/**
	 * Serves as the running flag as well: non-null only between an attach that started the fetcher
	 * and the detach that stopped it.
	 */
	private GetUserAvatarMgr mGetUserAvatarMgr = null;
	/**
	 * Screen width in pixels, used as the scale base for every dimension against the 720
	 * reference.
	 */
	private int mWidth;
	private TextView textTodayRank,textHistoryRank;
	/**
	 * Kept as fields so the touch listeners can reapply the same params after each background
	 * swap.
	 */
	private LinearLayout.LayoutParams lpScoreRank, lpWinRank;
	private Activity mActivity;
	/**
	 * Only reachable through the public constructor, which does all the setup.
	 */
	private BattleRankingView(Context context) {
		super(context);
	}
	public BattleRankingView(final Context context, final Activity activity, final int width) {
		this(context);
		mWidth = width;
		mActivity = activity;
		
		Drawable bm = CommonUtil.getNinePatchDrawable(this, "/res/raw/battle_new_bg.9.png");
		setBackgroundDrawable(bm);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Title height is 94/720 of the width, so at width 1080 it is 94 * 1080 / 720 = 141 px.
		BattleTitleView titleView = new BattleTitleView(context, width, 94 * width / 720);
		LayoutParams lpTitle = new LayoutParams(LayoutParams.MATCH_PARENT, 94 * width / 720);
		titleView.setLayoutParams(lpTitle);
		titleView.setCenterText("找乐英雄榜");
		
		Bitmap bmNormal = CommonUtil.getBitmap(titleView, "/res/raw/title_back_normal.png");
		Bitmap bmPressed = CommonUtil.getBitmap(titleView, "/res/raw/title_back_pressed.png");
		// The left title button closes this ranking window through the manager, using this view's
		// own context.
		titleView.setLeftBtnListener(new OnTitleBtnTouchListener(titleView.getLeftView(), bmNormal, bmPressed) {
			@Override
			public void handleClick() {
				BattleFloatViewMgr.getInstance().removeBattleRankingWindow(BattleRankingView.this.getContext());
			}
		});
		addView(titleView);
		
		ImageView image = new ImageView(context);
		Bitmap bmImage = CommonUtil.getBitmap(titleView, "/res/raw/image_battle_ranking.png");
		// Keeps the bitmap's aspect ratio while scaling it by width/720; a 300x200 bitmap at width
		// 1440 becomes 600x400.
		LayoutParams lpImage = new LayoutParams(bmImage.getWidth() * width / 720, bmImage.getHeight() * width / 720);
		lpImage.topMargin = 80 * width / 720;
		image.setLayoutParams(lpImage);
		image.setBackgroundDrawable(new BitmapDrawable(bmImage));
		addView(image);
		
		final Bitmap rankingTodaybmp = CommonUtil.getBitmap(titleView, "/res/raw/btn_start_again_bg.png");
		final Bitmap rankingTodaybmpP = CommonUtil.getBitmap(titleView, "/res/raw/btn_start_again_bg_p.png");	
		textTodayRank = new TextView(context);
		textTodayRank.setShadowLayer(1, 2, 4, Color.BLACK);
		final TextPaint tpaint = textTodayRank.getPaint();
		tpaint.setFakeBoldText(true);
		textTodayRank.setBackgroundDrawable(new BitmapDrawable(rankingTodaybmp));
				
		lpScoreRank = new LinearLayout.LayoutParams(rankingTodaybmp.getWidth() * mWidth / 720, rankingTodaybmp.getHeight() * mWidth / 720);
		lpScoreRank.topMargin = mWidth * 45 / 720;
		textTodayRank.setLayoutParams(lpScoreRank);
		// Returning true consumes every event, so the view never gets a normal click and all
		// behaviour lives in these two cases.
		textTodayRank.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN: {
				    	textTodayRank.setBackgroundDrawable(new BitmapDrawable(rankingTodaybmpP));
				    	// Reapplies the stored params so the button keeps its scaled size and a
				    	// layout pass is requested after the new background is set.
				    	textTodayRank.setLayoutParams(lpScoreRank);
				    	break;
				    }
				    case MotionEvent.ACTION_UP: {
				    	textTodayRank.setBackgroundDrawable(new BitmapDrawable(rankingTodaybmp));
				    	textTodayRank.setLayoutParams(lpScoreRank);
				    	// Records the event key before the today-rank window is created.
				    	CommonUtil.writePoints("real_time_record","45");
				    	BattleFloatViewMgr.getInstance().createBattleTodayRankWindow(mActivity);
				        break;
				    }
			    }
				return true;
			}
		});
		textTodayRank.setText("今日排行榜");
		// The size is in raw pixels, so it follows the same width/720 scaling as the layout: 78 px
		// at width 720.
		textTodayRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 78 / 720);
		textTodayRank.setGravity(Gravity.CENTER);
		textTodayRank.setTextColor(Color.WHITE);
		addView(textTodayRank);
		
		final Bitmap rankingTotalbmp = CommonUtil.getBitmap(titleView, "/res/raw/finish_restart.png");
		final Bitmap rankingTotalbmpP = CommonUtil.getBitmap(titleView, "/res/raw/finish_restart_p.png");
		
		textHistoryRank = new TextView(context);
		textHistoryRank.setShadowLayer(1, 2, 4, Color.BLACK);
		TextPaint tpaint1 = textHistoryRank.getPaint();
		tpaint1.setFakeBoldText(true);
		textHistoryRank.setBackgroundDrawable(bmRankNormal);
		textHistoryRank.setBackgroundDrawable(new BitmapDrawable(rankingTotalbmp));
				
		lpWinRank = new LinearLayout.LayoutParams(rankingTotalbmp.getWidth() * mWidth / 720, rankingTotalbmp.getHeight() * mWidth / 720);
		lpWinRank.topMargin = mWidth * 55 / 720;
		textHistoryRank.setLayoutParams(lpWinRank);
		textHistoryRank.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN: {
				    	textHistoryRank.setBackgroundDrawable(new BitmapDrawable(rankingTotalbmpP));
				    	textHistoryRank.setLayoutParams(lpWinRank);
				    	break;
				    }
				    case MotionEvent.ACTION_UP: {
				    	textHistoryRank.setBackgroundDrawable(new BitmapDrawable(rankingTotalbmp));
				    	textHistoryRank.setLayoutParams(lpWinRank);
				    	// Unlike the other button, this one opens the window first and records the
				    	// event key afterwards.
				    	BattleFloatViewMgr.getInstance().createBattleHistoryRankWindow(mActivity);
				    	CommonUtil.writePoints("total_record","45");
			    		break;
				    }
			    }
				return true;
			}
		});
		textHistoryRank.setText("全球排行榜");
		textHistoryRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 78 / 720);
		textHistoryRank.setGravity(Gravity.CENTER);
		textHistoryRank.setTextColor(Color.WHITE);
		addView(textHistoryRank);
	}
	
	/**
	 * Only reverses onPause. A view that is GONE is left as it is.
	 */
	public void onResume() {
		if (getVisibility() == View.INVISIBLE)
			setVisibility(View.VISIBLE);
	}
	
	public void onPause() {
		if(getVisibility() == View.VISIBLE)
			setVisibility(View.INVISIBLE);
	}
	
	public void onDestroy() {
	}
	
	/**
	 * Consumes the back key by closing this window, the same action as the title's left button.
	 */
	public boolean onBackPressed() {
		BattleFloatViewMgr.getInstance().removeBattleRankingWindow(getContext());
		return true;
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The null check makes repeated attach calls start only one fetcher. Cached avatars and
		// pending user names are cleared first, so the fetch starts from empty state.
		if(mGetUserAvatarMgr==null){
			CommonUtil.clearExistedUserAvatar();
			CommonUtil.clearNeedGetUserName();
			mGetUserAvatarMgr = GetUserAvatarMgr.getInstance();
			mGetUserAvatarMgr.startRunning();
			CommonUtils.runHttpReqThread(mGetUserAvatarMgr);
		}
	}
	
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the thread and clears the field, so the next attach passes the null check and
		// starts a fresh run.
		if (mGetUserAvatarMgr != null) {
			mGetUserAvatarMgr.stopThread();
			mGetUserAvatarMgr = null;
		}
	}
}
