/*
 * Draws a two-player battle overlay on top of a running game and keeps it in sync with a match
 * server. The constructor builds every child view, sized against a 720-pixel-wide reference, and
 * starts a background thread. About every 1.2 seconds that thread sends the local score and life
 * count to the server and applies the reply to the shared UserBattleInfo list. The UI changes it
 * needs are posted through mHandler as life strips, boost badges, gauges and error windows. The
 * game calls addScore and reduceIGGift to update the local entry directly, and a finish broadcast
 * stops polling and opens the result view. The polling thread, the blink timer and the posted work
 * all check mIsViewAttached, so detaching the view winds all three down.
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
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dotgears.flappy.FlappyBird;
import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.ConfigManager;
import com.telvitra.battle.util.UserBattleInfo;
import com.telvitra.battle.util.ZLog;
import com.telvitra.view.BaseRelativeLayout;
import com.telvitra.view.FlipImgEffectView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BattlingView extends BaseRelativeLayout {
	/**
	 * Handed unchanged to the finish view created when the finish broadcast arrives.
	 */
	private BattleView mBattleView;
	private BattleView mView;
	/**
	 * Entries shared with the polling thread, which overwrites each one's score, status and lives
	 * in place as replies arrive.
	 */
	private ArrayList<UserBattleInfo> mUserBattleInfo;
	private int width;
	private int height;
	/**
	 * Used as the Context for child views, for the game helper's stored values and for receiver
	 * registration.
	 */
	private Activity mActivity;
	private TextView mMaxScoreImage;
	private TextView mLifeChangeInfo;
	private TextView mLifeChangeInfo1;
	private UpdateUserInfoThread mUpdateThread;
	private MediaPlayer mPlayer;
	private ImageView mReadyImg;
	private ImageView mReadyExpImg;
	private FlipImgEffectView mReadyLebiImg;
	private RelativeLayout giftLayout;
	private RelativeLayout mLifeChangeInfoLayout;
	private ImageView mLifeChangeImage;
	/**
	 * Row for the local user, matched by ConfigManager.getUserName(); otherView holds the
	 * opponent's row.
	 */
	private BattlingUserView myView;
	private BattlingUserView otherView;
	/**
	 * Created in the field initializer, so the Runnables posted from the polling thread and the
	 * timer run on the thread that built this view.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Life count reported to the server; written by both the polling thread and reduceIGGift.
	 */
	private int mCurrentGifts = 0;
	/**
	 * Set once by the finish broadcast; the polling loop checks it before each round.
	 */
	private boolean mCurrentFinish = false;
	private static final String HIGH_SCORE_OGG = "high_score_audio.ogg";
	/**
	 * Cleared on detach and read from the polling thread, the timer and posted callbacks, so that
	 * none of them touch views after removal.
	 */
	private boolean mIsViewAttached = true;
	private TextView mLifeChangeFly;
	private ImageView mFlyDown;
	private RelativeLayout readLifeLay;
	private RelativeLayout readCoinsLay;
	private TextView readCoinsTxt;
	private RelativeLayout readExpLay;
	private TextView mReadExpsTxt;
	private RelativeLayout mDangerLayout;
	/**
	 * Failed rounds in a row; reset to 0 by any reply whose result is 0.
	 */
	private int mErrorUpdateNum = 0;
	/**
	 * Set once the error window has been requested, so showErrorUpdateView does not request it
	 * again.
	 */
	private boolean mShowErrorDlg = false;
	/**
	 * Drives the last-life blink; it is not reset to null after cancel(), so the blink runs at
	 * most once per view.
	 */
	private Timer mTimer = null;
	private BroadcastReceiver mFinishReceiver;
	/**
	 * Tracks whether the danger background is showing on the current blink tick, so the next tick
	 * does the opposite.
	 */
	private boolean mRefleshFlag = false;
	private int showTimes = 0;
	/**
	 * Blink ticks left; each tick toggles the background once.
	 */
	private int showLifeTimes = 6;
	/**
	 * Keeps playAudio from starting a second player while one is running.
	 */
	private boolean mIsPlaying = false;
	/**
	 * True while the experience badge rotates and for 400 ms after; the polling thread skips
	 * experience updates meanwhile.
	 */
	private boolean mIsRoating = false;
	private UserBattleInfo myBattleInfo;
	public static final int ID_MY_SCORE = 103;
	public static final int ID_QUICK_START = 101;
	public static final int ID_RANKING = 104;
	public static final int ID_SHOW_ROOMS = 102;
	public static final int ID_TASK = 105;
	
	private BattlingView(Context context) {
		super(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing the flag first makes the polling loop return on its next check and the timer
		// cancel on its next tick.
		mIsViewAttached = false;
		if (mFinishReceiver != null) {
			// Nulling the field after unregistering means a later detach does not unregister the
			// same receiver twice.
			mActivity.unregisterReceiver(mFinishReceiver);
			mFinishReceiver = null;
		}
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Resets both boost baselines to 1, so the first reply reporting a boost above 1 triggers
		// the flip or rotate animation.
		super.onAttachedToWindow();
		BattleFloatViewMgr.mMatchInfo.expboost = 1;
		BattleFloatViewMgr.mMatchInfo.coinsboost = 1;
	}
	
	/**
	 * Scaled width of the fly icon; the life-change strip is shifted left by this amount.
	 */
	private int mLiftChangeW;
	public BattlingView(Activity activity, BattleView battleView, int width, int height, 
			ArrayList<UserBattleInfo> mUserBattleInfo) {
		// Sets only the fields and child views named here; it needs a non-empty user list with one
		// entry matching the configured user name and at least one other.
		this(activity);
		this.width = width;
		this.height = height;
		mActivity = activity;	
		this.mUserBattleInfo = mUserBattleInfo;
		mBattleView = battleView;
		
		// Swallow clicks so they don't reach the game underneath
		this.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
			}
		});
		
		// Copies the high-score clip to disk before any reply can ask playAudio to play it.
		prepareAudioFile(HIGH_SCORE_OGG);
		
		// Full-screen layer whose background the last-life blink toggles.
		mDangerLayout = new RelativeLayout(activity);
		LayoutParams lpmDangerLayout = new LayoutParams(width, height);
		lpmDangerLayout.addRule(ALIGN_PARENT_TOP);
		lpmDangerLayout.addRule(ALIGN_PARENT_LEFT);
		addView(mDangerLayout, lpmDangerLayout);
		
		// Stacks the opponent row, the reason text and the local row from the top; later it takes
		// the panel background when a life-change reason is shown.
		giftLayout = new RelativeLayout(activity);
		LayoutParams lpgiftLayout = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		addView(giftLayout, lpgiftLayout);
		
		LayoutParams lineLayOutMy = null;
		LayoutParams lineLayOutOther = null;
		// Sizes scale with width against a 720-pixel design. For example, width 1080 gives
		// userViewH = 1080*65/720 = 97.
		int userViewH = width*65/720;
		int infoViewH = width*70/720;
		int fontsize = width*56/720;
		int lifeChangeH = width*290/720;
		// Screens with width/height of at least 0.6 get the smaller set. A 720x1280 screen
		// (0.5625) keeps the larger sizes; 800x1280 (0.625) switches.
		if ((float)width/height >= 0.6)
		{
			userViewH = width*48/720;
			infoViewH = width*50/720;
			fontsize = width*38/720;
			lifeChangeH = width*260/720;
		}
		
		// Any entry not named after the local user becomes otherView, so with several opponents
		// only the last one is shown.
		for (int i = 0; i < mUserBattleInfo.size(); i++) {
			UserBattleInfo userInfo = mUserBattleInfo.get(i);
			if (userInfo.userName.equals(ConfigManager.getUserName())) {
				myView = new BattlingUserView(activity, mHandler, width, true, userInfo.userIconBmp);
				myView.setId(3000);
				lineLayOutMy = new LayoutParams(width, userViewH);
				// Id 2000 is the reason TextView, which itself sits below the opponent row (id
				// 1000), giving the order opponent, reason, local user.
				lineLayOutMy.addRule(BELOW, 2000);
				myView.reflshItem(userInfo);		
				myBattleInfo = userInfo;
			} else {
				otherView = new BattlingUserView(activity, mHandler, width, false, userInfo.userIconBmp);
				otherView.setId(1000);
				lineLayOutOther = new LayoutParams(width, userViewH);
				lineLayOutOther.addRule(ALIGN_PARENT_TOP);
				otherView.reflshItem(userInfo);
			}
		}
		// Children are added in stacking order; the BELOW rules refer to ids of siblings inside
		// giftLayout.
		giftLayout.addView(otherView, lineLayOutOther);
	
		mLifeChangeInfo = new TextView(activity);
		mLifeChangeInfo.setId(2000);
		mLifeChangeInfo.setGravity(Gravity.CENTER);
		LayoutParams userInfoLP = new LayoutParams(width, infoViewH);
		userInfoLP.addRule(BELOW,1000);
		mLifeChangeInfo.setText("");
		mLifeChangeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		mLifeChangeInfo.setTextColor(0xfffff100);
		giftLayout.addView(mLifeChangeInfo, userInfoLP);

		giftLayout.addView(myView, lineLayOutMy);
	
		Bitmap leftfly = CommonUtil.getBitmap(this, "/res/raw/fly_left.png");
		Bitmap reduceLife = CommonUtil.getBitmap(this, "/res/raw/battle_reduce_life.png");
		// The strip holds the fly icon plus a full-width image. The negative left margin hides the
		// icon past the left edge. For example, width 720 and a 100-pixel icon give a strip 820
		// wide at margin -100.
		mLiftChangeW = leftfly.getWidth()*width/720;
		int liftChangeTotal = (leftfly.getWidth() + width)*width/720;
		mLifeChangeInfoLayout = new RelativeLayout(activity);	
		LayoutParams mLifeChangeInfoLayoutLP = new LayoutParams(liftChangeTotal,
				reduceLife.getHeight()*width/720);
		mLifeChangeInfoLayout.setId(4000);
		mLifeChangeInfoLayoutLP.leftMargin = -mLiftChangeW;
		mLifeChangeInfoLayoutLP.topMargin = lifeChangeH;
		mLifeChangeInfoLayoutLP.addRule(BELOW,3000);
		
		mLifeChangeFly = new TextView(activity);
		LayoutParams mLifeChangeFlyLP = new LayoutParams(leftfly.getWidth()*width/720,
				leftfly.getHeight()*width/720);
		mLifeChangeFlyLP.addRule(CENTER_VERTICAL);
		mLifeChangeFlyLP.addRule(ALIGN_PARENT_LEFT);
		mLifeChangeFly.setId(4001);
		mLifeChangeFly.setBackgroundDrawable(new BitmapDrawable(leftfly));
		mLifeChangeInfoLayout.addView(mLifeChangeFly, mLifeChangeFlyLP);
		mLifeChangeImage = new ImageView(activity);
		mLifeChangeImage.setId(4002);
		LayoutParams mLifeChangeImageLP = new LayoutParams(width,
				reduceLife.getHeight()*width/720);
		mLifeChangeImageLP.addRule(CENTER_VERTICAL);
		mLifeChangeImageLP.addRule(RIGHT_OF, 4001);
		mLifeChangeImage.setImageBitmap(reduceLife);
		mLifeChangeInfoLayout.addView(mLifeChangeImage, mLifeChangeImageLP);
	    addView(mLifeChangeInfoLayout, mLifeChangeInfoLayoutLP);
		// Hidden until startAnimation slides it in.
		mLifeChangeInfoLayout.setVisibility(View.GONE);
		
		// Second reason line placed where the sliding strip appears; it is created empty.
		mLifeChangeInfo1 = new TextView(activity);
		mLifeChangeInfo1.setGravity(Gravity.CENTER);
		LayoutParams mLifeChangeInfo1LP = new LayoutParams(width, infoViewH);
		mLifeChangeInfo1LP.topMargin = lifeChangeH;
		mLifeChangeInfo1LP.addRule(BELOW,3000);
		mLifeChangeInfo1.setText("");
		mLifeChangeInfo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		mLifeChangeInfo1.setTextColor(0xfffff100);
		addView(mLifeChangeInfo1, mLifeChangeInfo1LP);
		
		// Icon that startRoationAnimation swings down before the opponent's life-loss strip; it
		// stays hidden until then.
		Bitmap downfly = CommonUtil.getBitmap(this, "/res/raw/fly_down.png");
		mFlyDown = new ImageView(activity);
		mFlyDown.setImageBitmap(downfly);
		LayoutParams mFlyDownLP = new LayoutParams(downfly.getWidth()*width/720,
				downfly.getHeight()*width/720);
		mFlyDownLP.topMargin = width*210/720;
		mFlyDownLP.leftMargin = width*630/720;
		mFlyDownLP.addRule(ALIGN_PARENT_LEFT);
		mFlyDownLP.addRule(ALIGN_PARENT_TOP);
		addView(mFlyDown, mFlyDownLP);
		mFlyDown.setVisibility(View.GONE);
		
		// Holds the missile gauge (mReadyImg) and, in coin battles, the coin badge, which starts
		// invisible and replaces the gauge.
		readLifeLay = new RelativeLayout(activity);
		LayoutParams readLifeLayLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		readLifeLayLP.topMargin = width*140/720;
		readLifeLayLP.leftMargin = width*510/720;
		readLifeLayLP.addRule(ALIGN_PARENT_LEFT);
		
		readCoinsLay = new RelativeLayout(activity);
		LayoutParams readCoinsLayLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		readCoinsLayLP.addRule(CENTER_HORIZONTAL);
		readCoinsLay.setVisibility(View.INVISIBLE);
		readLifeLay.addView(readCoinsLay, readCoinsLayLP);
		
		// Coin badge starts at progress frame 0; the polling thread swaps frames lebi0 to lebi4.
		Bitmap lebiBmp = CommonUtil.getBitmap(this, "/res/raw/lebi0.png");
		mReadyLebiImg = new FlipImgEffectView(activity, lebiBmp);
		mReadyLebiImg.setId(50000);
		LayoutParams readyTxtLP = new LayoutParams(lebiBmp.getWidth()*width/720, 
				lebiBmp.getHeight()*width/720);
		readyTxtLP.addRule(CENTER_HORIZONTAL);
		readyTxtLP.addRule(CENTER_HORIZONTAL);
		readCoinsLay.addView(mReadyLebiImg, readyTxtLP);
		
		Bitmap coinsBmp = CommonUtil.getBitmap(this, "/res/raw/coins_bg.png");
		readCoinsTxt = new TextView(activity);
		readCoinsTxt.setTextColor(0xfffabe00);
		readCoinsTxt.setGravity(Gravity.CENTER);
		readCoinsTxt.setBackgroundDrawable(new BitmapDrawable(coinsBmp));
		readCoinsTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*30/720);
		LayoutParams readCoinsTxtLP = new LayoutParams(coinsBmp.getWidth()*width/720, 
				coinsBmp.getHeight()*width/720);
		readCoinsTxtLP.addRule(BELOW,50000);
		readCoinsTxtLP.addRule(CENTER_HORIZONTAL);
		readCoinsLay.addView(readCoinsTxt, readCoinsTxtLP);
		
		// Sized from the fly6 frame, so the gauge keeps one size across fly0 to fly6.
		Bitmap fly6 = CommonUtil.getBitmap(this, "/res/raw/fly6.png");
		Bitmap fly0 = CommonUtil.getBitmap(this, "/res/raw/fly0.png");
		mReadyImg = new ImageView(activity);		
		mReadyImg.setImageBitmap(fly0);		
		LayoutParams readyImgLP = new LayoutParams(fly6.getWidth()*width/720, 
				fly6.getHeight()*width/720);
		readyImgLP.addRule(CENTER_HORIZONTAL);
		readLifeLay.addView(mReadyImg, readyImgLP);	
		addView(readLifeLay, readLifeLayLP);
			
		// Experience badge; hidden until an experience-battle reply arrives.
		readExpLay = new RelativeLayout(activity);	
		LayoutParams readExpLayLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		readExpLayLP.topMargin = width*70/720;
		readExpLayLP.leftMargin = width*530/720;
		readExpLayLP.addRule(ALIGN_PARENT_LEFT);
		addView(readExpLay, readExpLayLP);
					
		Bitmap expBmp = CommonUtil.getBitmap(this, "/res/raw/exp0.png");
		mReadyExpImg = new ImageView(activity);
		mReadyExpImg.setImageBitmap(expBmp);
		LayoutParams readyExpLP = new LayoutParams(expBmp.getWidth()*width/720, 
				expBmp.getHeight()*width/720);
		readyExpLP.addRule(CENTER_HORIZONTAL);
		readExpLay.addView(mReadyExpImg, readyExpLP);	
		mReadExpsTxt = new TextView(activity);
		mReadExpsTxt.setTextColor(0xff000000);
		mReadExpsTxt.setGravity(Gravity.CENTER);
		mReadExpsTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*28/720);
		LayoutParams readExpTxtLP = new LayoutParams(LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		readExpTxtLP.addRule(CENTER_IN_PARENT);
		String expInfo = "经验值\n3倍";
		SpannableString rankStr = new SpannableString(expInfo);
		// Enlarges only the text after "值", i.e. the multiplier line, to width*37/720 pixels.
		rankStr.setSpan(new AbsoluteSizeSpan(width*37/720),rankStr.toString().lastIndexOf("值")+1,expInfo.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);		
		mReadExpsTxt.setText(rankStr);
		readExpLay.addView(mReadExpsTxt, readExpTxtLP);		
		readExpLay.setVisibility(View.GONE);

		// High-score banner, shown once when the local score passes the match's current maximum.
		mMaxScoreImage = new TextView(activity);
		Bitmap maxscorebmp = CommonUtil.getBitmap(this, "/res/raw/high_score.png");
		LayoutParams maxscorebmpLP = new LayoutParams(maxscorebmp.getWidth()*width/720,
				maxscorebmp.getHeight()*width/720);
		maxscorebmpLP.addRule(ALIGN_PARENT_TOP);
		mMaxScoreImage.setBackgroundDrawable(new BitmapDrawable(maxscorebmp));
		this.addView(mMaxScoreImage, maxscorebmpLP);
		mMaxScoreImage.setVisibility(View.GONE);
					
		// Starts polling right away, so every view it touches must already exist.
		mUpdateThread = new UpdateUserInfoThread();
		mUpdateThread.start();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvitra.flappybird.battle.finish");
		mFinishReceiver = new MyBroadcast();
		// The receiver is registered on the Activity and unregistered in onDetachedFromWindow.
		activity.registerReceiver(mFinishReceiver, filter);
		mLeftGift = FlappyBird.getCurrentScore(mActivity);
	}

	/**
	 * Ends the battle on the finish broadcast; the mCurrentFinish check makes only the first
	 * broadcast act.
	 */
	class MyBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent arg1) {
			if (!mCurrentFinish) {
				mCurrentFinish = true;
				if (mUpdateThread != null) {
					// Interrupt cuts short the 1200 ms sleep, so the loop sees mCurrentFinish
					// without waiting out the pause.
					mUpdateThread.interrupt();
				}
				BattleFloatViewMgr.getInstance().createFinishBattleView(
						mActivity, mBattleView, mUserBattleInfo);
			}
		}
		
	}

	@Override
	public void addScore() {
		super.addScore();
		int score = FlappyBird.getCurrentScore(mActivity);
		
		// Negative stored scores are shown and sent as 0, the same floor the polling thread uses.
		if (score < 0) {
			score = 0;
		}

		for (final UserBattleInfo info : mUserBattleInfo) {
			if (info.userName.equals(ConfigManager.getUserName())) {
				info.score = score;
				
				mHandler.post(new Runnable() {
				
					@Override
					public void run() {
						myView.reflshItem(info);			
					}
				});
				break;
			}
		}
	}
	
	private int mLeftGift;
	@Override
	public void reduceIGGift() {
		super.reduceIGGift();
		ZLog.e("reduceIGGift################");
		CommonUtil.Vibrate(mActivity, 200);	
		// Only when the match status is 0 is the count re-read from game storage; otherwise the
		// polling thread's last value is reused.
		if (BattleFloatViewMgr.mMatchInfo.status == 0)
		{
			mCurrentGifts = FlappyBird.getGiftsCount(mActivity);
		}
		for (final UserBattleInfo info : mUserBattleInfo) {
			if (info.userName.equals(ConfigManager.getUserName())) {
				info.userdataGift = mCurrentGifts;
				// Starts when lives are 1 or fewer. The first tick comes after 100 ms and then one
				// every 1500 ms. Six ticks toggle the danger layer (shown on ticks 1, 3, 5,
				// cleared on 2, 4, 6), and the seventh clears this view's own background and
				// cancels.
				if (mTimer == null && info.userdataGift <= 1)
				{
					// Blink the danger background a few times when on the last life
					showLifeTimes = 6;
					mTimer = new Timer();
					final Drawable bgDrawable = CommonUtil.getNinePatchDrawable(this, "/res/raw/battling_bg.9.png");
					mTimer.scheduleAtFixedRate(new TimerTask() {
						
						@Override
						public void run() {
							// Detaching cancels the timer here, on the next tick.
							if (!mIsViewAttached)
							{
								mTimer.cancel();
							}
							else if (showLifeTimes <= 0)
							{
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										setBackgroundDrawable(null);
									}
								});
								mTimer.cancel();
							} else {
								showLifeTimes--;
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										if (mRefleshFlag) {
											mDangerLayout.setBackgroundDrawable(null);
											mRefleshFlag = false;
										} else {
											mDangerLayout.setBackgroundDrawable(bgDrawable);
											mRefleshFlag = true;
										}
									}
								});
								
							}
						}
					}, 100, 1500);
				}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						myView.reflshItem(info);
					}
				});
				break;
			}
		}

		
		
	}
	/**
	 * Rotates the experience badge half a turn over 1200 ms about the centre of the scaled exp0
	 * frame. For example, a 120-pixel frame at width 1080 pivots at x = 120*1080/720/2 = 90.
	 */
	public void startExpRoationAnimation()
	{
		final Bitmap fly = CommonUtil.getBitmap(this, "/res/raw/exp0.png");
		Animation translateAnimation = new RotateAnimation(0, 180, fly.getWidth()*width/720/2, fly.getHeight()*width/720/2);
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(mActivity, android.R.anim.decelerate_interpolator);
		set.addAnimation(translateAnimation);
		set.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				if (mIsViewAttached)
				{
					mIsRoating = true;
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				if (mIsViewAttached)
				{
					// The 400 ms delay keeps mIsRoating true a little after the animation ends, so
					// polling cannot swap the frame mid-turn. The badge then returns to frame 0.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mIsRoating = false;
							mReadyExpImg.setImageBitmap(fly);
						}
					}, 400);
				}
			}
		});
		set.setDuration(1200);
		readExpLay.startAnimation(set);
	}
	/**
	 * Swings the fly icon from 270 to 360 degrees about a fixed pixel pivot over 500 ms. Its end
	 * starts the opponent's life-loss strip, so the two run in sequence.
	 */
	public void startRoationAnimation()
	{
		Animation translateAnimation = new RotateAnimation(270, 360, -60, 150);
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(mActivity, android.R.anim.decelerate_interpolator);
		set.addAnimation(translateAnimation);
		set.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				if (mIsViewAttached)
				{
					mFlyDown.setVisibility(View.VISIBLE);
					// The gauge is hidden while the icon flies; startAnimation(2) shows it again
					// after the strip leaves.
					readLifeLay.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				if (mIsViewAttached)
				{
					mFlyDown.setVisibility(View.GONE);
					startAnimation(2);
				}
				
			}
		});
		set.setDuration(500);
		mFlyDown.startAnimation(set);
	}
	/**
	 * Slides the life-change strip in from the right over 1300 ms and hides it 1000 ms after it
	 * stops. Type 1 uses the local-loss image, type 2 the opponent-loss image; any other type
	 * keeps whatever image was set last.
	 */
	public void startAnimation(final int type)
	{
		mFlyDown.setVisibility(View.GONE);	
		if (type == 2) {
			Bitmap reduceLife = CommonUtil.getBitmap(this, "/res/raw/battle_reduce_other_life.png");
			mLifeChangeImage.setImageBitmap(reduceLife);
		} else if (type == 1) {
			Bitmap reduceLife = CommonUtil.getBitmap(this, "/res/raw/battle_reduce_life.png");
			mLifeChangeImage.setImageBitmap(reduceLife);
		}
		// Starts one full width to the right and ends at the layout position. fillAfter false
		// leaves no transform once it ends.
		Animation translateAnimation = new TranslateAnimation(width, 0, 0, 0);
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(mActivity, android.R.anim.decelerate_interpolator);
		set.setFillAfter(false);
		set.addAnimation(translateAnimation);
		set.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				if (mIsViewAttached)
				{
					if (type == 1)
					{
						// INVISIBLE rather than GONE keeps the icon's space, so the image, laid
						// out to its right, stays in place.
						mLifeChangeFly.setVisibility(View.INVISIBLE);
					} else {
						mLifeChangeFly.setVisibility(View.VISIBLE);
					}
					mLifeChangeImage.setVisibility(View.VISIBLE);
					mLifeChangeInfoLayout.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				
				// The hide runs even after detach is flagged, but it is skipped inside the
				// Runnable when the view is gone.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (mIsViewAttached)
						{
							mLifeChangeInfoLayout.setVisibility(View.GONE);
							if (type == 2)
							{
								readLifeLay.setVisibility(View.VISIBLE);
							}
						} 
						
					}
				}, 1000);
				
			}
		});
		set.setDuration(1300);
		mLifeChangeInfoLayout.startAnimation(set);		
	}

	/**
	 * Acts once failures reach 2 in a row. For example, two null replies in succession request the
	 * error window; a success between them resets the count.
	 */
	private void showErrorUpdateView() {
		if (mErrorUpdateNum >= 2 && !mShowErrorDlg) {
			if (mUpdateThread != null) {
				// Interrupt wakes the polling thread from its sleep.
				mUpdateThread.interrupt();
			}
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mIsViewAttached) {
						// The flag is set on the handler thread, only when the view is still
						// attached.
						mShowErrorDlg = true;
						BattleFloatViewMgr
								.getInstance()
								.createUpdateScoreErrorWindow("不好，网络连接太差了\n再玩一局试试");
					}
				}
			});
		}
	}

	/**
	 * Polling loop. Each round reads score and lives, sends them, handles the reply, then sleeps
	 * 1200 ms. It returns on finish, detach, a fatal life loss or a non-zero local status.
	 */
	class UpdateUserInfoThread extends Thread {
		@Override
		public void run() {
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			while (!mCurrentFinish) {
				if (!mIsViewAttached)
				{
					return;
				}
				int score = FlappyBird.getCurrentScore(mActivity);
				// With match status 0 lives are re-read from storage and floored at 1, so the
				// server never receives 0 or less from this path.
				if (BattleFloatViewMgr.mMatchInfo.status == 0)
				{
					mCurrentGifts = FlappyBird.getGiftsCount(mActivity);
					if (mCurrentGifts <= 0)
					{
						mCurrentGifts = 1;
					}
				}
				if (score < 0) {
					score = 0;
				}
				
				String cheatName = CommonUtil.isCheatToolExist(mActivity);
				int gamestatus;
				// A non-empty name from the cheat-tool check sends game status -2 instead of 0.
				if (TextUtils.isEmpty(cheatName)) {
					gamestatus = 0;
				} else {
					gamestatus = -2;
				}
				final String url = CommonUtil.getBattleMatchnUrl(mActivity, "update",
						BattleFloatViewMgr.mMatchInfo, score, mCurrentGifts, gamestatus);
				String result = CommonUtil.handleGet(url, 1);
				ZLog.e("battlelog", "UpdateUserInfoThread url is: " + result);
				if (result != null) {
					try {					
						JSONObject json = new JSONObject(result);
						// Any parsable reply first clears the last round's reason text, panel
						// background and high-score banner before applying new data.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (mIsViewAttached)
								{
									mLifeChangeInfo.setText("");
									giftLayout.setBackgroundDrawable(null);
									mMaxScoreImage.setVisibility(View.GONE);
								}
							}
						});
						
						int status = json.getInt("result");
						if (status == 0) {
							mErrorUpdateNum = 0;
							JSONArray jUserArray = json.getJSONArray("users");
							// Each server user is matched to local entries by name. The else-if
							// branches below run for every local entry that does not match, so
							// they fire once per opponent entry.
							for (int i = 0; i < jUserArray.length(); i++) {
								JSONObject obj = jUserArray.getJSONObject(i);
								String userName = obj.optString("name");
								int userstatus = obj.getInt("status");
								for (int j = 0; j < mUserBattleInfo.size(); j++) {
									final UserBattleInfo battleInfo = mUserBattleInfo.get(j);
									if (userName.equals(battleInfo.userName)) {
										battleInfo.score = obj.getInt("score");
										battleInfo.status = userstatus;
										// Missing "life" is read as 0, but for the local user the
										// value is replaced below whenever a life change is
										// reported.
										battleInfo.userdataGift = obj.optInt("life");
										JSONArray liftReasonArray = obj.optJSONArray("lifechange");
										String reasonstr = "";
										int lifeChange = 0;
										// Example: entries (-1, "hit") then (+2, "bonus") give
										// lifeChange +1 with reason "hit". The first reason is
										// kept, and only a later negative entry replaces it.
										if (liftReasonArray != null && liftReasonArray.length() > 0)
										{
											// Sum the life changes; prefer the reason of a life loss
											for (int k = 0; k < liftReasonArray.length(); k++) {
												JSONObject jLiftObj = liftReasonArray.getJSONObject(k);
												jLiftObj.getInt("reasonid");											
												int life = jLiftObj.getInt("life");
												String str = jLiftObj.optString("reason");												
												if (TextUtils.isEmpty(reasonstr))
												{
													reasonstr = str;
												} else if (life < 0){
													reasonstr = str;
												}											
												lifeChange += life;
											}
										}
										final int tmpLifeChange = lifeChange;
										final String tmpStr = reasonstr;
										
										// Only the local user's changes are applied to stored
										// lives; an opponent's loss instead runs the fly-down
										// animation in the else-if branch.
										if (tmpLifeChange != 0 && userName.equals(ConfigManager.getUserName())) {
											mCurrentGifts = FlappyBird.getGiftsCount(mActivity);
											if (mCurrentGifts <= 0) {
												mCurrentGifts = 1;
											}
											ZLog.e("mCurrentGifts + tmpLifeChange: " + mCurrentGifts + " " + tmpLifeChange);
											// A change that would leave 0 or fewer lives shows the
											// killed-by-opponent window and ends polling without
											// storing the new count. For example, 1 life with a -1
											// change stops here.
											if (mCurrentGifts + tmpLifeChange <= 0)
											{
												mHandler.post(new Runnable() {
													
													@Override
													public void run() {
														BattleFloatViewMgr.getInstance().createUpdateScoreErrorWindow("啊哦，被对手杀死了");
													}
												});
												return;
											}
											// Stored so the next round's read and the game both
											// see the new count.
											FlappyBird.putGiftsCount(mActivity, mCurrentGifts + tmpLifeChange);
											battleInfo.userdataGift = mCurrentGifts + tmpLifeChange;
											final UserBattleInfo tmpInfo = battleInfo;
											mHandler.post(new Runnable() {
												
												@Override
												public void run() {
													if (mIsViewAttached)
													{
														if (tmpLifeChange < 0)
														{
															startAnimation(1);
														}
														if (!TextUtils.isEmpty(tmpStr))
														{
															Bitmap birdbmp = CommonUtil.getBitmap(BattlingView.this, "/res/raw/battling_panel.png");
															giftLayout.setBackgroundDrawable(new BitmapDrawable(birdbmp));
															mLifeChangeInfo.setText(tmpStr);
														}
														// showTimes is set here and is not read anywhere in
														// this class.
														showTimes = 1;
														myView.reflshItemLifechange(tmpInfo, tmpLifeChange);
													}
													
												}
											});
										} else if (tmpLifeChange < 0){
											mHandler.post(new Runnable() {												
												@Override
												public void run() {
													if (mIsViewAttached)
													{
														readLifeLay.setVisibility(View.GONE);
														mFlyDown.setVisibility(View.VISIBLE);
														startRoationAnimation();
														mLifeChangeInfo.setText(tmpStr);
													}													
												}
											});
										}				
										// Fires when the local score passes the match maximum
										// while status is 0. The Runnable then raises the maximum
										// to 99999, so later rounds do not replay the banner and
										// clip.
										if (battleInfo.score > BattleFloatViewMgr.mMatchInfo.currentmaxscore
												&& battleInfo.status == 0 && userName.equals(ConfigManager.getUserName())) {									
											mHandler.post(new Runnable() {													
												@Override
												public void run() {
													BattleFloatViewMgr.mMatchInfo.currentmaxscore = 99999;
													mMaxScoreImage.setVisibility(View.VISIBLE);									
													// Path must match where prepareAudioFile wrote the
													// clip: dataDir/igfiles/high_score_audio.ogg.
													playAudio(mActivity.getApplicationInfo().dataDir
															+ File.separator + "igfiles"
															+ File.separator + HIGH_SCORE_OGG);
												}
											});																					
										}
										
										// A non-zero status for the local user is handled as a
										// connection failure, and polling stops.
										if (battleInfo.status != 0 && userName.equals(ConfigManager.getUserName())) {
											mHandler.post(new Runnable() {

												@Override
												public void run() {
													if (mIsViewAttached) {
														mShowErrorDlg = true;
														BattleFloatViewMgr
																.getInstance()
																.createUpdateScoreErrorWindow(
																		"不好，网络连接太差了\n再玩一局试试");
													}
												}
											});

											return;
										}
									} else if (userstatus != 0 && (BattleFloatViewMgr.mMatchInfo.battletype == 1 
											|| BattleFloatViewMgr.mMatchInfo.battletype == 2)){
										JSONObject objCoininfo = json.optJSONObject("coinsinfo");		
										if (objCoininfo != null)
										{											
											final int boost = objCoininfo.getInt("boost");
											if (mReadyLebiImg.isRoating() == false)
											{
												// A boost higher than the recorded one and above 1
												// is recorded and shown with frame lebi4 and a flip,
												// so each new level animates once.
												if (boost > BattleFloatViewMgr.mMatchInfo.coinsboost && boost > 1)
												{
													BattleFloatViewMgr.mMatchInfo.coinsboost = boost;
													final Bitmap fly = CommonUtil.getBitmap(BattlingView.this, "/res/raw/lebi4.png");
													mHandler.post(new Runnable() {
														
														@Override
														public void run() {
															mReadyImg.setVisibility(View.GONE);
															readCoinsLay.setVisibility(View.VISIBLE);
															readCoinsTxt.setText(String.format("翻%d倍", boost));	
															mReadyLebiImg.setShowBitmap(fly);
															mReadyLebiImg.invalidate();
															mReadyLebiImg.startRotate(1);
														}
													});
												} else {
													final int now = objCoininfo.getInt("now");
													final int last = objCoininfo.getInt("last");
													final int next = objCoininfo.getInt("next");
													int index = 0;
													// Example: last 100, next 200, now 150 gives
													// 50*5/100 = 2, i.e. lebi2. At now 199, 99 ≥ 99
													// forces 4. The clamp keeps the index within 0 to 4.
													if (now - last >= next - last - 1)
													{
														index = 4;
													} else {
														index = (now - last)*5/(next - last); 
													}
													if (index <= 0) {
														index = 0;
													} else if (index > 4){
														index = 4;
													}
													
													final Bitmap fly = CommonUtil.getBitmap(BattlingView.this, "/res/raw/lebi"+index+".png");
													mHandler.post(new Runnable() {
														
														@Override
														public void run() {
															if (mIsViewAttached)
															{
																mReadyImg.setVisibility(View.GONE);
																readCoinsLay.setVisibility(View.VISIBLE);
																// Boosts below 1 are shown as 1.
																int tmpLebiBoost = boost < 1 ? 1:boost;
																readCoinsTxt.setText(String.format("翻%d倍", tmpLebiBoost));	
																mReadyLebiImg.setShowBitmap(fly);
																mReadyLebiImg.invalidate();
															}


														}
													});
												}

											}
										}
								
									} else if (userstatus != 0 && (BattleFloatViewMgr.mMatchInfo.battletype == 0
											|| BattleFloatViewMgr.mMatchInfo.battletype == 5 || BattleFloatViewMgr.mMatchInfo.battletype == 3)){
										if (mIsRoating == false)
										{
											JSONObject objCoininfo = json.optJSONObject("expinfo");
											if (objCoininfo != null) {
												final int boost = objCoininfo.getInt("boost");
												ZLog.e("boost: " + boost + " mMatchInfo.expboost " + BattleFloatViewMgr.mMatchInfo.expboost);
												// Same rule as coins: a new boost above both 1 and
												// the recorded value is recorded once and played
												// with a rotation.
												if (boost > BattleFloatViewMgr.mMatchInfo.expboost && boost > 1) {
													BattleFloatViewMgr.mMatchInfo.expboost = boost;
													final Bitmap fly = CommonUtil.getBitmap(
															BattlingView.this, "/res/raw/exp4.png");
													mHandler.post(new Runnable() {

														@Override
														public void run() {
															readLifeLay.setVisibility(View.GONE);
															readExpLay.setVisibility(View.VISIBLE);
															String expInfo = "经验值\n" + boost + "倍";
															SpannableString rankStr = new SpannableString(expInfo);
															rankStr.setSpan(new AbsoluteSizeSpan(width*37/720), rankStr.toString().lastIndexOf("值") + 1, expInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
															mReadExpsTxt.setText(rankStr);
															mReadyExpImg.setImageBitmap(fly);
															// Set here as well as in onAnimationStart, so the
															// next poll already sees the rotation as running.
															mIsRoating = true;
															startExpRoationAnimation();
															
														}
													});
												} else {
													final int now = objCoininfo.getInt("now");
													final int last = objCoininfo.getInt("last");
													final int next = objCoininfo.getInt("next");
													int index = 0;
													// Boost 0 forces frame 0 whatever the progress
													// numbers say.
													if (boost == 0)
													{
														index = 0;
													} else if (now - last >= next - last - 1) {
														index = 4;
													} else {
														// Example: last 0, next 50, now 20 gives 20*5/50 =
														// 2, i.e. exp2.
														index = (now - last) * 5
																/ (next - last);
													}
													if (index <= 0) {
														index = 0;
													} else if (index > 4) {
														index = 4;
													}

													final Bitmap fly = CommonUtil.getBitmap(
															BattlingView.this, "/res/raw/exp"+index+".png");
													mHandler.post(new Runnable() {

														@Override
														public void run() {
															if (mIsViewAttached)
															{
																readLifeLay.setVisibility(View.GONE);
																readExpLay.setVisibility(View.VISIBLE);												
																int tmpexpBoost = boost<1 ? 1 : boost;
																String expInfo = "经验值\n" + tmpexpBoost + "倍";
																SpannableString rankStr = new SpannableString(expInfo);
																rankStr.setSpan(new AbsoluteSizeSpan(width*37/720), rankStr.toString().lastIndexOf("值") + 1, expInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
																mReadExpsTxt.setText(rankStr);		
																mReadyExpImg.setImageBitmap(fly);																
															}		
														}
													});
												}

											}
										}
								
									}else {
										// Reached for any other battletype, or when the compared
										// server user's status is 0; it updates the missile gauge
										// frame fly0 to fly6.
										JSONObject objMissile = json.optJSONObject("missile");
										if (objMissile != null) {
											final int now = objMissile.getInt("now");
											final int full = objMissile.getInt("full");
											int index = 0;
											if (now >= full - 1) {
												index = 6;
											} else {
												// Example: full 30 and now 11 give 12/(30/6) = 2,
												// i.e. fly2. At now 29 the index is forced to 6.
												// When full is below 6 the divisor becomes 1.
												index = (now + 1) / Math.max(full / 6, 1);
											}
											if (index <= 0) {
												index = 0;
											} else if (index > 6) {
												index = 6;
											}

											final Bitmap fly = CommonUtil.getBitmap(BattlingView.this,
													"/res/raw/fly" + index + ".png");
											mHandler.post(new Runnable() {

												@Override
												public void run() {
													if (mIsViewAttached)
													{
														mReadyImg.setImageBitmap(fly);
													}

												}
											});
										}
									}
								}
							}
							// After all users are applied, every non-local entry is redrawn in
							// otherView, so with several opponents the last one drawn stays.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									if (mIsViewAttached)
									{
										for (UserBattleInfo info : mUserBattleInfo) {
											if (!info.userName.equals(ConfigManager.getUserName())) {
												otherView.reflshItem(info);
											}
										}
									}

								}
							});

						
						} else if (status == 52){
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									CommonUtil.showCheatErrorDlg();		
								}
							});
							
						} else {
							// Any other result counts toward the two-in-a-row error threshold,
							// like a parse failure or a null reply.
							++mErrorUpdateNum;
							showErrorUpdateView();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						++mErrorUpdateNum;
						showErrorUpdateView();
					}
				} else {
					++mErrorUpdateNum;
					showErrorUpdateView();
				}

				try {
					// Interrupting this sleep only logs the exception; the loop condition decides
					// whether to stop.
					Thread.sleep(1200);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResume() {		
		// Undoes onPause, which hides only a view that is visible.
		if (getVisibility() == View.INVISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {		
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.INVISIBLE);
		}
		// Releasing the player and clearing mIsPlaying lets playAudio start a fresh player after
		// resume.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		mIsPlaying = false;
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	
	/**
	 * Plays one file at a time: a call is ignored while a clip is playing, and the player releases
	 * itself on completion.
	 */
	private void playAudio(String file) {
		if (!mIsPlaying) {
			try {
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(file);
				mPlayer.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer arg0) {
						if (mPlayer != null) {
							mPlayer.stop();
							mPlayer.release();
							mPlayer = null;
						}
						mIsPlaying = false;
					}
				});
				// prepare() runs synchronously, so start() can follow at once.
				mPlayer.prepare();
				mPlayer.start();
				mIsPlaying = true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If any step threw, mIsPlaying is still false and the half-built player is released.
			if (!mIsPlaying && mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		}
	}
	
	// Copies a bundled raw resource into the app's data dir so MediaPlayer can read it by path
	private void prepareAudioFile(String name) {
		InputStream in = null;
		FileOutputStream out = null;
		
		try {
			in = this.getClass().getResourceAsStream("/res/raw/" + name);
			String destPath = mActivity.getApplicationInfo().dataDir
					+ File.separator + "igfiles";
			File destDir = new File(destPath);
			if (!destDir.exists()) {
				// mkdir creates only the igfiles level; the app data directory above it is
				// expected to exist.
				destDir.mkdir();
			}
			// Overwrites any earlier copy each time a view is constructed.
			out = new FileOutputStream(new File(destDir.getAbsolutePath()
					+ File.separator + name));
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				out.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
