/*
 * Builds the battle selection panel: a title bar, a centered role image, and text buttons for two
 * battle modes plus a hidden third one, stacked with RelativeLayout BELOW rules keyed on fixed
 * view ids. Every size scales from a 720-pixel design width by computing value*nWidth/720. A
 * button shows its pressed bitmap on touch down. On touch up it locks touch on the parent
 * BattleView, reports a statistics point, writes the shared match battletype and calls
 * handleStartBattle. Attaching the view to a window clears that lock, and both back paths return
 * to the hall.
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
import com.telvitra.util.ZStatisticsUtil;
import com.telvitra.view.BaseRelativeLayout;
import com.telvitra.view.BattleTitleViewNew;

public class BattleFreeView extends BaseRelativeLayout implements BattleTitleViewNew.TitleClickCallBack {
	private BattleTitleViewNew titleView;
	private BattleView mBattleView;
	private Activity mActivity;
	private TextView textRichStart;
	private Drawable bmRankNormal, bmRankPressed;
	private TextView textPoorStart;
	/**
	 * Kept as fields so the advanced button's touch listener can reapply lpScoreRank after
	 * swapping its background.
	 */
	private LayoutParams lpWinRank, lpScoreRank;
	private int mWidth;
	
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that built
	 * this view.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Private, so every instance goes through the public constructor and has its activity, parent
	 * and width set.
	 */
	private BattleFreeView(Context context) {
		super(context);
	}

	public BattleFreeView(Context context, Activity activity, BattleView parent, int nWidth) {
		this(context);
		mWidth = nWidth;
		mActivity = activity;
		mBattleView = parent;
		// Consuming every touch on the panel stops events from reaching views behind it.
		this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				//No need to do anything here!
				return true;
			}
		});
		
		Drawable bm = CommonUtil.getNinePatchDrawable(this, "/res/raw/battle_new_bg.9.png");
        setBackgroundDrawable(bm);
        
        setGravity(Gravity.CENTER_HORIZONTAL);
		//标题信息
		RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, nWidth*158/720);

		// The title gets 118/720 of the width as an argument while its layout height is 158/720;
		// at nWidth 1080 that is 177 and 237 px.
		titleView = new BattleTitleViewNew(activity, this, this, nWidth, nWidth*118/720, false);
		// Id 10000 is the anchor that both the role image and the hidden challenge button are
		// placed below.
		titleView.setId(10000);
		titleView.setLayoutParams(lpTitle);
		// Loads the ranking info before first display; onRefresh reloads it later.
		titleView.reflushInfo();//初始化titleView的排名信息
		addView(titleView);
		
		
		ImageView image = new ImageView(context);
		image.setId(20000);
		Bitmap bmImage = CommonUtil.getBitmap(titleView, "/res/raw/role_free.png");
		// Keeps the bitmap's aspect while scaling it; a 360×200 bitmap at nWidth 1080 becomes
		// 540×300. Multiplying before dividing avoids losing precision to integer division.
		LayoutParams lpImage = new LayoutParams(bmImage.getWidth()*nWidth/720, bmImage.getHeight()*nWidth/720);
		lpImage.topMargin = nWidth*20/720;
		lpImage.addRule(RelativeLayout.BELOW, 10000);
		lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
		image.setLayoutParams(lpImage);
		image.setBackgroundDrawable(new BitmapDrawable(bmImage));
		addView(image);
		
		//进阶场按钮
		final Bitmap rankingTodaybmp = CommonUtil.getBitmap(titleView, "/res/raw/btn_start_again_bg.png");
		final Bitmap rankingTodaybmpP = CommonUtil.getBitmap(titleView, "/res/raw/btn_start_again_bg_p.png");
		textRichStart = new TextView(context);
		textRichStart.setId(30000);
		textRichStart.setBackgroundDrawable(new BitmapDrawable(rankingTodaybmp));
		lpScoreRank = new LayoutParams(rankingTodaybmp.getWidth()*nWidth/720, rankingTodaybmp.getHeight()*nWidth/720);
		lpScoreRank.addRule(RelativeLayout.BELOW, 20000);
		lpScoreRank.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpScoreRank.topMargin = nWidth*30/720;//距离上方一定距离
		textRichStart.setLayoutParams(lpScoreRank);
		textRichStart.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					// While the parent is touch-locked the press is ignored and the normal
					// background stays.
					if (!mBattleView.isTouchLocked()) {
						textRichStart.setBackgroundDrawable(new BitmapDrawable(rankingTodaybmpP));
						textRichStart.setLayoutParams(lpScoreRank);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (!mBattleView.isTouchLocked()) {
						// Setting the lock first makes the other buttons' checks fail, so no
						// second battle start goes through until onAttachedToWindow clears the
						// lock.
						mBattleView.setTouchLocked(true);
						textRichStart.setBackgroundDrawable(new BitmapDrawable(rankingTodaybmp));
						textRichStart.setLayoutParams(lpScoreRank);
						ZStatisticsUtil.onlineReportPoints(mActivity, "advance_45");
						ZLog.e("handleStartBattle");
						// The shared static match info is written before handleStartBattle is
						// invoked; 3 is used for this button and 0 for the other two.
						BattleFloatViewMgr.mMatchInfo.battletype = 3;
						mBattleView.handleStartBattle(mActivity, false, 0, "-1");
					}
					break;
				}
				// Returning true on ACTION_DOWN is what lets this view receive the later
				// ACTION_UP.
				return true;
			}
		});
		
		textRichStart.setText("进阶场");
		//文字阴影
		textRichStart.setShadowLayer (1f, 2f, 4f, Color.BLACK);
		TextPaint tpaint = textRichStart.getPaint();
		tpaint.setFakeBoldText (true);

		textRichStart.setTextSize(TypedValue.COMPLEX_UNIT_PX, nWidth*78/720);
		textRichStart.setGravity(Gravity.CENTER);
		textRichStart.setTextColor(Color.WHITE);
		addView(textRichStart);			
		
		//初级场按钮
		Bitmap rankingTotalbmp = CommonUtil.getBitmap(titleView, "/res/raw/finish_restart.png");
		Bitmap rankingTotalbmpP = CommonUtil.getBitmap(titleView, "/res/raw/finish_restart_p.png");
		textPoorStart = new TextView(context);
		
		textPoorStart.setShadowLayer (1f, 2f, 4f, Color.BLACK);
		TextPaint tpaint1 = textPoorStart.getPaint();
		tpaint1.setFakeBoldText (true);
		
		textPoorStart.setBackgroundDrawable(new BitmapDrawable(rankingTotalbmp));
		// Unlike the advanced button, this one uses a fixed 286×100 design size instead of its
		// bitmap's size.
		lpWinRank = new LayoutParams((nWidth*286)/720, (nWidth*100)/720);
		lpWinRank.addRule(RelativeLayout.BELOW, 30000);
		lpWinRank.topMargin = nWidth*20/720;//距离上方一定距离
		lpWinRank.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textPoorStart.setLayoutParams(lpWinRank);
		textPoorStart.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					if (!mBattleView.isTouchLocked()) {
						textPoorStart.setBackgroundDrawable(new BitmapDrawable(rankingTotalbmpP));
					}
					break;
				case MotionEvent.ACTION_UP:
					if (!mBattleView.isTouchLocked()) {
						mBattleView.setTouchLocked(true);
						textPoorStart.setBackgroundDrawable(new BitmapDrawable(rankingTotalbmp));
						ZStatisticsUtil.onlineReportPoints(mActivity, "elementary_45");
						ZLog.e("handleStartBattle");
						// Writes battletype 0 before starting, unlike the advanced button's 3.
						BattleFloatViewMgr.mMatchInfo.battletype = 0;
						mBattleView.handleStartBattle(mActivity, false, 0, "-1");
					}
					break;
				}
				return true;
			}
		});
		
		textPoorStart.setText("初级场");
		textPoorStart.setTextSize(TypedValue.COMPLEX_UNIT_PX, nWidth*48/720);
		textPoorStart.setGravity(Gravity.CENTER);
		textPoorStart.setTextColor(Color.WHITE);
		addView(textPoorStart);
		
		
		final TextView textMatchInfo = new TextView(context);
		textMatchInfo.setShadowLayer (1f, 2f, 4f, Color.BLACK);
		TextPaint tpaint2 = textMatchInfo.getPaint();
		tpaint2.setFakeBoldText (true);
		
		LayoutParams lptextMatchInfo = new LayoutParams((nWidth*286)/720,(nWidth*100)/720);
		lptextMatchInfo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lptextMatchInfo.addRule(RelativeLayout.BELOW, 10000);
		// Measured from the title bar, not from the button above; at nWidth 720 the margin is 647
		// px.
		lptextMatchInfo.topMargin = (647*nWidth)/720;
		textMatchInfo.setLayoutParams(lptextMatchInfo);
		String infoStr = "挑战好友";
		textMatchInfo.setText(infoStr);
		textMatchInfo.setBackgroundDrawable(new BitmapDrawable(rankingTotalbmpP));
		textMatchInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, nWidth*48/720);
		textMatchInfo.setGravity(Gravity.CENTER);
		textMatchInfo.setTextColor(0xfff4db11);
		this.addView(textMatchInfo);
		// GONE takes the button out of layout and touch handling, though its listener below is
		// still attached.
		textMatchInfo.setVisibility(GONE);
		textMatchInfo.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					if (!mBattleView.isTouchLocked()) {
						textMatchInfo.setBackgroundDrawable(new BitmapDrawable(rankingTotalbmpP));
					}
					break;
				case MotionEvent.ACTION_UP:
					if (!mBattleView.isTouchLocked()) {
						mBattleView.setTouchLocked(true);
						textMatchInfo.setBackgroundDrawable(new BitmapDrawable(rankingTotalbmp));
						ZStatisticsUtil.onlineReportPoints(mActivity, "friends_challenges_45");
						ZLog.e("handleStartBattle");
						// Uses the same battletype 0 as the elementary button; only the statistics
						// key passed above differs.
						BattleFloatViewMgr.mMatchInfo.battletype = 0;
						mBattleView.handleStartBattle(mActivity, false, 0, "-1");
					}
					break;
				}
				return true;
			}
		});
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Clears the lock set by a button's touch up each time the panel is attached, so its
		// buttons respond again.
		mBattleView.setTouchLocked(false);
		super.onAttachedToWindow();
	}
	
	
    @Override
	public boolean onBackPressed(){
		// Returning true marks the back press as handled after switching to the hall.
		mBattleView.backtoHallView();
		return true;
	}

	@Override
	public void onBackClick() {
		mBattleView.backtoHallView();
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		// Posting runs reflushInfo on the handler's thread after super.onRefresh has returned,
		// rather than inside this call.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				titleView.reflushInfo();
			}
		});
	}
}
