package com.telvitra.battle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvitra.battle.util.UserBattleInfo;
import com.telvitra.battle.util.ZLog;

import java.util.ArrayList;

/**
 * The root battle window: shows one screen at a time (hall, passion zone, the rich/poor/free role
 * page, matching, room) and starts a battle from the role pages.
 */
public class BattleView extends RelativeLayout {
	private Activity mActivity;
	private int mWidth;
	private int mHeight;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private View mCurrentView;
	private boolean mTouchLocked = false;
	private boolean mIndeedGone = false;

	/** Lives a player starts a battle with. */
	private static final int START_GIFT_NUM = 3;

	public BattleView(Activity ctx, Activity activity, int width, int height) {
		super(ctx);
		mActivity = activity;
		mWidth = width;
		mHeight = height;
		backtoHallView();
	}

	private void showView(View view) {
		removeAllViews();
		mCurrentView = view;
		addView(view, new RelativeLayout.LayoutParams(mWidth, mHeight));
	}

	/** Gone while the game is played: pause/resume leave it hidden. */
	public void setIndeedGone(boolean gone) {
		mIndeedGone = gone;
		setVisibility(gone ? View.GONE : View.VISIBLE);
	}

	public void onPause() {
		if (!mIndeedGone && getVisibility() == View.VISIBLE) {
			setVisibility(View.INVISIBLE);
		}
	}

	public void onResume() {
		if (!mIndeedGone && getVisibility() == View.INVISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}

	public boolean isTouchLocked() {
		return mTouchLocked;
	}

	public void setTouchLocked(boolean locked) {
		mTouchLocked = locked;
	}

	public void backtoHallView() {
		showView(new HallView(mActivity, mActivity, this, mHandler));
	}

	public void goHallView() {
		backtoHallView();
	}

	public void goBattlePassionView() {
		showView(new BattlePassionView(mActivity, mActivity, this, mHandler, mWidth));
	}

	public void backtoBattlePassionView() {
		goBattlePassionView();
	}

	/** The role page of the current battle type: 2 rich, 1 poor, otherwise the free zone. */
	public void goBattleRoleView() {
		int type = BattleFloatViewMgr.mMatchInfo.battletype;
		if (type == 2) {
			showView(new BattleRichView(mActivity, mActivity, this, mWidth, mHandler));
		} else if (type == 1) {
			showView(new BattlePoorView(mActivity, mActivity, this, mWidth, mHandler));
		} else {
			showView(new BattleFreeView(mActivity, mActivity, this, mWidth));
		}
	}

	/** Back to where the battle was started: the hall for a friend battle, else the role page. */
	public void backStartView() {
		if (BattleFloatViewMgr.mMatchInfo.battletype == 5) {
			backtoHallView();
		} else {
			goBattleRoleView();
		}
	}

	/**
	 * Starts matching: locktype 0 a new opponent, 1 the same opponent again, 3 any opponent but
	 * the last one.
	 */
	public void handleStartBattle(Activity activity, boolean again, int locktype, String otherUserName) {
		ZLog.e("handleStartBattle again " + again + " locktype " + locktype + " other " + otherUserName);
		BattleFloatViewMgr.mMatchInfo.locktype = locktype;
		BattleFloatViewMgr.mMatchInfo.otherusername = otherUserName;
		BattleFloatViewMgr.mMatchInfo.giftNum = START_GIFT_NUM;
		BattleFloatViewMgr.mMatchInfo.ticket = (BattleFloatViewMgr.mMatchInfo.battletype == 2
				&& BattleFloatViewMgr.mMatchInfo.richticket > 0) ? "1" : "-1";
		if (again) {
			BattleFloatViewMgr.getInstance().removeBattlingFinishWindow(activity);
		}
		setIndeedGone(false);
		showView(new BattleCheckView(activity, this, mHandler, mWidth, mHeight, "正在寻找对手..."));
	}

	public void goRoomView(ArrayList<UserBattleInfo> users) {
		showView(new RoomView(mActivity, mActivity, mWidth, mHeight, this, mHandler, users));
	}

	public void removeRoomView() {
		if (mCurrentView instanceof RoomView || mCurrentView instanceof BattleCheckView) {
			removeView(mCurrentView);
			mCurrentView = null;
		}
	}

	public void removeBattleView() {
		BattleFloatViewMgr.getInstance().removeBigWindow(mActivity, this);
	}
}
