/*
 * Builds a match-entry panel: a title bar, a role image, a quick-start button, a badge with the
 * free-ticket count, an invite button and a line showing the base-to-maxwin coin range. Values are
 * read from the static BattleFloatViewMgr.mMatchInfo. Views are placed with RelativeLayout rules
 * keyed to fixed ids: 10000 for the title, 20000 for the image and 30000 for the start button.
 * Both buttons check the BattleView touch lock. Quick start sets the lock before starting a
 * battle, and onAttachedToWindow clears it again. onRefresh posts through the supplied Handler to
 * redraw the title and the badge. The back key and the title's back button both return to
 * BattleView's passion view.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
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

public class BattleRichView extends BaseRelativeLayout implements BattleTitleViewNew.TitleClickCallBack {
	private BattleTitleViewNew titleView;
	private TextView textRichEnter,textFree,textPoorEnter;
	private RelativeLayout.LayoutParams lpScoreRank,lpWinRank;
	private Drawable bmRankNormal,bmRankPressed;
	private int mWidth;
	private Activity mActivity;
	private BattleView mBattleView;
	/**
	 * Used only by onRefresh to run view updates on the thread this handler is bound to.
	 */
	private Handler mHandler;
	
	private BattleRichView(Context context) {
		super(context);
	}
	public BattleRichView(final Context context, final Activity activity, final BattleView view, final int width, Handler handler) {
		this(context);
		mWidth=width;
		mActivity=activity;
		mBattleView = view;
		mHandler=handler;
		Drawable bm = CommonUtil.getNinePatchDrawable(this, "/res/raw/battle_new_bg.9.png");
		setBackgroundDrawable(bm);
		// The root swallows every touch, so touches on empty parts of the panel do not reach
		// whatever lies beneath it.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		// The title's layout slot is 158/720 of the width, while its constructor gets 118/720; at
		// width 720 these are 158 px and 118 px.
		LayoutParams lpTitle=new LayoutParams(LayoutParams.MATCH_PARENT, 158*mWidth/720);
		titleView=new BattleTitleViewNew(activity, this,this, mWidth, 118 * mWidth / 720, false);
		// This id is the anchor for the BELOW rules of the image and the match-info text.
		titleView.setId(10000);
		titleView.setLayoutParams(lpTitle);
		titleView.reflushInfo();
		addView(titleView);
		
		ImageView image = new ImageView(context);
		image.setId(20000);
		Bitmap bmImage = CommonUtil.getBitmap(titleView, "/res/raw/role_rich.png");
		LayoutParams lpImage = new LayoutParams(bmImage.getWidth() * width / 720, bmImage.getHeight() * width / 720);
		lpImage.topMargin = 30 * width / 720;
		lpImage.addRule(RelativeLayout.BELOW,10000);
		lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
		image.setLayoutParams(lpImage);
		image.setBackgroundDrawable(new BitmapDrawable(bmImage));
		addView(image);
		
		final Bitmap rankingTodaybmp = CommonUtil.getBitmap(titleView, "/res/raw/btn_start_again_bg.png");
		final Bitmap rankingTodaybmpP = CommonUtil.getBitmap(titleView, "/res/raw/btn_start_again_bg_p.png");	
		textRichEnter = new TextView(context);
		textRichEnter.setId(30000);
		textRichEnter.setShadowLayer(1, 2, 4, Color.BLACK);
		final TextPaint tpaint = textRichEnter.getPaint();
		tpaint.setFakeBoldText(true);
		textRichEnter.setBackgroundDrawable(new BitmapDrawable(rankingTodaybmp));
				
		lpScoreRank = new RelativeLayout.LayoutParams(rankingTodaybmp.getWidth() * mWidth / 720, rankingTodaybmp.getHeight() * mWidth / 720);
		lpScoreRank.addRule(RelativeLayout.BELOW,20000);
		lpScoreRank.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpScoreRank.topMargin = 30 * mWidth / 720;
		textRichEnter.setLayoutParams(lpScoreRank);
		textRichEnter.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN: {
				    	// While the lock is held, a press shows no pressed state at all.
				    	if (!mBattleView.isTouchLocked()) {
				    		textRichEnter.setBackgroundDrawable(new BitmapDrawable(rankingTodaybmpP));
				    		textRichEnter.setLayoutParams(lpScoreRank);
				    	}
				    	break;
				    }
				    case MotionEvent.ACTION_UP: {
				    	if (!mBattleView.isTouchLocked()) {
				    		// The lock is set before anything else, so a second ACTION_UP that
				    		// arrives before the battle view changes is ignored.
				    		mBattleView.setTouchLocked(true);
				    		textRichEnter.setBackgroundDrawable(new BitmapDrawable(rankingTodaybmp));
				    		textRichEnter.setLayoutParams(lpScoreRank);
				    		CommonUtil.writePoints("quick_start","45");
				    		ZLog.e("handleStartBattle");
				    		mBattleView.handleStartBattle(mActivity, false, 0, "-1");
				    	}
				        break;
				    }
			    }
				return true;
			}
		});
		textRichEnter.setText("快速开战");
		textRichEnter.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 78 / 720);
		textRichEnter.setGravity(Gravity.CENTER);
		textRichEnter.setTextColor(Color.WHITE);
		addView(textRichEnter);
		
		Bitmap freeBG=CommonUtil.getBitmap(this, "/res/raw/free_bg.png");
		textFree=new TextView(context);
		textFree.setShadowLayer(1, 2, 4, Color.BLACK);
		textFree.setId(5004);
		// The badge is sized from its bitmap and placed to the right of the start button (id
		// 30000), below the image.
		RelativeLayout.LayoutParams lpFree=new RelativeLayout.LayoutParams(freeBG.getWidth()*width/720, freeBG.getHeight()*width/720);
		lpFree.addRule(RelativeLayout.BELOW,20000);
		lpFree.addRule(RelativeLayout.RIGHT_OF,30000);
		lpFree.topMargin=25*mWidth/720;
		// A negative left margin of half the badge width pulls it back over the start button's
		// right edge; a 120 px badge at width 720 shifts by -60 px.
		lpFree.leftMargin=-freeBG.getWidth()*width/720/2;
		textFree.setLayoutParams(lpFree);
		textFree.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 30 / 720);
		textFree.setTextColor(0xffffe500);
		textFree.setBackgroundDrawable(new BitmapDrawable(freeBG));
		textFree.setGravity(Gravity.CENTER);
		// The badge shows the ticket count on a second line only when richticket is positive; when
		// it is zero or less the badge is GONE and takes no space.
		if(BattleFloatViewMgr.mMatchInfo.richticket>0)
			textFree.setText("免费\n"+BattleFloatViewMgr.mMatchInfo.richticket);
		else
			textFree.setVisibility(View.GONE);
		addView(textFree);
		
		final Bitmap rankingTotalbmp = CommonUtil.getBitmap(titleView, "/res/raw/finish_restart.png");
		final Bitmap rankingTotalbmpP = CommonUtil.getBitmap(titleView, "/res/raw/finish_restart_p.png");
		
		textPoorEnter = new TextView(context);
		textPoorEnter.setShadowLayer(1, 2, 4, Color.BLACK);
		TextPaint tpaint1 = textPoorEnter.getPaint();
		tpaint1.setFakeBoldText(true);
		textPoorEnter.setBackgroundDrawable(bmRankNormal);
		textPoorEnter.setBackgroundDrawable(new BitmapDrawable(rankingTotalbmp));
				
		// This button uses a fixed 286x100 reference size rather than its bitmap's size. It is
		// centred under the start button.
		lpWinRank = new RelativeLayout.LayoutParams(286 * mWidth / 720, 100 * mWidth / 720);
		lpWinRank.topMargin = 30 * mWidth / 720;
		lpWinRank.addRule(RelativeLayout.BELOW,30000);
		lpWinRank.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textPoorEnter.setLayoutParams(lpWinRank);
		textPoorEnter.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN: {
				    	if (!mBattleView.isTouchLocked()) {
					    	textPoorEnter.setBackgroundDrawable(new BitmapDrawable(rankingTotalbmpP));
					    	textPoorEnter.setLayoutParams(lpWinRank);
					    }
				    	break;
				    }
				    case MotionEvent.ACTION_UP: {
				    	// Sharing does not set the lock, so the invite button can be used again
				    	// after returning.
				    	if (!mBattleView.isTouchLocked()) {
					    	textPoorEnter.setBackgroundDrawable(new BitmapDrawable(rankingTotalbmp));
					    	textPoorEnter.setLayoutParams(lpWinRank);
							CommonUtil.shareWithSystem(mActivity, "我在用找乐助手和大家PK，快来一起在线玩Flappy Bird啦~");
				    	}
			    		break;
				    }
			    }
				return true;
			}
		});
		textPoorEnter.setText("邀请好友");
		textPoorEnter.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * width / 720);
		textPoorEnter.setGravity(Gravity.CENTER);
		textPoorEnter.setTextColor(Color.WHITE);
		addView(textPoorEnter);
		
		TextView textMatchInfo=new TextView(context);
		textMatchInfo.setShadowLayer(1, 2, 4, Color.BLACK);
		TextPaint tpaint2 = textMatchInfo.getPaint();
		tpaint2.setFakeBoldText(true);
		
		LayoutParams lptextMatchInfo= new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lptextMatchInfo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lptextMatchInfo.addRule(RelativeLayout.BELOW,10000);
	    // Anchored below the title with a 138/720 top margin, independent of the image and
	    // buttons.
	    lptextMatchInfo.topMargin=138*mWidth/720;
	    textMatchInfo.setLayoutParams(lptextMatchInfo);

	    String infoStr="挑战对手赢乐币\n"+BattleFloatViewMgr.mMatchInfo.base+"-"+BattleFloatViewMgr.mMatchInfo.maxwin;
	    SpannableString rankStr=new SpannableString(infoStr);
	    // The larger size starts just after the last 币 and runs to the end, so only the newline
	    // and the range get it. With base 10 and maxwin 500, the span covers "\n10-500" at 60/720
	    // of the width, against 48/720 for the rest.
	    rankStr.setSpan(new AbsoluteSizeSpan(mWidth * 60 / 720), rankStr.toString().lastIndexOf("币")+1, infoStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
	    textMatchInfo.setText(rankStr);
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
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	@Override
	protected void onAttachedToWindow() {
		// The lock is released on every attach, so the buttons work again after returning to this
		// panel.
		mBattleView.setTouchLocked(false);
		super.onAttachedToWindow();
		// The role dialog appears only when runningOneTimeOfDay returns true for the key "role_"
		// plus the current battletype.
		if(CommonUtil.runningOneTimeOfDay(mActivity,"role_"+BattleFloatViewMgr.mMatchInfo.battletype)){
			BattleDialog dialog = BattleFloatViewMgr.getInstance().createDialogWindow(1);
			dialog.setContextText(BattleFloatViewMgr.mMatchInfo.rolecontext);
		}
	}
	@Override
	public void onRefresh() {
		super.onRefresh();
		// Both the title refresh and the badge visibility are changed inside the posted runnable,
		// so they run on the handler's thread. The badge follows the same rule as in the
		// constructor.
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				titleView.reflushInfo();
				if(BattleFloatViewMgr.mMatchInfo.richticket>0){
					textFree.setVisibility(View.VISIBLE);
					textFree.setText("免费\n"+BattleFloatViewMgr.mMatchInfo.richticket);
				}else
					textFree.setVisibility(View.GONE);
			}
		});
	}
	@Override
	public void onBackClick() {
		mBattleView.backtoBattlePassionView();
	}
}
