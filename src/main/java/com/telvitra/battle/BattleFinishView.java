/*
 * Shows the result screen of a two-player score battle and keeps it up to date until the server
 * closes the room. The constructor builds a fixed view tree in which every size is scaled from a
 * 720-pixel design width. onAttachedToWindow starts UpdateScoreThread to upload the score. A
 * successful upload starts BattleFinishInfoThread, which polls a "view" URL every two seconds.
 * Both worker threads write into the shared static BattleFloatViewMgr.mMatchInfo and into
 * mUserBattleInfo, and they post all UI work through mHandler. That UI work is gated on
 * mIsViewAttached, which onDetachedFromWindow clears. A Timer dispatches a synthetic tap after a
 * delay; onPause cancels the timer if it has not fired yet, and onResume schedules it again.
 */
package com.telvitra.battle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dotgears.flappy.FlappyBird;
import com.telvitra.battle.BattleDialog.KDialogListener;
import com.telvitra.battle.util.CommonHttp;
import com.telvitra.battle.util.CommonHttp.CommonHttpCallBack;
import com.telvitra.battle.util.CommonHttpUrlParams;
import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.ConfigManager;
import com.telvitra.battle.util.UserBattleInfo;
import com.telvitra.battle.util.ZLog;
import com.telvitra.util.ZStatisticsUtil;
import com.telvitra.view.BaseRelativeLayout;
import com.telvitra.view.BattleScrollView;
import com.telvitra.view.BattleTitleView;
import com.telvitra.view.OnTitleBtnTouchListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A RelativeLayout page driven by two worker threads and one timer. Its mutable fields are written
 * from those threads and read on the main thread, with no locking.
 */
public class BattleFinishView extends BaseRelativeLayout {

	public static final int ID_QUICK_START = 101;
	public static final int ID_SHOW_ROOMS = 102;
	public static final int ID_MY_SCORE = 103;
	public static final int ID_RANKING = 104;
	public static final int ID_TASK = 105;

	private Activity mActivity;
	private BattleView mBattleView;
	/**
	 * The screen size passed in by the caller. Every pixel size below is computed as designValue *
	 * width / 720, so on a 1080-wide screen a 32-unit font becomes 48 px. The height is used only
	 * for the synthetic tap's Y coordinate.
	 */
	private int width, height;
	private BattleTitleView titleView;

	/**
	 * The same list the caller passed in. The constructor marks the local player's entry, the poll
	 * thread overwrites scores, status, rank and streaks and then sorts the list, and
	 * setBattleInfo reads it back.
	 */
	private ArrayList<UserBattleInfo> mUserBattleInfo;
	/**
	 * Stays false until a poll reply reports status 1 or a nonzero result. While false, each row
	 * shows live status text and the experience gain is hidden. Once true, the rows show
	 * win-streak text and the gain label appears.
	 */
	private boolean mRoomFinish;

	/**
	 * Normal and pressed images for the title bar's back button, handed to
	 * OnTitleBtnTouchListener.
	 */
	private Bitmap bmNormal;
	private Bitmap bmPressed;

	/**
	 * mCoinsTxt is not built by the constructor. It is created and added to the banner only in
	 * handleShareDlg, and only for outcome codes 1000 to 1003.
	 */
	private TextView leftName, rightName, leftScore, rightScore, leftStatus,
			rightStatus,mCoinsTxt;
	private TextView rightHandle, leftHandle, levelProTxt, expProTxt,
			currentExpTxt;
	private ProgressBar expProgress;
	private LinearLayout addfriendLayout;

	/**
	 * The result banner, id 4000. It starts with a default picture, and handleShareDlg swaps its
	 * background for the win, loss or draw art and adds the coins label and the share button to
	 * it.
	 */
	RelativeLayout finishInfoLayout;

	private TextView textStartAgain,textFree,textFree1;

	private long enterTimer;

	/**
	 * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
	 * view. The animation thread, the HTTP callback, the timer and both worker threads route their
	 * UI changes through it.
	 */
	private Handler mHandler = new Handler();
	private boolean mCurrentFinish = false;
	private ArrayList<Integer> medalList = new ArrayList<Integer>();
	/**
	 * Holds the pending synthetic-tap task. It is replaced on resume because a cancelled Timer
	 * cannot schedule again.
	 */
	private Timer mTimer = null;
	/**
	 * Set true on the timer thread when the tap task runs. After that, onPause no longer cancels
	 * the timer or asks for a reschedule.
	 */
	private boolean hasTouchEvent = false;
	/**
	 * Set by onPause when it cancels a timer that has not fired. onResume consumes it to schedule
	 * a new tap.
	 */
	private boolean needRestartTimer = false;
	/**
	 * The local player's final outcome code from the poll reply. It is -1 before the room
	 * finishes, and also when the reply has no entry for the local user. The start-again button
	 * ignores taps while it is negative, and the values 1000, 1001 and 1002 pick the statistics
	 * event sent by the share button.
	 */
	private int myStatus = -1;
	/**
	 * Codes compared with the server's "friendstatus". Only FRIEND_NOT_FRIEND (2) shows the
	 * add-friend button; any other value hides that row.
	 */
	private int FRIEND_ALREADY_FRIEND = 1;
	private int FRIEND_ALREADY_ASKFORFRIEND = 13;
	private int FRIEND_NOT_FRIEND = 2;
	/**
	 * Defaults to not-friend, so the add-friend button is visible from construction until the
	 * first poll reply says otherwise.
	 */
	private int mFriendstatus = FRIEND_NOT_FRIEND;

	/**
	 * The opponent's name, taken in the constructor from the last entry whose name differs from
	 * the logged-in user. Both restart buttons pass it to handleStartBattle.
	 */
	private String mBattleUsername;

	/**
	 * Only reachable through this(context) from the public constructor, which then builds
	 * everything else.
	 */
	private BattleFinishView(Context context) {
		super(context);
	}

	/**
	 * Fills the status cell of one column: type 1 is the right (opponent) column and any other
	 * value is the left (own) column. A positive streak shows its count, for example winstreak 3
	 * gives "3连胜". A zero streak after a positive lastwinstreak shows the broken-streak text, and
	 * every other case shows "---". The poll thread updates only winstreak, so lastwinstreak keeps
	 * the value the caller supplied.
	 */
	private void setWinStreak(int winstreak, int lastwinstreak, int type) {
		if (winstreak > 0) {
			if (type == 1) {
				rightStatus.setText(String.format("%d连胜", winstreak));
			} else {
				leftStatus.setText(String.format("%d连胜", winstreak));
			}
		} else if (winstreak == 0 && lastwinstreak > 0) {
			if (type == 1) {
				rightStatus
						.setText(String.format("连胜中断", winstreak));
			} else {
				leftStatus
						.setText(String.format("连胜中断", winstreak));
			}
		} else if (type == 1) {
			rightStatus.setText(String.format("---", winstreak));
		} else {
			leftStatus.setText(String.format("---", winstreak));
		}
	}

	/**
	 * Maps a live player status to text: 0 playing, -1 escaped, 1 finished, -3 invalid. Any other
	 * code, such as the -2 sent for a detected cheat tool, leaves the cell's previous text in
	 * place. type 1 selects the right column, as in setWinStreak.
	 */
	public void setStatus(int status, int type) {
		switch (status) {
		case 0:
			if (type == 1) {
				rightStatus.setText("游戏中");
			} else {
				leftStatus.setText("游戏中");
			}
			break;
		case -1:
			if (type == 1) {
				rightStatus.setText("已逃跑");
			} else {
				leftStatus.setText("已逃跑");
			}
			break;
		case 1:
			if (type == 1) {
				rightStatus.setText("已结束");
			} else {
				leftStatus.setText("已结束");
			}
			break;
		case -3:
			if (type == 1) {
				rightStatus.setText("无效");
			} else {
				leftStatus.setText("无效");
			}
			break;
		}
	}

