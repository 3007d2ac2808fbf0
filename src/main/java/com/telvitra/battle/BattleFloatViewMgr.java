/*
 * Manages a set of floating overlay windows for a battle-mode game flow. Each window is kept in
 * its own field and added to or removed from the system WindowManager. A single instance is
 * created through getInstance(ctx, activity), which also caches the screen size and density in
 * static fields that the full-screen helpers use. Each create method first removes the window
 * already held in its slot, builds TYPE_PHONE layout params from the display metrics, then
 * constructs the view and adds it. A broadcast receiver registered at construction passes game
 * status integers on to the registered BattleEventListener objects.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dotgears.flappy.FlappyBird;
import com.telvitra.battle.util.MatchInfo;
import com.telvitra.battle.util.UserBattleInfo;
import com.telvitra.battle.util.ZLog;
import com.telvitra.view.BattleEventListener;

import java.util.ArrayList;

public class BattleFloatViewMgr {

	/**
	 * Static and shared by every caller; MyScoreView receives this same object when the score
	 * window is built.
	 */
	public static MatchInfo mMatchInfo = new MatchInfo();
	/**
	 * Static so getActivity() works without the instance; set by the constructor and replaced by
	 * createBattleWindow whenever a non-null activity is passed.
	 */
	private static Activity mActivity = null;
	private Context mCtx = null;
	private static float mDensity;
	/**
	 * Half the screen density, e.g. a density of 3.0 gives 1.5; exposed through getDenZoom().
	 */
	private static float mDenZoom;
	/**
	 * Pixel width and height captured once from the application context on the first getInstance
	 * call; addFullWindow sizes its windows from these, so later display changes do not reach
	 * those windows.
	 */
	private static float mWidth;
	private static float mHeight;
	/**
	 * Bound to the main looper and handed to the honor hall, tasks and rank views.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private static BattleFloatViewMgr mInstance = null;

	/**
	 * Set by createBattleWindow; a null or empty argument keeps the previous value.
	 */
	private static String mPkgName;
	private static String mTelvitraName;

	public static String getPkgName() {
		return mPkgName;
	}


	public static String getTelvitraName() {
		return mTelvitraName;
	}

	/**
	 * Only the first call builds the instance and reads display metrics; later calls ignore both
	 * arguments and return the existing object, so the context and activity passed first are the
	 * ones kept.
	 */
	public static BattleFloatViewMgr getInstance(Context ctx, Activity activity) {
		if (mInstance == null) {
			mInstance = new BattleFloatViewMgr(ctx, activity);

			DisplayMetrics dm = new DisplayMetrics();
			// This assignment discards the DisplayMetrics object created just above; the values
			// come from the application resources.
			dm = ctx.getApplicationContext().getResources().getDisplayMetrics();
			mWidth = dm.widthPixels;
			mHeight = dm.heightPixels;
			mDensity = dm.density;
			mDenZoom = mDensity / 2;
		}
		return mInstance;
	}

	/**
	 * Returns null until getInstance(ctx, activity) has run once.
	 */
	public static BattleFloatViewMgr getInstance() {
		return mInstance;
	}

	public static Activity getActivity() {
		return mActivity;
	}

	/**
	 * Package-private, so code outside the package obtains the object through getInstance.
	 */
	BattleFloatViewMgr(Context ctx, Activity activity) {
		mCtx = ctx;
		mActivity = activity;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvitra.battle.status");
		// Registered on the application context, and it dispatches each
		// "com.telvitra.battle.status" broadcast to mEventListenerList.
		mActivity.getApplicationContext().registerReceiver(new MyBroadcast(), filter);
	}

	public static float getDensity() {
		return mDensity;
	}

	public static float getDenZoom() {
		return mDenZoom;
	}

	private WindowManager mWindowManager;

	/**
	 * Fetched lazily from mCtx and reused; every add path goes through it, while most remove paths
	 * fetch a WindowManager from the context they are given.
	 */
	public WindowManager getWindowManager() {
		if (mWindowManager == null)
			mWindowManager = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);

		return mWindowManager;
	}

	/**
	 * Each field below holds the view currently added for one window slot; a non-null value is
	 * what isWindowShowing treats as shown.
	 */
	private View msgView;
	private View battleRankingView;
	private View battleHonorHallView;
	private BattleTodayRankScoreView battleScoreRankingView;
	private BattleHistoryRankView battleWinRankingView;
	private View battlingFinishView;
	private View battleView;
	private View myScoreView;
	private View battlingView;
	private BattleTasksView battleTasksView;
	private View battleRuleView;
	private View battleRoleView;
	private View waitingView;
	private BattleDialog dialogView;
	private View userInfoView;
	private BattleWaitingView waitingToastView;
	private View webviewView;
	private BattleShareView battleShareView;

	/**
	 * Kept in registration order; the back-key branch of MyBroadcast uses only the last element.
	 */
	private ArrayList<BattleEventListener> mEventListenerList = new ArrayList<BattleEventListener>();

	public void addBattleEventListener(BattleEventListener listener) {
		mEventListenerList.add(listener);
	}

	public void removeBattleEventListener(BattleEventListener listener) {
		mEventListenerList.remove(listener);
	}

	/**
	 * Builds the in-game overlay. An existing battle window stays attached but is marked gone,
	 * paused and has its room view removed. Any previous battling overlay is detached, the score
	 * is reset through FlappyBird.putCurrentScore with 0, and a new BattlingView receives the
	 * battle window and the player list.
	 */
	public void createBattlingView(Activity activity, ArrayList<UserBattleInfo> users) {

		if (isWindowShowing(battleView)) {
			if (battleView instanceof BattleView) {
				((BattleView) battleView).setIndeedGone(true);
				((BattleView) battleView).onPause();
				((BattleView) battleView).removeRoomView();
			}
		}
		if (isWindowShowing(battlingView)) {
			// removeBigWindow does not clear battlingView, but the field is overwritten further
			// down.
			removeBigWindow(mCtx, battlingView);
		}

		FlappyBird.putCurrentScore(activity, 0);

		// 首先需要取得屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dm = activity.getResources().getDisplayMetrics();
		
		float denRatio = dm.density / 2;

		WindowManager.LayoutParams wndLp = new WindowManager.LayoutParams();
		// TYPE_PHONE windows are system windows drawn above application windows.
		wndLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		// FLAG_NOT_TOUCHABLE makes the overlay pass every touch to the windows beneath it, so the
		// layer below keeps receiving input while this one draws on top.
		wndLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		// Wider than the screen by 200 pixels, e.g. a 1080-pixel screen gives a 1280-pixel window.
		wndLp.width = dm.widthPixels + 200;
		wndLp.height = dm.heightPixels;
		wndLp.gravity = Gravity.TOP;
		wndLp.format = PixelFormat.RGBA_8888;

		// battleView is only ever assigned a BattleView in this class, so the cast holds; a null
		// value passes through the cast unchanged.
		battlingView = new BattlingView(activity, (BattleView) battleView, dm.widthPixels, dm.heightPixels, users);
		getWindowManager().addView(battlingView, wndLp);

	}

	public void removeRoleWindow(Context ctx) {
		if (battleRoleView != null) {
			WindowManager wndMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(battleRoleView);
			battleRoleView = null;
		}
	}

	/**
	 * Like the other slot removers, this does nothing when the slot is empty and clears the field
	 * after detaching, so a second call has no effect.
	 */
	public void removeWaitingWindow(Context ctx) {

		if (waitingView != null) {
			WindowManager wndMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(waitingView);
			waitingView = null;
		}
	}

	public void removeWebviewWindow(Context ctx) {

		if (webviewView != null) {
			WindowManager wndMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(webviewView);
			webviewView = null;
		}
	}

	/**
	 * Shares the waitingToastView slot with removeUpdateScoreErrorWindow, so either method
	 * detaches whichever of the error or toast windows is present.
	 */
	public void removeWaitingToastWindow(Context ctx) {

		if (waitingToastView != null) {
			WindowManager wndMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(waitingToastView);
			waitingToastView = null;
		}
	}

	public void removeShareWindow(Context ctx) {

		if (battleShareView != null) {
			WindowManager wndMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(battleShareView);
			battleShareView = null;
		}
	}

	/**
	 * Replaces any current waiting window with a screen-sized BattleWaitingView anchored to the
	 * bottom edge; FLAG_NOT_TOUCH_MODAL lets touches outside its bounds reach windows behind it.
	 */
	public void createWaitingWindow() {
		removeWaitingWindow(mActivity);
		// 首先需要取得屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dm = mActivity.getResources().getDisplayMetrics();

		WindowManager.LayoutParams wndLp = new WindowManager.LayoutParams();
		wndLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		wndLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wndLp.gravity = Gravity.BOTTOM;
		wndLp.y = 0;
		wndLp.width = dm.widthPixels;
		wndLp.height = dm.heightPixels;
		wndLp.format = PixelFormat.RGBA_8888;

		waitingView = new BattleWaitingView(mActivity, dm.widthPixels, dm.heightPixels);
		getWindowManager().addView(waitingView, wndLp);
	}

	public void removeUpdateScoreErrorWindow() {
		if (waitingToastView != null) {
			WindowManager wndMgr = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(waitingToastView);
			waitingToastView = null;
		}
	}

	/**
	 * The webview window adds FLAG_NOT_FOCUSABLE, so it does not take key input focus from the
	 * window behind it.
	 */
	public void createWebviewWindow(String url) {

		removeWebviewWindow(mActivity);
		// 首先需要取得屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dm = mActivity.getResources().getDisplayMetrics();

		WindowManager.LayoutParams wndLp = new WindowManager.LayoutParams();
		wndLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		wndLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wndLp.gravity = Gravity.BOTTOM;
		wndLp.y = 0;
		wndLp.width = dm.widthPixels;
		wndLp.height = dm.heightPixels;
		wndLp.format = PixelFormat.RGBA_8888;

		webviewView = new BattleBaseWebviewView(mActivity, dm.widthPixels, dm.heightPixels, url);
		getWindowManager().addView(webviewView, wndLp);
	}

	/**
	 * Uses the same waitingToastView slot as createWaitingToastWindow, so showing an error message
	 * removes an open toast, and the reverse.
	 */
	public void createUpdateScoreErrorWindow(String info) {
		removeUpdateScoreErrorWindow();
		// 首先需要取得屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dm = mActivity.getResources().getDisplayMetrics();

		WindowManager.LayoutParams wndLp = new WindowManager.LayoutParams();
		wndLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		wndLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wndLp.gravity = Gravity.BOTTOM;
		wndLp.y = 0;
		wndLp.width = dm.widthPixels;
		wndLp.height = dm.heightPixels;
		wndLp.format = PixelFormat.RGBA_8888;

		waitingToastView = new BattleWaitingView(mActivity, dm.widthPixels, dm.heightPixels, info);
		getWindowManager().addView(waitingToastView, wndLp);
	}

	/**
	 * Replaces any share window with a BattleShareView built from showType and the given bitmap.
	 */
	public void createShareWindow(int showType, Bitmap bmp) {
		removeShareWindow(mActivity);
		// 首先需要取得屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dm = mActivity.getResources().getDisplayMetrics();

		WindowManager.LayoutParams wndLp = new WindowManager.LayoutParams();
		wndLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		wndLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wndLp.gravity = Gravity.BOTTOM;
		wndLp.y = 0;
		wndLp.width = dm.widthPixels;
		wndLp.height = dm.heightPixels;
		wndLp.format = PixelFormat.RGBA_8888;

		battleShareView = new BattleShareView(mActivity, dm.widthPixels, dm.heightPixels, showType, bmp);
		getWindowManager().addView(battleShareView, wndLp);

	}

	public void createWaitingToastWindow(String msg, String cmd, int timeWait) {
		removeWaitingToastWindow(mActivity);
		// 首先需要取得屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dm = mActivity.getResources().getDisplayMetrics();

		WindowManager.LayoutParams wndLp = new WindowManager.LayoutParams();
		wndLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		wndLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wndLp.gravity = Gravity.BOTTOM;
		wndLp.y = 0;
		wndLp.width = dm.widthPixels;
		wndLp.height = dm.heightPixels;
		wndLp.format = PixelFormat.RGBA_8888;

		// The fixed 2 is passed together with cmd and timeWait to select this constructor's
		// behaviour.
		waitingToastView = new BattleWaitingView(mActivity, dm.widthPixels, dm.heightPixels, 2, cmd, timeWait);
		getWindowManager().addView(waitingToastView, wndLp);
	}

	public void removeDialogWindow() {
		if (dialogView != null) {
			WindowManager wndMgr = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(dialogView);
			dialogView = null;
		}
	}

	/**
	 * Returns the new dialog so the caller can set its text and listener; any earlier dialog in
	 * this slot is removed first.
	 */
	public BattleDialog createDialogWindow(int type) {
		removeDialogWindow();
		// 首先需要取得屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dm = mActivity.getResources().getDisplayMetrics();

		WindowManager.LayoutParams wndLp = new WindowManager.LayoutParams();
		wndLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		wndLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wndLp.gravity = Gravity.BOTTOM;
		wndLp.y = 0;
		wndLp.width = dm.widthPixels;
		wndLp.height = dm.heightPixels;
		wndLp.format = PixelFormat.RGBA_8888;

		dialogView = new BattleDialog(mActivity, dm.widthPixels, dm.heightPixels, type);
		getWindowManager().addView(dialogView, wndLp);

		return dialogView;
	}

	public void removeUserInfoWindow(Context ctx) {

		if (userInfoView != null) {
			WindowManager wndMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(userInfoView);
			userInfoView = null;
		}
	}

	/**
	 * Defaults to the single-button dialog type.
	 */
	public BattleDialog createDialogWindow() {
		return createDialogWindow(BattleDialog.DLG_TYPE_ONE_BTN);
	}

	/**
	 * Ignores ctx and removes the dialog through mCtx.
	 */
	public void removeDialogWindow(Context ctx) {
		removeDialogWindow();
	}

	private View guideView;
	private View loginView;
	private View myInfoView;

	/**
	 * Adds the view anchored to the top at the cached mWidth by mHeight size and returns the same
	 * view, so callers can store it in their slot field in one step.
	 */
	private View addFullWindow(View view) {
		WindowManager.LayoutParams wndLp = new WindowManager.LayoutParams();
		wndLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		wndLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wndLp.gravity = Gravity.TOP;
		wndLp.width = (int) mWidth;
		wndLp.height = (int) mHeight;
		wndLp.format = PixelFormat.RGBA_8888;
		getWindowManager().addView(view, wndLp);
		return view;
	}

	public void createUserInfoWindow(Activity activity, String userName, String userPsw) {
		removeUserInfoWindow(activity);
		// Example: cached metrics of 1080 by 1920 give a 1080 by 1920 window, and the same sizes
		// are passed to the view.
		userInfoView = addFullWindow(new BattleUserInfoView(activity, userName, userPsw, (int) mWidth, (int) mHeight));
	}

	public void createMyInfoWindow(Activity activity, String pkgName, String userInfo) {
		// removeBigWindow detaches the old view without clearing myInfoView; the assignment below
		// replaces it.
		removeBigWindow(activity, myInfoView);
		myInfoView = addFullWindow(new BattleMyInfoView(activity, pkgName, (int) mWidth, (int) mHeight, userInfo));
	}

	public void createLogin1Window(Activity activity, String pkgName, String userInfo) {
		removeBigWindow(activity, loginView);
		loginView = addFullWindow(new BattleLoginView(activity, pkgName, (int) mWidth, (int) mHeight, userInfo));
	}

	public void createMyScoreWindow(Activity activity, String pkgName) {
		removeMyScoreWindow(activity);
		myScoreView = addFullWindow(new MyScoreView(activity, (int) mWidth, mMatchInfo));
	}

	/**
	 * removeBigWindow leaves the field set, so the slot is cleared here.
	 */
	public void removeGuideWindow(Context ctx) {
		removeBigWindow(ctx, guideView);
		guideView = null;
	}

	/**
	 * Delegates to the one-argument overload; pkgName plays no part.
	 */
	public void createBattleRankingWindow(Activity activity, String pkgName) {
		createBattleRankingWindow(activity);
	}

	public void removeBattleGiftWindow(Context ctx) {

		if (battleRuleView != null) {
			WindowManager wndMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(battleRuleView);
			battleRuleView = null;
		}
	}

	/**
	 * Builds a single-button BattleDialog in its own msgView slot, separate from dialogView, so it
	 * can sit alongside a dialog from createDialogWindow.
	 */
	public void createMsgWindow(Activity activity, String title, String msg) {
		removeMsgWindow(activity);

		// 首先需要取得屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dm = mActivity.getResources().getDisplayMetrics();

		WindowManager.LayoutParams wndLp = new WindowManager.LayoutParams();
		wndLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		wndLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// Width and height stay at the no-argument LayoutParams default of MATCH_PARENT; only the
		// gravity centres it.
		wndLp.gravity = Gravity.CENTER;
		wndLp.format = PixelFormat.RGBA_8888;

		BattleDialog dialog = new BattleDialog(mActivity, dm.widthPixels, dm.heightPixels, BattleDialog.DLG_TYPE_ONE_BTN);
		dialog.setTitleText(title);
		dialog.setContextText(msg);
		dialog.setOkText("确定");
		// Both the OK and the cancel callbacks detach the window through mCtx, so closing it
		// either way empties msgView.
		dialog.setKDialogListener(new BattleDialog.KDialogListener() {
			@Override
			public void onDialogOkClosed() {
				removeMsgWindow(mCtx);
			}

			@Override
			public void onDialogCancelClosed() {
				removeMsgWindow(mCtx);
			}
		});
		msgView = dialog;
		getWindowManager().addView(msgView, wndLp);

	}

	/**
	 * The honor hall, ranking, tasks, today-rank and history-rank windows share one layout: top
	 * gravity, not focusable and the default MATCH_PARENT size, with only the screen width passed
	 * to the view.
	 */
	public void createBattleHonorHallWindow(Activity activity) {
		removeBattleHonorHallWindow(activity);

		// 首先需要取得屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dm = activity.getResources().getDisplayMetrics();

		WindowManager.LayoutParams wndLp = new WindowManager.LayoutParams();
		wndLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		wndLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wndLp.gravity = Gravity.TOP;
		wndLp.format = PixelFormat.RGBA_8888;

		battleHonorHallView = new BattleHonorHallView(mActivity, mHandler, dm.widthPixels);
		getWindowManager().addView(battleHonorHallView, wndLp);

	}

	public void createBattleRankingWindow(Activity activity) {
		removeBattleRankingWindow(activity);

		// 首先需要取得屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dm = activity.getResources().getDisplayMetrics();

		WindowManager.LayoutParams wndLp = new WindowManager.LayoutParams();
		wndLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		wndLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wndLp.gravity = Gravity.TOP;
		wndLp.format = PixelFormat.RGBA_8888;

		// Unlike its siblings, this view gets mCtx and the stored mActivity rather than the
		// activity argument and the handler.
		battleRankingView = new BattleRankingView(mCtx, mActivity, dm.widthPixels);
		getWindowManager().addView(battleRankingView, wndLp);

	}

	public void createBattleTasksWindow(Activity activity) {
		removeBattleTasksWindow(activity);

		// 首先需要取得屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dm = activity.getResources().getDisplayMetrics();

		WindowManager.LayoutParams wndLp = new WindowManager.LayoutParams();
		wndLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		wndLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wndLp.gravity = Gravity.TOP;
		wndLp.format = PixelFormat.RGBA_8888;

		battleTasksView = new BattleTasksView(activity, mHandler, dm.widthPixels);
		getWindowManager().addView(battleTasksView, wndLp);

	}

	public void createBattleTodayRankWindow(Activity activity) {
		removeBattleScoreRankingWindow(activity);

		// 首先需要取得屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dm = activity.getResources().getDisplayMetrics();

		WindowManager.LayoutParams wndLp = new WindowManager.LayoutParams();
		wndLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		wndLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wndLp.gravity = Gravity.TOP;
		wndLp.format = PixelFormat.RGBA_8888;

		battleScoreRankingView = new BattleTodayRankScoreView(activity, mHandler, dm.widthPixels);
		getWindowManager().addView(battleScoreRankingView, wndLp);

	}

	public void createBattleHistoryRankWindow(Activity activity) {
		removeBattleWinRankingWindow(activity);

		// 首先需要取得屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dm = activity.getResources().getDisplayMetrics();

		WindowManager.LayoutParams wndLp = new WindowManager.LayoutParams();
		wndLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		wndLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wndLp.gravity = Gravity.TOP;
		wndLp.format = PixelFormat.RGBA_8888;

		battleWinRankingView = new BattleHistoryRankView(activity, mHandler, dm.widthPixels);
		getWindowManager().addView(battleWinRankingView, wndLp);

	}

	/**
	 * Maps a point from an 800 by 1280 reference frame onto the cached screen size: x is one
	 * quarter of the width, e.g. a width of 1080 gives 270.
	 */
	private float getClickX() {

		return 200.0F * mWidth / 800.0F;
	}

	/**
	 * y is three quarters of the height, e.g. a height of 1920 gives 1440.
	 */
	private float getClickY() {

		return 960.0F * mHeight / 1280.0F;
	}

	/**
	 * Reverses the pause applied by createBattlingView: the battle window is marked visible,
	 * resumed and returned to its start view, and a finish window, if present, is detached.
	 */
	public void backFromGame() {

		if (battleView != null) {
			if (battleView instanceof BattleView) {
				((BattleView) battleView).setIndeedGone(false);
				((BattleView) battleView).onResume();
				((BattleView) battleView).backStartView();
			}
		}

		if (isWindowShowing(battlingFinishView)) {
			removeBattlingFinishWindow(mCtx);
			battlingFinishView = null;
		}

	}

	/**
	 * The type argument is not read; only the visibility of the battle window changes.
	 */
	public void gotoBattleRoom(int type) {
		if (battleView != null) {
			if (battleView instanceof BattleView) {
				battleView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Depends only on battleView being non-null, not on what the window manager holds.
	 */
	public boolean existBattleWindow() {
		return isWindowShowing(battleView);
	}

	public void removeBattlingView(Context ctx) {

		if (battlingView != null) {
			WindowManager wndMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(battlingView);
			battlingView = null;
		}
	}

	/**
	 * 创建对战主窗口,已存在时先移除旧窗口
	 * 
	 * @param activity
	 *            当前Activity
	 */
	public void createBattleWindow(Activity activity, String pkgName, String telviTraName) {

		// Any existing battle window is detached first; the field is reassigned below, so the old
		// reference is dropped.
		if (isWindowShowing(battleView)) {
			removeBigWindow(mCtx, battleView);
		}

		if (activity != null)
			mActivity = activity;
		if (!TextUtils.isEmpty(pkgName))
			mPkgName = pkgName;
		// The name is reset to the default on every call and overridden only by a non-empty
		// argument, e.g. passing an empty name after a custom one restores "com.telvitra".
		mTelvitraName = "com.telvitra";
		if (!TextUtils.isEmpty(telviTraName))
			mTelvitraName = telviTraName;

		// 首先需要取得屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dm = activity.getResources().getDisplayMetrics();

		WindowManager.LayoutParams wndLp = new WindowManager.LayoutParams();
		wndLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		wndLp.width = dm.widthPixels;
		wndLp.height = dm.heightPixels;
		wndLp.gravity = Gravity.TOP;
		wndLp.format = PixelFormat.RGBA_8888;
		// Not focusable, so this window does not receive key input such as the back key.
		wndLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		// The activity is passed twice, as both the context argument and the activity argument.
		battleView = new BattleView(activity, activity, wndLp.width, wndLp.height);
		getWindowManager().addView(battleView, wndLp);
	}

	/**
	 * Adds no window: it only resumes an existing battle window, and does nothing when battleView
	 * is null.
	 */
	public void addBattleView(Activity activity) {
		if (isWindowShowing(battleView)) {
			if (battleView instanceof BattleView) {
				((BattleView) battleView).onResume();
			}
		}
	}

	/**
	 * Swaps the battling overlay for a finish window. The overlay is detached and cleared, any
	 * previous finish window is removed, then a BattleFinishView is built with the given battle
	 * view and players.
	 */
	public void createFinishBattleView(Activity activity, BattleView bv, ArrayList<UserBattleInfo> users) {
		// 首先需要取得屏幕宽高

		if (isWindowShowing(battlingView)) {
			removeBigWindow(mCtx, battlingView);
			battlingView = null;
		}
		removeBattlingFinishWindow(mCtx);
		DisplayMetrics dm = new DisplayMetrics();
		dm = activity.getResources().getDisplayMetrics();

		WindowManager.LayoutParams wndLp = new WindowManager.LayoutParams();
		wndLp.type = WindowManager.LayoutParams.TYPE_PHONE;
		wndLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wndLp.width = dm.widthPixels;
		wndLp.height = dm.heightPixels;
		wndLp.gravity = Gravity.CENTER;
		wndLp.format = PixelFormat.RGBA_8888;

		// This assignment replaces the flags set above, so the finish window is both not
		// touch-modal and not focusable.
		wndLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		battlingFinishView = new BattleFinishView(activity, bv, wndLp.width, wndLp.height, users);
		getWindowManager().addView(battlingFinishView, wndLp);

	}

	public void removeBattlingFinishWindow(Context ctx) {
		// Logs the slot before removal, including when it is null.
		ZLog.e("removeBattlingFinishWindow: " + battlingFinishView);
		if (battlingFinishView != null) {
			WindowManager wndMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(battlingFinishView);
			battlingFinishView = null;
		}
	}

	public void removeMsgWindow(Context ctx) {

		if (msgView != null) {
			WindowManager wndMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(msgView);
			msgView = null;
		}
	}

	public void removeMyScoreWindow(Context ctx) {

		if (myScoreView != null) {
			WindowManager wndMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(myScoreView);
			myScoreView = null;
		}
	}

	public void removeBattleRankingWindow(Context ctx) {

		if (battleRankingView != null) {
			WindowManager wndMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(battleRankingView);
			battleRankingView = null;
		}
	}

	public void removeBattleHonorHallWindow(Context ctx) {

		if (battleHonorHallView != null) {
			WindowManager wndMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(battleHonorHallView);
			battleHonorHallView = null;
		}
	}

	public void removeBattleScoreRankingWindow(Context ctx) {

		if (battleScoreRankingView != null) {
			WindowManager wndMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(battleScoreRankingView);
			battleScoreRankingView = null;
		}
	}

	public void removeBattleWinRankingWindow(Context ctx) {

		if (battleWinRankingView != null) {
			WindowManager wndMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(battleWinRankingView);
			battleWinRankingView = null;
		}
	}

	public void removeBattleTasksWindow(Context ctx) {

		if (battleTasksView != null) {
			WindowManager wndMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(battleTasksView);
			battleTasksView = null;
		}
	}

	/**
	 * 关闭一个大窗口
	 * 
	 * @param ctx
	 *            Context
	 * @param bigView
	 *            需要消除的大View,视窗口而定
	 */
	public void removeBigWindow(Context ctx, View bigView) {
		// Detaches the view but leaves the caller's field unchanged; callers that reuse the slot
		// either reassign the field or set it to null themselves.
		if (bigView != null) {
			WindowManager wndMgr = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			wndMgr.removeView(bigView);
		}
	}

	public static boolean isWindowShowing(View bigView) {
		// A null check only: any non-null slot counts as showing.
		return bigView != null;
	}

	/**
	 * An inner, non-static class, so it reads mEventListenerList of the instance that registered
	 * it.
	 */
	class MyBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {

				// A missing extra defaults to 0, which matches none of the status branches and
				// falls through to the back-key check.
				int msg = intent.getIntExtra("GAME_STATUS", 0);
				ZLog.e("receive GAME_STATUS msg: " + msg);
				// 1 pauses, 2 resumes, 3 calls reduceIGGift and 4 calls addScore, on every
				// non-null listener in registration order.
				if (1 == msg) {

					if (mEventListenerList != null) {
						for (BattleEventListener listener : mEventListenerList) {
							if (listener != null) {
								listener.onPause();
							}
						}
					}
				} else if (2 == msg) {

					if (mEventListenerList != null) {
						for (BattleEventListener listener : mEventListenerList) {
							if (listener != null) {
								listener.onResume();
							}
						}
					}
				} else if (3 == msg) {

					if (mEventListenerList != null) {
						for (BattleEventListener listener : mEventListenerList) {
							if (listener != null) {
								listener.reduceIGGift();
							}
						}
					}
				} else if (4 == msg) {

					if (mEventListenerList != null) {
						for (BattleEventListener listener : mEventListenerList) {
							if (listener != null) {
								listener.addScore();
							}
						}
					}
				} else {

					// Reached only when GAME_STATUS is absent or outside 1 to 4; a value of 1 in
					// this extra routes to the back handler.
					int ret = intent.getIntExtra("GAME_SINGLE_BACK", 0);
					ZLog.e("receive GAME_SINGLE_BACK msg: " + msg);
					if (ret == 1) {

						// 只通知最后注册的监听者处理返回键
						if (mEventListenerList != null && mEventListenerList.size() > 0) {
							// The size is checked first, so an empty list makes no call; e.g. with
							// listeners A then B registered, only B's onBackPressed runs.
							BattleEventListener listener = mEventListenerList.get(mEventListenerList.size() - 1);
							listener.onBackPressed();
						}
					} else {

						ret = intent.getIntExtra("GAME_SINGLE_PLAY_RANKING", 0);
					}
				}
			}
		}
	}

}