	/**
	 * Repaints every data-bound view from the list and mMatchInfo, so it must run on the main
	 * thread. A null list returns before anything changes. Entries are matched by name rather than
	 * by position: the logged-in user goes to the left column and every other entry overwrites the
	 * right column, so with several opponents the last one in list order is shown.
	 */
	private void setBattleInfo(
			final ArrayList<UserBattleInfo> userBattleInfo,
			boolean bAnimation) {
		if (userBattleInfo == null) {
			return;
		}

		// Stays empty when the list holds no opponent. In that case the add-friend click reaches
		// handleAddFriends with an empty name and returns at once.
		String userName = "";
		for (int i = 0; i < userBattleInfo.size(); i++) {
			UserBattleInfo info = userBattleInfo.get(i);

			if ((info.userName).equals(ConfigManager.getUserName())) {
				leftName.setText("我");
				leftScore.setText(info.score + "分");
				if (mRoomFinish) {
					setWinStreak(info.winstreak, info.lastwinstreak, 0);
				} else {
					setStatus(info.status, 0);
				}
			} else {
				userName = info.userName;
				rightName.setText(info.userName);
				rightScore.setText(info.score + "分");
				if (mRoomFinish) {
					setWinStreak(info.winstreak, info.lastwinstreak, 1);
				} else {
					setStatus(info.status, 1);
				}
			}
		}
		// When the server says the players are not yet friends, the button is dressed and wired to
		// send a request for the captured opponent name. Otherwise the whole row is hidden and the
		// click handler is replaced with one that does nothing.
		if (mFriendstatus == FRIEND_NOT_FRIEND) {
			Bitmap addFriendBG = CommonUtil.getBitmap(titleView, "/res/raw/add_friend.png");

			rightHandle.setText("加好友");
			rightHandle.setBackgroundDrawable(new BitmapDrawable(addFriendBG));

			final String name = userName;
			rightHandle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handleAddFriends(mActivity, name);
				}
			});
		} else {
			addfriendLayout.setVisibility(View.GONE);
			rightHandle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
		// Progress inside the current level, as an integer percentage. For example, mylevelexp
		// 100, nextlevelexp 200 and myexp 150 give (150-100)*100/100 = 50. When the two level
		// bounds are equal, the division is skipped and percent stays 0.
		int percent = 0;
		if (BattleFloatViewMgr.mMatchInfo.nextlevelexp
				- BattleFloatViewMgr.mMatchInfo.mylevelexp != 0) {
			percent = (BattleFloatViewMgr.mMatchInfo.myexp - BattleFloatViewMgr.mMatchInfo.mylevelexp)
					* 100
					/ (BattleFloatViewMgr.mMatchInfo.nextlevelexp - BattleFloatViewMgr.mMatchInfo.mylevelexp);
		}

		// A negative result, which happens when myexp is below the level's base, is clamped to 0,
		// and any non-positive experience forces 0. Values above 100 are not clamped here;
		// ProgressBar.setProgress clamps them to its default maximum of 100.
		if (percent < 0) {
			percent = 0;
		}
		if(BattleFloatViewMgr.mMatchInfo.myexp<=0)
		{
			percent = 0;
		}
		// Fills the bar one percent at a time on a plain thread. The per-step delay shrinks as the
		// target grows: 10 percent uses 60 ms steps (about 600 ms in all), 30 percent uses 30 ms
		// steps (about 900 ms), and 80 percent uses 10 ms steps (about 800 ms).
		if (bAnimation) {
			final int tmppercent = percent;
			int sleeptime;
			if (tmppercent < 20)
				sleeptime = 60;
			else if (tmppercent < 50)
				sleeptime = 30;
			else
				sleeptime = 10;
			final int tmpsleeptime = sleeptime;

			// This thread cannot be stopped from outside. Instead, every posted step checks
			// mIsViewAttached, so steps that arrive after detach change nothing.
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 1; i <= tmppercent; i++) {
						final int tmp = i;
						try {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (mIsViewAttached) {
										expProgress.setProgress(tmp);
									}
								}
							});
							Thread.sleep(tmpsleeptime);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		} else {
			expProgress.setProgress(percent);
		}
		// The second number is the experience still missing for the next level, nextlevelexp minus
		// myexp. For example, 150 of 200 gives 50.
		currentExpTxt.setText(String.format("当前%d经验，距下级需%d经验",
				BattleFloatViewMgr.mMatchInfo.myexp,
				(BattleFloatViewMgr.mMatchInfo.nextlevelexp - BattleFloatViewMgr.mMatchInfo.myexp)));

		// The span colours only the level digits red: in "LV5/12" it covers the range from just
		// after 'V' up to, but not including, '/', which is the "5".
		String expInfo =  "LV" + BattleFloatViewMgr.mMatchInfo.mylevel + "/12";

		SpannableString rankStr = new SpannableString(
				expInfo);

		rankStr.setSpan(new ForegroundColorSpan(0xffff0000), rankStr.toString().lastIndexOf("V")+1,
				rankStr.toString().lastIndexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		levelProTxt.setText(rankStr);
		// A positive gain gets an explicit plus sign, for example +12. Zero or a loss is printed
		// as the raw number, for example 0 or -5. The label is shown only after the room has
		// finished.
		if (mRoomFinish) {
			if (BattleFloatViewMgr.mMatchInfo.expadd > 0)
				expProTxt.setText("+" + BattleFloatViewMgr.mMatchInfo.expadd);
			else
				expProTxt.setText(BattleFloatViewMgr.mMatchInfo.expadd
						+ "");
			expProTxt.setVisibility(View.VISIBLE);
		} else {
			expProTxt.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds the whole page in a single pass and wires both restart buttons. The final call to
	 * setBattleInfo needs every text view, titleView and the progress bar to exist already, so
	 * that call must stay last.
	 */
	public BattleFinishView(Activity context, BattleView v, int width,
			int height, ArrayList<UserBattleInfo> userBattleInfo) {
		this(context);
		this.width = width;
		this.height = height;
		this.mActivity = context;
		mBattleView = v;
		mUserBattleInfo = userBattleInfo;
		mRoomFinish = false;

		Drawable bm = CommonUtil.getNinePatchDrawable(
				this, "/res/raw/battle_new_bg.9.png");
		this.setBackgroundDrawable(bm);

		// Closes any score-upload error window that a previous attempt left open before this page
		// takes over.
		BattleFloatViewMgr.getInstance().removeUpdateScoreErrorWindow();

		// Marks the local player's own entry as finished, status 1, so that setStatus shows the
		// finished text for the left column on the first paint. Every other entry records its name
		// as the opponent.
		if (userBattleInfo != null) {
			for (int i = 0; i < userBattleInfo.size(); i++) {
				UserBattleInfo info = userBattleInfo.get(i);

				if ((info.userName).equals(ConfigManager.getUserName())) {
					userBattleInfo.get(i).status = 1;
				} else {
					mBattleUsername = info.userName;
				}
			}
		}

		// The root vertical column: the title bar on top and the scrolling content below it.
		LinearLayout layout = new LinearLayout(context);
		this.addView(layout);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		/*
		 * Title
		 */
		LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
				width, width * 78 / 720);
		// The title bar is 78/720 of the width tall, for example 78 px on a 720-wide screen and
		// 117 px on a 1080-wide one.
		titleView = new BattleTitleView(context, width, width * 78 / 720);
		// Id 8000 is also given to progressLayout further down. RelativeLayout resolves rules
		// among siblings only, so the BELOW 8000 rules inside rl refer to progressLayout, which is
		// a child of rl.
		titleView.setId(8000);

		bmNormal = CommonUtil.getBitmap(
				this, "/res/raw/title_back_normal.png");
		bmPressed = CommonUtil.getBitmap(
				this, "/res/raw/title_back_pressed.png");

		// The back button leaves the result page through BattleFloatViewMgr and stops the poll
		// thread.
		titleView
				.setLeftBtnListener(new OnTitleBtnTouchListener(titleView
						.getLeftView(), bmNormal, bmPressed) {

					@Override
					public void handleClick() {

						BattleFloatViewMgr.getInstance().backFromGame();
						// finishThread is still null until the score upload succeeds, hence the
						// check.
						if (finishThread != null)
							finishThread.interrupt();
					}

				});

		titleView.hideRightBtn();

		layout.addView(titleView, titleParam);
		/*
		 * Title over
		 */

		/*
		 * content
		 */
		BattleScrollView topScrollView = new BattleScrollView(context);
		RelativeLayout.LayoutParams lpScrollView = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
		lpScrollView.addRule(RelativeLayout.BELOW, titleView.getId());
		topScrollView.setLayoutParams(lpScrollView);

		// The content container inside the scroll view. Every block below is positioned in it by
		// id-based RelativeLayout rules.
		RelativeLayout rl = new RelativeLayout(context);
		rl.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams lpList = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rl.setLayoutParams(lpList);
		topScrollView.addView(rl);
		layout.addView(topScrollView);

		/*
		 * addStatisticsInfoView
		 */
		finishInfoLayout = new RelativeLayout(context);
		finishInfoLayout.setId(4000);

		LayoutParams p3 = new RelativeLayout.LayoutParams(
				677 * width / 720, 453 * width / 720);
		p3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		p3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		finishInfoLayout.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(
				titleView, "/res/raw/battle_default.png")));

		rl.addView(finishInfoLayout, p3);

		// The score box takes its size from the background bitmap, scaled to the width. It sits 20
		// design pixels below the banner.
		Bitmap matchBG = CommonUtil.getBitmap(
				titleView, "/res/raw/finish_battle_bg.png");

		RelativeLayout matchLayout = new RelativeLayout(context);
		matchLayout.setId(3000);

		LayoutParams lpmatchLayout = new RelativeLayout.LayoutParams(
				matchBG.getWidth() * width / 720, matchBG.getHeight() * width
						/ 720);
		lpmatchLayout.addRule(RelativeLayout.BELOW, 4000);
		lpmatchLayout.topMargin = width * 20 / 720;
		lpmatchLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		matchLayout.setLayoutParams(lpmatchLayout);
		matchLayout.setBackgroundDrawable(new BitmapDrawable(matchBG));

		rl.addView(matchLayout);

		// One font size, 32/720 of the width, is shared by the name, score, status and handle
		// cells.
		int fontsize = width * 32 / 720;
		int colortxt = 0xff000000;

		// The three rows (names, scores, statuses) are stacked with BELOW 3001 and BELOW 3002.
		// Each row holds a left and a right cell of equal weight 1, so each cell gets half the
		// row.
		LinearLayout nameLayout = new LinearLayout(context);
		nameLayout.setOrientation(LinearLayout.HORIZONTAL);
		nameLayout.setId(3001);

		LayoutParams lpnameLayout = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 53 * width / 720);
		lpnameLayout.topMargin = width * 18 / 720;
		lpnameLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpnameLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		nameLayout.setLayoutParams(lpnameLayout);

		matchLayout.addView(nameLayout);

		leftName = new TextView(context);
		leftName.setGravity(Gravity.CENTER);
		leftName.setTextColor(colortxt);
		leftName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		leftName.setSingleLine(true);
		leftName.setEllipsize(TruncateAt.END);

		LinearLayout.LayoutParams lpnameleft = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		leftName.setLayoutParams(lpnameleft);

		rightName = new TextView(context);
		rightName.setGravity(Gravity.CENTER);
		rightName.setTextColor(colortxt);
		rightName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		rightName.setSingleLine(true);
		rightName.setEllipsize(TruncateAt.END);

		LinearLayout.LayoutParams lpnameright = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		rightName.setLayoutParams(lpnameright);

		nameLayout.addView(leftName);
		nameLayout.addView(rightName);

		LinearLayout scoreLayout = new LinearLayout(context);
		scoreLayout.setOrientation(LinearLayout.HORIZONTAL);
		scoreLayout.setId(3002);

		LayoutParams lpscoreLayout = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 53 * width / 720);
		lpscoreLayout.addRule(RelativeLayout.BELOW, 3001);
		lpscoreLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		scoreLayout.setLayoutParams(lpscoreLayout);

		matchLayout.addView(scoreLayout);

		leftScore = new TextView(context);
		leftScore.setGravity(Gravity.CENTER);
		leftScore.setTextColor(colortxt);
		leftScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

		LinearLayout.LayoutParams lpScoreleft = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		leftScore.setLayoutParams(lpScoreleft);

		rightScore = new TextView(context);
		rightScore.setGravity(Gravity.CENTER);
		rightScore.setTextColor(colortxt);
		rightScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

		LinearLayout.LayoutParams lpScoreright = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		rightScore.setLayoutParams(lpScoreright);

		scoreLayout.addView(leftScore);
		scoreLayout.addView(rightScore);

		LinearLayout statusLayout = new LinearLayout(context);
		statusLayout.setOrientation(LinearLayout.HORIZONTAL);
		statusLayout.setId(3003);

		LayoutParams lpstatusLayout = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 53 * width / 720);
		lpstatusLayout.addRule(RelativeLayout.BELOW, 3002);
		lpstatusLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		statusLayout.setLayoutParams(lpstatusLayout);

		matchLayout.addView(statusLayout);

		leftStatus = new TextView(context);
		leftStatus.setGravity(Gravity.CENTER);
		leftStatus.setTextColor(colortxt);
		leftStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

		LinearLayout.LayoutParams lpStatusleft = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		leftStatus.setLayoutParams(lpStatusleft);

		rightStatus = new TextView(context);
		rightStatus.setGravity(Gravity.CENTER);
		rightStatus.setTextColor(colortxt);
		rightStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

		LinearLayout.LayoutParams lpStatusright = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		rightStatus.setLayoutParams(lpStatusright);

		statusLayout.addView(leftStatus);
		statusLayout.addView(rightStatus);

		// The add-friend row sits below the status row. Its left cell is an empty, equally
		// weighted spacer, and its right cell centres a button that is 160 design pixels wide.
		addfriendLayout = new LinearLayout(context);
		addfriendLayout.setOrientation(LinearLayout.HORIZONTAL);
		addfriendLayout.setId(3004);

		LayoutParams lpaddfriendLayout = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 68 * width / 720);
		lpaddfriendLayout.addRule(RelativeLayout.BELOW, 3003);
		addfriendLayout.setLayoutParams(lpaddfriendLayout);

		matchLayout.addView(addfriendLayout);

		leftHandle = new TextView(context);
		leftHandle.setGravity(Gravity.CENTER);
		leftHandle.setTextColor(colortxt);
		leftHandle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

		LinearLayout.LayoutParams lpHandleleft = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		leftHandle.setLayoutParams(lpHandleleft);

		LinearLayout rightlay = new LinearLayout(mActivity);
		rightlay.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams lprightlay = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		rightlay.setLayoutParams(lprightlay);

		rightHandle = new TextView(context);

		LinearLayout.LayoutParams lpHandleright = new LinearLayout.LayoutParams(
				160 * width / 720, LinearLayout.LayoutParams.MATCH_PARENT);

		rightHandle.setGravity(Gravity.CENTER);
		rightHandle.setTextColor(0xffffffff);
		rightHandle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		rightHandle.setLayoutParams(lpHandleright);

		rightlay.addView(rightHandle);

		addfriendLayout.addView(leftHandle);
		addfriendLayout.addView(rightlay);

		// The experience block is 660 design pixels wide. Its height is the bar bitmap's height
		// plus 35 design pixels, which leaves room above the bar for currentExpTxt.
		Bitmap bgBmp = CommonUtil.getBitmap(this,
				"/res/raw/battle_new_progress_bg.png");

		RelativeLayout progressLayout = new RelativeLayout(context);
		progressLayout.setId(8000);

		LayoutParams lpprogressLayout = new RelativeLayout.LayoutParams(
				660 * width / 720, (bgBmp.getHeight() + 35) * width / 720);
		progressLayout.setLayoutParams(lpprogressLayout);
		lpprogressLayout.topMargin = width * 10 / 720;
		lpprogressLayout.addRule(RelativeLayout.BELOW, 3000);
		lpprogressLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpprogressLayout.addRule(RelativeLayout.CENTER_VERTICAL);

		rl.addView(progressLayout);

		Bitmap levelBmp = CommonUtil.getBitmap(this,
				"/res/raw/lvbg.png");
		// "LV3" is only a placeholder. setBattleInfo replaces it with the real level text.
		levelProTxt = new TextView(context);
		levelProTxt.setId(30041);
		levelProTxt.setText("LV3");
		levelProTxt.setGravity(Gravity.CENTER);
		levelProTxt.setTextColor(0xff000000);
		levelProTxt.setBackgroundDrawable(new BitmapDrawable(levelBmp));
		levelProTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 25 / 720);

		RelativeLayout.LayoutParams lpLevel = new RelativeLayout.LayoutParams(
				(levelBmp.getWidth() + 15) * width / 720,
				(levelBmp.getHeight() + 5) * width / 720);
		lpLevel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpLevel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		levelProTxt.setLayoutParams(lpLevel);
		progressLayout.addView(levelProTxt);

		// The gain label stays invisible until mRoomFinish is true.
		expProTxt = new TextView(context);
		expProTxt.setId(30042);
		expProTxt.setGravity(Gravity.CENTER);
		expProTxt.setTextColor(0xffffe500);
		expProTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 35 / 720);
		expProTxt.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams lpExp = new RelativeLayout.LayoutParams(
				width * 100 / 720, LayoutParams.WRAP_CONTENT);
		lpExp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpExp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		expProTxt.setLayoutParams(lpExp);
		progressLayout.addView(expProTxt);

		// A horizontal bar stretched between the level badge (30041) and the gain label (30042).
		// The currentExpTxt rule ABOVE 30043 anchors to this bar.
		expProgress = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		expProgress.setId(30043);

		RelativeLayout.LayoutParams lpexpLayout = new RelativeLayout.LayoutParams(
				660 * width / 720, bgBmp.getHeight() * width / 720);
		lpexpLayout.leftMargin = width * 16 / 720;
		lpexpLayout.rightMargin = width * 8 / 720;
		lpexpLayout.addRule(RelativeLayout.RIGHT_OF, 30041);
		lpexpLayout.addRule(RelativeLayout.LEFT_OF, 30042);
		lpexpLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		expProgress.setLayoutParams(lpexpLayout);
		progressLayout.addView(expProgress);

		currentExpTxt = new TextView(context);
		currentExpTxt.setGravity(Gravity.CENTER);
		currentExpTxt.setTextColor(0xffffffff);
		currentExpTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 26 / 720);

		RelativeLayout.LayoutParams lpCurrentExp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, width * 30 / 720);
		lpCurrentExp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpCurrentExp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpCurrentExp.addRule(RelativeLayout.ABOVE, 30043);
		currentExpTxt.setLayoutParams(lpCurrentExp);
		progressLayout.addView(currentExpTxt);

		// Wrapping the foreground in a ClipDrawable reveals it from the left in proportion to
		// progress/max, so 50 percent shows the left half of the picture.
		Drawable progressBGDraw = new BitmapDrawable(
				CommonUtil.getBitmap(this,
						"/res/raw/battle_progress_fg.png"));
		ClipDrawable progressDraw = new ClipDrawable(progressBGDraw,
				Gravity.LEFT, ClipDrawable.HORIZONTAL);

		expProgress.setBackgroundDrawable(new BitmapDrawable(bgBmp));
		expProgress.setProgressDrawable(progressDraw);

		Bitmap connBmp = CommonUtil.getBitmap(this,
				"/res/raw/battle_new_conn.png");
		// Two connector images sit 438 design pixels from the top and 163 design pixels in from
		// each side edge. They overlap the boundary between the banner and the score box.
		RelativeLayout connectLayout = new RelativeLayout(context);

		RelativeLayout.LayoutParams lpconnectLayout = new RelativeLayout.LayoutParams(
				width, LayoutParams.WRAP_CONTENT);
		lpconnectLayout.topMargin = width * 438 / 720;

		TextView rightConn = new TextView(context);
		RelativeLayout.LayoutParams lprightConn = new RelativeLayout.LayoutParams(
				connBmp.getWidth() * width / 720, connBmp.getHeight() * width
						/ 720);
		lprightConn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lprightConn.rightMargin = width * 163 / 720;
		rightConn.setBackgroundDrawable(new BitmapDrawable(connBmp));

		connectLayout.addView(rightConn, lprightConn);

		TextView leftConn = new TextView(context);
		RelativeLayout.LayoutParams lpleftConn = new RelativeLayout.LayoutParams(
				connBmp.getWidth() * width / 720, connBmp.getHeight() * width
						/ 720);
		lpleftConn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpleftConn.leftMargin = width * 163 / 720;
		leftConn.setBackgroundDrawable(new BitmapDrawable(connBmp));

		connectLayout.addView(leftConn, lpleftConn);
		rl.addView(connectLayout, lpconnectLayout);

		// A column holding both restart buttons. Its id 5000 is what both free-ticket badges
		// attach RIGHT_OF.
		RelativeLayout layoutReStart = new RelativeLayout(context);
		layoutReStart.setId(5000);
		layoutReStart.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams lpLayoutStarting = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpLayoutStarting.addRule(RelativeLayout.BELOW, 8000);
		lpLayoutStarting.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpLayoutStarting.topMargin = width * 20 / 720;
		layoutReStart.setLayoutParams(lpLayoutStarting);
		rl.addView(layoutReStart);

		// Start-again begins with the disabled picture and grey text. handleShareDlg switches it
		// to the enabled picture and white text once an outcome code arrives.
		final Bitmap shareBmpInit = CommonUtil.getBitmap(this,
				"/res/raw/btn_start_again_bg_disable.png");
		final Bitmap shareBmp = CommonUtil.getBitmap(this,
				"/res/raw/btn_start_again_bg.png");
		final Bitmap shareBmpP = CommonUtil.getBitmap(this,
				"/res/raw/btn_start_again_bg_p.png");

		textStartAgain = new TextView(context);
		textStartAgain.setShadowLayer(1, 2, 4, 0xff000000);
		TextPaint tpaint = textStartAgain.getPaint();
		tpaint.setFakeBoldText(true);
		textStartAgain.setId(5001);

		LinearLayout.LayoutParams lpShare = new LinearLayout.LayoutParams(
				shareBmp.getWidth() * width / 720, shareBmp.getHeight() * width
						/ 720);
		textStartAgain.setLayoutParams(lpShare);
		textStartAgain.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				width * 72 / 720);
		textStartAgain.setTextColor(0xff727171);
		textStartAgain.setBackgroundDrawable(
				new BitmapDrawable(shareBmpInit));
		textStartAgain.setGravity(Gravity.CENTER);
		textStartAgain.setText("再玩一局");

		layoutReStart.addView(textStartAgain);

		Bitmap freeBG = CommonUtil.getBitmap(this,"/res/raw/free_bg.png");
		textFree = new TextView(context);
		textFree.setShadowLayer(1, 2, 4, 0xff000000);
		textFree.setId(5004);
		// The badge is pulled left by half its own width so it overlaps the right edge of the
		// button column. Its top margin of 30 design pixels places it beside the first button;
		// textFree1 uses 213 to sit beside the second.
		RelativeLayout.LayoutParams lpFree = new RelativeLayout.LayoutParams(
				freeBG.getWidth()*width/720, freeBG.getHeight()*width/720);
		lpFree.addRule(RelativeLayout.BELOW,8000);
		lpFree.addRule(RelativeLayout.RIGHT_OF,5000);
		lpFree.topMargin = 30*width/720;
		lpFree.leftMargin = -freeBG.getWidth()*width/720/2;
		textFree.setLayoutParams(lpFree);
		textFree.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32*width/720);
		textFree.setTextColor(0xffffE500);
		textFree.setBackgroundDrawable(new BitmapDrawable(freeBG));
		textFree.setGravity(Gravity.CENTER);
		// The ticket count is shown only for battletype 2 with at least one ticket; otherwise this
		// badge is hidden. onAttachedToWindow and UpdateScoreThread set the visibility again
		// later.
		if(BattleFloatViewMgr.mMatchInfo.richticket>0&&BattleFloatViewMgr.mMatchInfo.battletype==2)
		{
			textFree.setText("免费\n"+BattleFloatViewMgr.mMatchInfo.richticket);
		}
		else
		{
			textFree.setVisibility(View.GONE);
		}
		rl.addView(textFree);

		// The listener returns true for every event, so the button consumes the whole gesture.
		// While myStatus is negative, that is before the room has finished, both the press image
		// and the restart are skipped.
		textStartAgain.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (myStatus >= 0)
						textStartAgain.setBackgroundDrawable(
							new BitmapDrawable(shareBmpP));
					break;
				case MotionEvent.ACTION_UP:
					if (myStatus >= 0) {
						CommonUtil.writePoints("refight", "45");
						textStartAgain.setBackgroundDrawable(new BitmapDrawable(shareBmp));
						// Without a network connection, a one-button dialog is shown. The break
						// leaves the switch, so the battle does not start.
						if(!CommonUtil.isNetworkAvailable(mActivity))
						{
							BattleDialog dialog = BattleFloatViewMgr.getInstance()
								.createDialogWindow(2);
							dialog.setContextText("联网后才能对战哦~");
							dialog.setOkText("知道了");
							dialog.setKDialogListener(new KDialogListener() {
								@Override
								public void onDialogOkClosed() {
									BattleFloatViewMgr.getInstance()
										.removeDialogWindow();
								}

								@Override
								public void onDialogCancelClosed() {
								}
							});
							break;
						}
						mBattleView.setIndeedGone(false);
						ZLog.e("handleStartBattle");
						// Mode 1 restarts against the same opponent. The change-opponent button
						// passes 3 instead.
						mBattleView.handleStartBattle(mActivity, true, 1, mBattleUsername);
					}
					break;
				}
				return true;
			}
		});

		final Bitmap kickoffBmp = CommonUtil.getBitmap(this,
				"/res/raw/finish_restart.png");
		final Bitmap kickoffBmpP = CommonUtil.getBitmap(this,
				"/res/raw/finish_restart_p.png");
		final TextView textStarting = new TextView(context);
		textStarting.setId(5002);
		textStarting.setShadowLayer(1, 2, 4, 0xff000000);
		TextPaint tpaint1 = textStarting.getPaint();
		tpaint1.setFakeBoldText(true);

		RelativeLayout.LayoutParams lpStarting = new RelativeLayout.LayoutParams(
				kickoffBmp.getWidth() * width / 720, kickoffBmp.getHeight()
						* width / 720);
		lpStarting.topMargin = width * 20 / 720;
		lpStarting.addRule(RelativeLayout.BELOW, 5001);
		textStarting.setLayoutParams(lpStarting);
		textStarting.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 72 / 720);
		textStarting.setTextColor(0xffffffff);

		textStarting.setBackgroundDrawable(
			new BitmapDrawable(kickoffBmp));
		textStarting.setGravity(Gravity.CENTER);
		textStarting.setText("换个对手");

		layoutReStart.addView(textStarting);
		enterTimer = System.currentTimeMillis();
		textFree1 = new TextView(context);
		textFree1.setShadowLayer(1, 2, 4, 0xff000000);
		textFree1.setId(5004);
		RelativeLayout.LayoutParams lpFree1 = new RelativeLayout.LayoutParams(
				freeBG.getWidth()*width/720, freeBG.getHeight()*width/720);
		lpFree1.addRule(RelativeLayout.BELOW,8000);
		lpFree1.addRule(RelativeLayout.RIGHT_OF,5000);
		lpFree1.topMargin = 213*width/720;
		lpFree1.leftMargin = -freeBG.getWidth()*width/720/2;
		textFree1.setLayoutParams(lpFree1);
		textFree1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32*width/720);
		textFree1.setTextColor(0xffffE500);
		textFree1.setBackgroundDrawable(new BitmapDrawable(freeBG));
		textFree1.setGravity(Gravity.CENTER);
		if(BattleFloatViewMgr.mMatchInfo.richticket>0&&BattleFloatViewMgr.mMatchInfo.battletype==2)
		{
			textFree1.setText("免费\n"+BattleFloatViewMgr.mMatchInfo.richticket);
		}
		rl.addView(textFree1);

		// Unlike start-again, this button reacts at any time, even before the room has finished.
		textStarting.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					textStarting.setBackgroundDrawable(
						new BitmapDrawable(kickoffBmpP));
					break;
				case MotionEvent.ACTION_UP:
					CommonUtil.writePoints("change_opponent", "45");
					textStarting.setBackgroundDrawable(
						new BitmapDrawable(kickoffBmp));
					if(!CommonUtil.isNetworkAvailable(mActivity))
					{
						BattleDialog dialog = BattleFloatViewMgr.getInstance()
							.createDialogWindow(2);
						dialog.setContextText("联网后才能对战哦~");
						dialog.setOkText("知道了");
						dialog.setKDialogListener(new KDialogListener() {
							
							@Override
							public void onDialogOkClosed() {
								BattleFloatViewMgr.getInstance()
									.removeDialogWindow();
							}
							
							@Override
							public void onDialogCancelClosed() {
								
							}
						});
						break;
					}
					mBattleView.setIndeedGone(false);
					ZLog.e("handleStartBattle");
					mBattleView.handleStartBattle(mActivity, true, 3, mBattleUsername);
					break;
				}
				return true;
			}
		});

		// The first paint runs without animation and before any server data has arrived, so it
		// shows the constructor's input and the current mMatchInfo.
		setBattleInfo(userBattleInfo, false);

	}

	/**
	 * Sends a friend request for the opponent and reports the result in a dialog. An empty name
	 * returns without any request.
	 */
	private void handleAddFriends(Activity activity, String username) {
		if (TextUtils.isEmpty(username))
			return;

		try {
			// The encoded name gets a trailing "#". If UTF-8 encoding were to fail, the raw name
			// would be sent without the suffix.
			username = URLEncoder.encode(username, "UTF-8") + "#";
		} catch (UnsupportedEncodingException e1) {
		}

		CommonHttp http = new CommonHttp(activity);
		CommonHttpUrlParams url_param = new CommonHttpUrlParams();
		// The numeric keys are CommonHttpUrlParams slots. Action "make" together with the encoded
		// name forms the friend request, and the token authenticates it.
		url_param.setParams(-2, "" + 2);
		url_param.setParams(0, "" + "3");
		url_param.setParams(3001, ""
				+ CommonUtil.getTelviTraVersionCode(activity));
		url_param.setParams(3000, ""
				+ CommonUtil.getChannel(activity));
		url_param.setParams(1000, ConfigManager.getToken());

		url_param.setParams(1, "make");
		url_param.setParams(1001, username);

		http.handleGet(activity, url_param, null,
				new CommonHttpCallBack() {
					@Override
					public void OnHttpData(int UrlID, CommonHttpUrlParams param,
							int status, byte[] byteData) {

						// Status 0 with a body is treated as a server reply. Any other status
						// shows the generic network error dialog.
						if (status == 0 && byteData != null) {
							// Decoded with the platform's default charset before JSON parsing.
							String data = new String(byteData);
							try {
								JSONObject json = new JSONObject(data);
								int result = json.getInt("result");

								// Result 0 also hides the add-friend row so the request cannot be
								// sent twice from this page. A nonzero result or an unparseable
								// body shows the failure dialog instead.
								if (result == 0) {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											BattleDialog dialog = BattleFloatViewMgr.getInstance()
												.createDialogWindow(1);
											dialog.setContextText("已发送好友请求");
											addfriendLayout.setVisibility(View.GONE);
										}

									});
								} else {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											BattleDialog dialog = BattleFloatViewMgr.getInstance()
												.createDialogWindow(1);
											dialog.setContextText("添加好友失败");
										}

									});
								}
							} catch (JSONException e) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										BattleDialog dialog = BattleFloatViewMgr.getInstance()
											.createDialogWindow(1);
										dialog.setContextText("添加好友失败");
									}

								});
							}
						} else {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									CommonUtil.showNetworkErrorDlg();
								}

							});
						}
					}
				});
	}

	/**
	 * Called when the page enters the window, and starts the page's work in order. It shows the
	 * waiting window, reads the last score, uploads it through UpdateScoreThread, and arms the
	 * synthetic tap.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		BattleFloatViewMgr.getInstance().createWaitingWindow();

		int score = FlappyBird.getCurrentScore(mActivity);
		// isCheatToolExist returns a package name. Any non-empty name makes the upload report
		// status -2 instead of 1.
		String pname = CommonUtil.isCheatToolExist(mActivity);
		int status;
		if (TextUtils.isEmpty(pname)) {
			status = 1;
		} else {
			status = -2;
		}

		// mMatchInfo.status is reset to -1 just before the update URL is built from mMatchInfo, so
		// that field goes into the request as -1.
		BattleFloatViewMgr.mMatchInfo.status = -1;
		String url = CommonUtil.getBattleMatchnUrl(mActivity,
				"update", BattleFloatViewMgr.mMatchInfo, score, -1,
				status);
		UpdateScoreThread thread = new UpdateScoreThread(url);
		thread.start();
		// Simulate a tap on the screen once the delay has passed
		mTimer = new Timer();
		// After 5800 ms, a DOWN/UP pair is dispatched through the activity at getClickX/getClickY.
		// The task runs on the Timer's own thread and posts the dispatch to the main thread.
		mTimer.schedule(new TimerTask() {
			@SuppressLint("Recycle")
			@Override
			public void run() {
				// This flag is set on the timer thread before the post. An onPause that runs
				// afterwards will not reschedule, even if the posted tap then bails out.
				hasTouchEvent = true;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!mIsViewAttached)
							return;
						// Both events share one timestamp and one position from getClickX and
						// getClickY, for example (180, 960) on a 720x1280 screen.
						MotionEvent mMotionEvent = MotionEvent.obtain(
								SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
								MotionEvent.ACTION_DOWN, getClickX(), getClickY(), 0);
						MotionEvent mMotionEvent1 = MotionEvent.obtain(
								SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
								MotionEvent.ACTION_UP, getClickX(), getClickY(), 0);
						mActivity.dispatchTouchEvent(mMotionEvent);
						mActivity.dispatchTouchEvent(mMotionEvent1);
					}
				});
			}
		}, 5800);
		currentExpTxt.setText(String.format("当前%d经验，距下级需%d经验",
				BattleFloatViewMgr.mMatchInfo.myexp,
				(BattleFloatViewMgr.mMatchInfo.nextlevelexp - BattleFloatViewMgr.mMatchInfo.myexp)));
		// Free-ticket badges are shown only for battletype 2 and hidden for every other type.
		// UpdateScoreThread may hide them again when the ticket count is zero.
		if(BattleFloatViewMgr.mMatchInfo.battletype==2)
		{
			textFree.setVisibility(View.VISIBLE);
			textFree1.setVisibility(View.VISIBLE);
		}
		else
		{
			textFree.setVisibility(View.GONE);
			textFree1.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears mIsViewAttached first, so runnables already posted by the worker, animation or timer
	 * threads see it and do nothing. It then stops the timer and the poll thread.
	 * UpdateScoreThread is not stopped here; it checks the same flag before starting the poll
	 * thread.
	 */
	@Override
	protected void onDetachedFromWindow() {

		mIsViewAttached = false;
		if (mTimer != null)
			mTimer.cancel();
		if (finishThread != null)
			finishThread.interrupt();
		super.onDetachedFromWindow();
	}

	/**
	 * Runs its body on the main thread through mHandler. It always removes the waiting window and
	 * shows a share window when a picture was supplied. For outcome codes 1000 to 1003, it also
	 * sets the result art, the coins label and the share button. The status 0 sent by
	 * UpdateScoreThread only clears the waiting window and shows the optional picture.
	 */
	private void handleShareDlg(final int shareid, final int status, final Bitmap bitmap,final String coins) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mIsViewAttached) {
					BattleFloatViewMgr.getInstance().removeWaitingWindow(
						mActivity);
					if(bitmap != null)
					{
						BattleFloatViewMgr.getInstance().createShareWindow(shareid, bitmap);
					}
					// Each call with an outcome code adds a fresh coins label and share button to
					// the banner. The poll thread makes this call once, when the room finishes.
					if(status == 1000||status==1002||status==1003||status==1001)
					{
						mCoinsTxt = new TextView(mActivity);
						mCoinsTxt.getPaint().setFakeBoldText(true);
						mCoinsTxt.setGravity(Gravity.CENTER);
						mCoinsTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 36 / 720);
						RelativeLayout.LayoutParams lptextCoins = new RelativeLayout.LayoutParams(
								width * 125 / 720, LayoutParams.WRAP_CONTENT);
						lptextCoins.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						lptextCoins.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						lptextCoins.bottomMargin = width * 151 / 720;
						lptextCoins.rightMargin = width * 74 / 720;
						mCoinsTxt.setLayoutParams(lptextCoins);
						finishInfoLayout.addView(mCoinsTxt);
						// 1000 and 1003 share the winning branch. Battle types 0, 3 and 5 use the
						// plain art with an empty coins label; every other type uses the
						// alternative art and shows the coin change in red.
						if(status == 1000||status==1003)
						{
							if(BattleFloatViewMgr.mMatchInfo.battletype==0||BattleFloatViewMgr.mMatchInfo.battletype==3||BattleFloatViewMgr.mMatchInfo.battletype==5)
							{
								finishInfoLayout.setBackgroundDrawable(
									new BitmapDrawable(
										CommonUtil.getBitmap(
											titleView,
											"/res/raw/battle_win.png")));
								mCoinsTxt.setText("");
							}
							else
							{
								finishInfoLayout.setBackgroundDrawable(
									new BitmapDrawable(
										CommonUtil.getBitmap(
											titleView,
											"/res/raw/passion_win.png")));
								mCoinsTxt.setText(coins);
								mCoinsTxt.setTextColor(0xffe60012);
							}
							Bitmap shareBmp = CommonUtil.getBitmap(
								titleView,
								"/res/raw/btn_start_again_bg.png");
							textStartAgain.setBackgroundDrawable(
								new BitmapDrawable(shareBmp));
							textStartAgain.setTextColor(0xffffffff);
							textStartAgain.setText("继续虐他");
        				} else if (status == 1002) {
							if(BattleFloatViewMgr.mMatchInfo.battletype==0||BattleFloatViewMgr.mMatchInfo.battletype==3||BattleFloatViewMgr.mMatchInfo.battletype==5)
							{
								finishInfoLayout.setBackgroundDrawable(
									new BitmapDrawable(
										CommonUtil.getBitmap(
											titleView,
											"/res/raw/battle_loss.png")));
								mCoinsTxt.setText("");
							}
							else
							{
								finishInfoLayout.setBackgroundDrawable(
									new BitmapDrawable(
										CommonUtil.getBitmap(
											titleView,
											"/res/raw/passion_loss.png")));
								mCoinsTxt.setText(coins);
								mCoinsTxt.setTextColor(0xffc9caca);
							}
							Bitmap shareBmp = CommonUtil.getBitmap(
								titleView,
								"/res/raw/btn_start_again_bg.png");
							textStartAgain.setBackgroundDrawable(
								new BitmapDrawable(shareBmp));
							textStartAgain.setTextColor(0xffffffff);
        					textStartAgain.setText("向其复仇");
        				} else if (status == 1001) {
        					if(BattleFloatViewMgr.mMatchInfo.battletype==0||BattleFloatViewMgr.mMatchInfo.battletype==3||BattleFloatViewMgr.mMatchInfo.battletype==5)
        					{
        						finishInfoLayout.setBackgroundDrawable(
                						new BitmapDrawable(
                								CommonUtil.getBitmap(
                                                        titleView,
                                                        "/res/raw/battle_draw.png")));
        					}
        					else
        					{
        						finishInfoLayout.setBackgroundDrawable(
                						new BitmapDrawable(
                								CommonUtil.getBitmap(
                                                        titleView,
                                                        "/res/raw/passion_draw.png")));
        					}
        					Bitmap shareBmp = CommonUtil.getBitmap(
                                    titleView,
                                    "/res/raw/btn_start_again_bg.png");
                            textStartAgain.setBackgroundDrawable(
                            		new BitmapDrawable(shareBmp));
                            textStartAgain.setTextColor(0xffffffff);
                        	textStartAgain.setText("继续切磋");
                        	mCoinsTxt.setText("");
        				}
        			
                    final Bitmap sharebmp = CommonUtil.getBitmap(titleView, "/res/raw/finishpage_share.png");
                    final Bitmap sharebmpP = CommonUtil.getBitmap(titleView, "/res/raw/finishpage_share_p.png");
                    final TextView shareTxt = new TextView(mActivity);
                    shareTxt.setTextColor(0xffffffff);
                    shareTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 40 / 720);
                    shareTxt.setText("炫耀");
                    shareTxt.setGravity(Gravity.CENTER);
                    LayoutParams lptextStartNew = new RelativeLayout.LayoutParams(
                            sharebmp.getWidth() * width / 720, sharebmp.getHeight() * width / 720);
                    lptextStartNew.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lptextStartNew.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lptextStartNew.bottomMargin = width * 25 / 720;
                    lptextStartNew.rightMargin = width * 44 / 720;
                    shareTxt.setLayoutParams(lptextStartNew);
                    shareTxt.setBackgroundDrawable(
						new BitmapDrawable(sharebmp));
                    // Press and cancel only swap the pressed and normal pictures. Release also
                    // records a statistics event and shares a snapshot of the whole page.
                    shareTxt.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch(event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									shareTxt.setBackgroundDrawable(
										new BitmapDrawable(sharebmpP));
									break;
								case MotionEvent.ACTION_CANCEL:
									shareTxt.setBackgroundDrawable(
											new BitmapDrawable(sharebmp));
									break;
								case MotionEvent.ACTION_UP:
									shareTxt.setBackgroundDrawable(
											new BitmapDrawable(sharebmp));
									// The event is chosen from the myStatus field rather than from
									// this call's status argument. 1000 maps to win, 1002 to loss
									// and 1001 to draw; any other value, 1003 included, records
									// nothing.
									if(myStatus == 1000) {
										ZStatisticsUtil.onlineReportPoints(mActivity, "war_share_bureau_win");
										CommonUtil.writePoints("war_share_bureau_win");
									} else if(myStatus == 1002) {
										ZStatisticsUtil.onlineReportPoints(mActivity, "war_share_bureau_loser");
										CommonUtil.writePoints("war_share_bureau_loser");
									} else if(myStatus == 1001) {
										ZStatisticsUtil.onlineReportPoints(mActivity, "war_share_bureau_flat");
										CommonUtil.writePoints("war_share_bureau_flat");
									}
									// getViewBitmapFile renders this entire page, not just the
									// banner, into the file that the system share sheet sends.
									File file = CommonUtil.getViewBitmapFile(BattleFinishView.this);
									CommonUtil.shareWithSystem(mActivity, file);
									break;
							}
							return true;
						}
                    	
                    });
                    finishInfoLayout.addView(shareTxt);
					}
				}
			}
		});
	}

	/**
	 * Integer arithmetic runs before the float conversion, so the result truncates. For example,
	 * width 720 gives 200*720/800 = 180, and 1080 gives 270.
	 */
	public float getClickX() {
		return 200 * width / 800;
	}

	/**
	 * 960/1280 of the height: 1280 gives 960 and 1920 gives 1440.
	 */
	public float getClickY() {
		return 960 * height / 1280;
	}

	/**
	 * Same exit path as the title back button. Returning true tells the caller the key was
	 * handled.
	 */
	@Override
	public boolean onBackPressed() {
		BattleFloatViewMgr.getInstance().backFromGame();
		if (finishThread != null)
			finishThread.interrupt();
		return true;
	}

	@Override
	public void onDestroy() {

	}

	/**
	 * Assigned on the UpdateScoreThread worker once the upload succeeds, and read on the main
	 * thread by the back handlers and by detach.
	 */
	BattleFinishInfoThread finishThread;

	/**
	 * Reschedules the tap only when onPause cancelled one that had not yet fired. The reschedule
	 * waits 4800 ms instead of the first 5800 ms. It also reverses the visibility change made by
	 * onPause.
	 */
	@Override
	public void onResume() {
		if (needRestartTimer) {
			needRestartTimer = false;
			hasTouchEvent = false;
			// Reschedule the simulated tap that was cancelled in onPause
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {

				@SuppressLint("Recycle")
				@Override
				public void run() {
					hasTouchEvent = true;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!mIsViewAttached)
								return;
							MotionEvent mMotionEvent = MotionEvent.obtain(
									SystemClock.uptimeMillis(),
									SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
									getClickX(), getClickY(), 0);
							MotionEvent mMotionEvent1 = MotionEvent.obtain(
									SystemClock.uptimeMillis(),
									SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
									getClickX(), getClickY(), 0);
							mActivity.dispatchTouchEvent(mMotionEvent);
							mActivity.dispatchTouchEvent(mMotionEvent1);
						}
					});
				}
			}, 4800);
		}
		if (getVisibility() == View.INVISIBLE)
			this.setVisibility(View.VISIBLE);
	}

	/**
	 * Cancels only a tap that is still pending. The page is made invisible while paused, and
	 * onResume makes it visible again.
	 */
	@Override
	public void onPause() {
		if (!hasTouchEvent && mTimer != null) {
			needRestartTimer = true;
			mTimer.cancel();
			mTimer.purge();
		}
		if (getVisibility() == View.VISIBLE)
			this.setVisibility(View.INVISIBLE);
	}

	/**
	 * Polls the room state until the server reports the room finished, returns a nonzero result,
	 * sends something unparseable, or the thread is interrupted. Every parsed reply updates
	 * mMatchInfo and mUserBattleInfo and posts a repaint.
	 */
	class BattleFinishInfoThread extends Thread {
		private String url;
		private boolean reflesh;

		public BattleFinishInfoThread(String url) {
			this.url = url;
			reflesh = true;
		}

		public void run() {
			// Priority 10 is Android's background thread priority, so polling yields to the UI
			// thread.
			Process.setThreadPriority(10);

			// interrupted() clears the flag it reads. That is why the catch below sets the flag
			// again: an interrupt that arrives during a request or a sleep is then seen by the
			// next check here, and the loop ends.
			while (reflesh && !this.interrupted()) {
				String relresult = CommonUtil.handleGet(url, 1);
				ZLog.e("devuser",
						"finish batttle room info result: " + relresult);
				// A null reply, meaning the request failed, changes nothing; the thread just
				// sleeps and tries again.
				if (relresult != null) {
					try {
						// Every key read with get* is required. A missing key throws, and the
						// catch at the bottom ends polling.
						JSONObject json = new JSONObject(relresult);
						int result = json.getInt("result");
						final int status = json.getInt("status");
						// Written on this worker thread and read by setBattleInfo on the main
						// thread after the repaint is posted.
						mFriendstatus = json.getInt("friendstatus");
						final String tip_title = json.optString("tip_title");
						final String tip_content = json.optString("tip_content");
						BattleFloatViewMgr.mMatchInfo.richticket = json.getInt("richticket");
						JSONObject expObj = json.getJSONObject("exp");
						if (expObj != null) {
							BattleFloatViewMgr.mMatchInfo.myexp = expObj
									.getInt("exp");
							BattleFloatViewMgr.mMatchInfo.mylevelexp = expObj
									.getInt("mylevelexp");
							BattleFloatViewMgr.mMatchInfo.nextlevelexp = expObj
									.getInt("nextlevelexp");
							BattleFloatViewMgr.mMatchInfo.expadd = expObj
									.getInt("expadd");

							BattleFloatViewMgr.mMatchInfo.myexp = expObj
									.getInt("exp");
							BattleFloatViewMgr.mMatchInfo.mylevelexp = expObj
									.getInt("mylevelexp");
							BattleFloatViewMgr.mMatchInfo.nextlevelexp = expObj
									.getInt("nextlevelexp");
							BattleFloatViewMgr.mMatchInfo.mylevel = expObj
									.getInt("level");
						}

						BattleFloatViewMgr.mMatchInfo.mycoins = json.getInt("coins");

						// Reply users are merged into local entries by name. Names that are not in
						// the local list are ignored, and the inner break stops at the first
						// match.
						if (result == 0) {
							JSONArray array = json.getJSONArray("users");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								String userName = obj.getString("name");
								for (int j = 0; j < mUserBattleInfo.size(); j++) {
									UserBattleInfo battleInfo = mUserBattleInfo.get(j);
									if (userName.equals(battleInfo.userName)) {
										if (status == 0) {
											battleInfo.score = obj.optInt("score", 0);
											battleInfo.status = obj.getInt("status");
										} else if (status == 1) {
											battleInfo.score = obj.optInt("score", 0);
											// Server ranks of zero or more are shifted by one
											// (rank 0 becomes 1). Negative ranks are stored as
											// sent.
											if (obj.optInt("rank", 0) >= 0) {
												battleInfo.rank = obj.optInt("rank", 0) + 1;
											} else {
												battleInfo.rank = obj.optInt("rank", 0);
											}
											battleInfo.status = obj.getInt("status");
											battleInfo.winstreak = obj.getInt("winstreak");
										}
										break;
									}
								}
							}
							// The room is finished: polling stops, mRoomFinish switches the rows
							// to streak text, and the local player's outcome code and coin change
							// are picked out of the users array.
							if (status == 1) {
								reflesh = false;
								mRoomFinish = true;
								myStatus = -1;
								String coinschang = "";
								JSONArray usersArray = json.getJSONArray("users");
								for (int i = 0; i < usersArray.length(); i++) {
									JSONObject obj = usersArray.getJSONObject(i);
									if (obj.optString("name").equals(ConfigManager.getUserName())) {
										myStatus = obj.getInt("status");
										coinschang = obj.getInt("coinschange")+"";
										break;
									}
								}
								// The share picture is looked up in order: share.url, then
								// exp.leveluppic, then medal.pic. Whatever is found is downloaded
								// and decoded on this thread. If nothing is found or decoding
								// fails, handleShareDlg still runs, so the banner is updated
								// anyway.
								JSONObject shareObj = json.getJSONObject("share");
								int shareid = shareObj.optInt("shareid", 0);
								String sharepicurl = shareObj.optString("url");
								if (TextUtils.isEmpty(sharepicurl)) {
									JSONObject expObj1 = json.getJSONObject("exp");
									sharepicurl = expObj1.optString("leveluppic");
									if (TextUtils.isEmpty(sharepicurl)) {
										JSONObject medalObj = json.getJSONObject("medal");
										sharepicurl = medalObj.optString("pic");
									}
								}
								
								if (!TextUtils.isEmpty(sharepicurl)) {
									byte[] picshare = CommonUtil.handleGet3(sharepicurl, 1);
									Bitmap bitmap = null;
									if (picshare != null) {
										bitmap = BitmapFactory.decodeByteArray(
											picshare, 0, picshare.length);
									}
									if (bitmap != null) {
										handleShareDlg(shareid, myStatus, bitmap,coinschang);
									} else {
										handleShareDlg(0, myStatus, null,coinschang);
									}
								} else {
									handleShareDlg(0, myStatus, null,coinschang);
								}
								// Outcome 1003 also pops the server-supplied tip title and content
								// in an error dialog.
								if (myStatus == 1003) {
									mHandler.post(new Runnable() {
										public void run() {
											CommonUtil.showCommonErrorDlg(tip_title, tip_content);
	                                    }
									});
								}

								// Sorts by rank ascending, then by score descending. For example,
								// ranks 1 and 2 put rank 1 first, and equal ranks with scores 30
								// and 20 put 30 first. Equal rank and score compare as 0.
								Comparator<UserBattleInfo> comparator = new Comparator<UserBattleInfo>() {
									public int compare(UserBattleInfo a1, UserBattleInfo a2) {
										if (a1.rank != a2.rank) {
											return a1.rank - a2.rank;
										} else if (a1.score != a2.score) {
											return a2.score - a1.score;
										} else {
											return a1.score - a2.score;
										}
									}
								};
								// setBattleInfo places players by name, so this order only decides
								// which opponent is painted last when there are several.
								Collections.sort(mUserBattleInfo, comparator);

							} else {
								// While the room is still open, a level-up or medal picture, if
								// present, is shown in a share window without an outcome.
								JSONObject expObj1 = json.getJSONObject("exp");
								String sharepicurl = expObj1.optString("leveluppic");
								if (TextUtils.isEmpty(sharepicurl)) {
									JSONObject medalObj = json.getJSONObject("medal");
									sharepicurl = medalObj.optString("pic");
								}
								if (!TextUtils.isEmpty(sharepicurl)) {
									byte[] picshare = CommonUtil.handleGet3(sharepicurl, 1);
									Bitmap bitmap = null;
									if (picshare != null) {
										bitmap = BitmapFactory.decodeByteArray(picshare, 0, picshare.length);
									}
									if (bitmap != null) {
										final Bitmap tmpBmp = bitmap;
										mHandler.post(new Runnable() {
											public void run() {
												if(mIsViewAttached) {
													BattleFloatViewMgr.getInstance().createShareWindow(0, tmpBmp);
												}
											}
										});
									}
								}
							}
							// A finished room repaints with the animated progress fill; a room
							// still in play repaints without animation.
							mHandler.post(new Runnable() {
								public void run() {
									if (mIsViewAttached) {
										if (status == 1) {
											setBattleInfo(
													mUserBattleInfo, true);
										} else {
											setBattleInfo(
													mUserBattleInfo,
													false);
										}
									}
								}
							});
						} else {
							// A nonzero result ends polling and marks the room finished, but posts
							// no repaint.
							reflesh = false;
							mRoomFinish = true;
						}
					} catch (Exception e) {
						// Any parse or runtime failure ends polling for good.
						reflesh = false;
					}
				}

				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
			}
		}
	}
	/**
	 * Uploads the score once. If the reply is null, it offers a retry that runs a new thread with
	 * the same URL, or an exit that ends the whole process with System.exit.
	 */
	class UpdateScoreThread extends Thread {
		private String url;

		public UpdateScoreThread(String url) {
			this.url = url;
		}

		public void run() {
			String relresult = run1();
			if (relresult == null) {
				mHandler.post(new Runnable() {
					public void run() {
						BattleFloatViewMgr.getInstance().removeWaitingWindow(
							mActivity);
						CommonUtil.writePoints("scores_fail_toast", "45");
						BattleDialog dialog = BattleFloatViewMgr.getInstance()
								.createDialogWindow(3);
						dialog.setContextText("联网失败，请稍后再试");
						dialog.setOkText("重试");
						dialog.setCancelText("退出游戏");
						dialog.setKDialogListener(new KDialogListener() {
							@Override
							public void onDialogOkClosed() {
								CommonUtil.runHttpReqThread(new UpdateScoreThread(url));
								BattleFloatViewMgr.getInstance().removeDialogWindow();
							}

							@Override
							public void onDialogCancelClosed() {
								System.exit(0);
							}
						});
					}
				});
			}
		}

		/**
		 * Performs the upload request and returns the raw reply, which run only tests for null.
		 * Every server-side failure is handled here with its own dialog.
		 */
		public String run1() {
			String relresult = CommonUtil.handleGet(url, 1);
			ZLog.e("devuser", "UpdateScoreThread finish url: " + url + " resuleis: " + relresult);
			if (relresult != null) {
				try {
					JSONObject json = new JSONObject(relresult);
					int result = json.getInt("result");
					// The poll thread starts only if the page is still attached, so a page that
					// was detached during the upload never starts polling.
					if (result == 0) {
						if (mIsViewAttached) {
							String url = CommonUtil.getBattleMatchnUrl(
									mActivity, "view",
									BattleFloatViewMgr.mMatchInfo, -1, -1, 1);
							finishThread = new BattleFinishInfoThread(url);
							finishThread.start();
							// The ticket count from the upload reply updates both badges on the
							// main thread. A zero count, or any battle type other than 2, hides
							// them.
							BattleFloatViewMgr.mMatchInfo.richticket = json.getInt("richticket");
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if(BattleFloatViewMgr.mMatchInfo.richticket>0&&BattleFloatViewMgr.mMatchInfo.battletype==2)
									{
										textFree.setText("免费\n"+BattleFloatViewMgr.mMatchInfo.richticket);
										textFree1.setText("免费\n"+BattleFloatViewMgr.mMatchInfo.richticket);
									}
									else
									{
										textFree.setVisibility(View.GONE);
										textFree1.setVisibility(View.GONE);
									}
									
								}
							});

							String coinschang = "";
							JSONArray usersArray = json.getJSONArray("users");
							for (int i = 0; i < usersArray.length(); i++) {
								JSONObject obj = usersArray.getJSONObject(i);
								if (obj.optString("name").equals(ConfigManager.getUserName())) {
									coinschang = obj.getInt("coinschange")+"";
									break;
								}
							}
							// The shareid here must be positive and a URL present before a picture
							// is downloaded. The outcome passed on is 0, so handleShareDlg only
							// clears the waiting window; the banner waits for the poll thread.
							JSONObject shareObj = json.getJSONObject("share");
							int shareid = shareObj.getInt("shareid");
							String sharepicurl = shareObj.optString("url");
							if (shareid > 0 && !TextUtils.isEmpty(sharepicurl)) {
								byte[] picshare = CommonUtil.handleGet3(sharepicurl, 1);
								Bitmap bitmap = null;
								if (picshare != null) {
									bitmap = BitmapFactory.decodeByteArray(
										picshare, 0, picshare.length);
								}
								if (bitmap != null) {
									handleShareDlg(shareid, 0, bitmap,coinschang);
								} else {
									handleShareDlg(0, 0, null,coinschang);
								}
							} else {
								handleShareDlg(0, 0, null,coinschang);
							}
						}
					} else if (result == 52) {
						mHandler.post(new Runnable() {
							public void run() {
								BattleFloatViewMgr.getInstance().removeWaitingWindow(
									mActivity);
								CommonUtil.showCheatErrorDlg();
							}
						});
					} else if (result == 5) {
						mHandler.post(new Runnable() {
							public void run() {
								BattleFloatViewMgr.getInstance().removeWaitingWindow(
									mActivity);
								if (mIsViewAttached) {
									CommonUtil.showTokenErrDialog();
								}
							}
						});
					} else {
						mHandler.post(new Runnable() {
							public void run() {
								BattleFloatViewMgr.getInstance().removeWaitingWindow(
									mActivity);
								if (mIsViewAttached) {
									BattleDialog dialog = BattleFloatViewMgr.getInstance()
											.createDialogWindow(1);
									dialog.setContextText("额，不好，分数上传失败了(⊙o⊙)…");
								}
							}
						});
					}
				} catch (JSONException e) {
					mHandler.post(new Runnable() {
						public void run() {
							BattleFloatViewMgr.getInstance().removeWaitingWindow(
								mActivity);
							if (mIsViewAttached) {
								BattleDialog dialog = BattleFloatViewMgr.getInstance()
										.createDialogWindow(1);
								dialog.setContextText("额，不好，分数上传失败了(⊙o⊙)…");
							}
						}
					});
				}
			}
			return relresult;
		}
	}
}
