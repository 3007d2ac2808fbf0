/*
 * Builds a battle-room screen from a list of player records: a header with a title bar and start
 * button, a column-headed player list, and a hidden countdown overlay that shows the two players
 * face to face above a support-points panel. When the view is attached it requests each player's
 * avatar over HTTP, shows the overlay and starts a background thread that counts down through the
 * shared Handler. At the end of the countdown it hands the player list to BattleFloatViewMgr to
 * create the battling view and sends a synthetic touch to the activity. Avatar callbacks store
 * rounded bitmaps back into the shared player list and refresh the adapter and both face icons on
 * the Handler. mIsViewAttached is set on attach and cleared on detach, and every posted UI update
 * checks it, so updates that run after detach do nothing.
 */
package com.telvitra.battle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dotgears.flappy.FlappyBird;
import com.telvitra.battle.util.CommonHttp;
import com.telvitra.battle.util.CommonHttpFuncParams;
import com.telvitra.battle.util.CommonHttpUrlParams;
import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.ConfigManager;
import com.telvitra.battle.util.UserBattleInfo;
import com.telvitra.battle.util.ZLog;
import com.telvitra.view.BaseRelativeLayout;
import com.telvitra.view.BattleTitleView;
import com.telvitra.view.OnTitleBtnTouchListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost every size and margin is scaled from a 720-pixel-wide design as value * width / 720 in
 * integer arithmetic, so at width 1080 a 154 design unit becomes 231 pixels.
 */
public class RoomView extends BattleContentView {

	/**
	 * Child ids that sibling RelativeLayout rules refer to: the list is placed below
	 * ID_INFO_TITLE, the blank strip below ID_INFO_LIST, and the tip text below ID_TIP_TIME.
	 */
	public final static int ID_INFO_TITLE = 1101;
	public final static int ID_INFO_LIST = 1102;
	public final static int ID_TIP_TIME = 1103;

	private static int mRoomTryTime = 0;
	private int mCurUser;
	private int mMaxUser;
	private String mRoomName;
	private int mStatus;
	private int mUserStatus;
	private int mUserType;
	private boolean misHost = false;
	private boolean misGuest = false;

	private Context mCtx;
	private BattleView mBattleView;
	private Handler mHandler;

	private BattleTitleView titleView;
	private TextView textRoomName;
	private TextView textUserNum;
	private TextView btnStart;

	private Bitmap bmBackNormal;
	private Bitmap bmBackPressed;

	
	private RelativeLayout layoutTip;
	private TextView textTime;
	private TextView textTip;
	
	private TextView leftIcon;
	private TextView rightIcon;
	
	/**
	 * Feeds the player list into the ListView, one BattleInfoListItemView per record.
	 */
	class InfoListAdapter extends BaseAdapter {

		private ArrayList<UserBattleInfo> battleInfoList = new ArrayList<UserBattleInfo>();

		/**
		 * Stores the given list by reference rather than copying it, so later edits to that list
		 * show up after the next notifyDataSetChanged; the list must not be null, because getCount
		 * calls size on it directly.
		 */
		public void setUserBattleInfoList(ArrayList<UserBattleInfo> battleInfoList) {
			this.battleInfoList = battleInfoList;
		}

		@Override
		public int getCount() {
			return this.battleInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.battleInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Fills a row from the record at this position, reusing the recycled view when the
			// ListView supplies one.
			UserBattleInfo info = this.battleInfoList.get(position);

			if (convertView == null) {
				// New rows get the outer view's Handler and width, which the item view is built
				// with; rows are only created here when convertView is null.
				convertView = new BattleInfoListItemView(getContext(), mHandler, width);
			}

			BattleInfoListItemView view = (BattleInfoListItemView) convertView;

			// Row 0 gets its own background colour, rows 1, 3 and 5 share one colour, and rows 2
			// and 4 share another; positions 6 and above get no setBgColor call, so a recycled
			// view keeps the colour of the row it last showed.
			if (position == 0) {
				view.setBgColor(info, -926534);
			} else if (position == 1) {
				view.setBgColor(info, -2236962);
			} else if (position == 2) {
				view.setBgColor(info, -1);
			} else if (position == 3) {
				view.setBgColor(info, -2236962);
			} else if (position == 4) {
				view.setBgColor(info, -1);
			} else if (position == 5) {
				view.setBgColor(info, -2236962);
			}

			view.setName(info.userName);
			view.setWin(info.winPercent);
			view.setRun(info.runawayPercent);
			view.setStatus(info.status, info.type);

			// Chooses one of four flag images from two tests: whether info.type is 1, and whether
			// the row's userName equals the logged-in name from ConfigManager; a row that passes
			// both tests gets the combined image, and a row that passes neither gets a transparent
			// one.
			if (info.type == 1 && ConfigManager.getUserName().equals(info.userName)) {
				view.setNameType(CommonUtil.getBitmap(RoomView.this, "/res/raw/flag_my_host.png"));
			} else if (info.type == 1) {
				view.setNameType(CommonUtil.getBitmap(RoomView.this, "/res/raw/flag_host.png"));
			} else if (ConfigManager.getUserName().equals(info.userName)) {
				view.setNameType(CommonUtil.getBitmap(RoomView.this, "/res/raw/flag_my.png"));
			} else {
				view.setNameType(CommonUtil.getBitmap(RoomView.this, "/res/raw/bg_transparent.png"));
			}

			return convertView;
		}

	}

	/**
	 * Created near the end of the constructor; the avatar callbacks use it afterwards to push
	 * updated icons into the list.
	 */
	private InfoListAdapter infoListAdapter;

	/**
	 * Shared by the adapter, the avatar callbacks, onAttachedToWindow and the countdown's final
	 * step; the constructor replaces this empty list with the caller's list, which must be
	 * non-null for getCount and onAttachedToWindow to work.
	 */
	private ArrayList<UserBattleInfo> mUserBattleInfoList = new ArrayList<UserBattleInfo>();

	/**
	 * Size of the whole view in pixels; width drives all layout scaling, and both values drive the
	 * synthetic touch point from getClickX and getClickY.
	 */
	private int width;
	private int height;

	private Activity mActivity;

	/**
	 * Only reached through the public constructor's this(ctx) call, which needs a single-argument
	 * chain to the superclass.
	 */
	private RoomView(Context context) {
		super(context);
	}

	/**
	 * Builds the entire view tree at once, then fills the opponent and local-user sides of the
	 * overlay from userInfoList and binds the player list to the adapter.
	 */
	public RoomView(Context ctx, Activity activity, int width, int height, BattleView parent, Handler handler,
			ArrayList<UserBattleInfo> userInfoList) {
		this(ctx);

		this.mCtx = ctx;
		this.mBattleView = parent;
		this.mHandler = handler;
		this.mActivity = activity;
		this.width = width;
		this.height = height;
		this.mUserBattleInfoList = userInfoList;
		// Returning false leaves the event unconsumed by this listener, so the view's normal touch
		// handling still runs.
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		setLayoutParams(new FrameLayout.LayoutParams(width, height));

		LinearLayout layout = new LinearLayout(ctx);
		// The main column's height is what remains after a 414-unit block scaled to width: at
		// 720x1280 it is 1280 - 414 = 866 pixels.
		RelativeLayout.LayoutParams lpLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (height - (width * 414) / 720));
		layout.setLayoutParams(lpLayout);
		addView(layout);

		// Full-size countdown overlay added after the main column, so it draws on top; it stays
		// GONE until onAttachedToWindow shows it and the countdown's last step hides it again.
		layoutTip = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams lpLayoutTip = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutTip.setLayoutParams(lpLayoutTip);

		
		Drawable bmNEW = CommonUtil.getNinePatchDrawable(this, "/res/raw/battle_new_bg.9.png");
		layoutTip.setBackgroundDrawable(bmNEW);
		layoutTip.setVisibility(View.GONE);
		// Consumes every touch while the overlay is visible, so the list and buttons underneath
		// cannot be used during the countdown.
		layoutTip.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		addView(layoutTip);

		//vs
		LinearLayout vsLayout = new LinearLayout(ctx);
		// This id is what textTime's BELOW rule points to, placing the countdown number under the
		// two players.
		vsLayout.setId(8888);
		vsLayout.setGravity(Gravity.CENTER_VERTICAL);
		vsLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams lpvsLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpvsLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpvsLayout.topMargin = 0;
		vsLayout.setLayoutParams(lpvsLayout);
		
		
		//left
		LinearLayout leftLayout = new LinearLayout(ctx);
		leftLayout.setGravity(Gravity.CENTER);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		// Each player column is 240/720 of the view's width, which is 360 pixels at width 1080.
		RelativeLayout.LayoutParams lpleftLayout = new RelativeLayout.LayoutParams(
				((width * 240) / 720), ViewGroup.LayoutParams.WRAP_CONTENT);
		leftLayout.setLayoutParams(lpleftLayout);
		
		//left 礼物
		Bitmap leftBirdbm = CommonUtil.getBitmap(RoomView.this, "/res/raw/bird_red.png");
		LinearLayout leftgiftLayout = new LinearLayout(ctx);
		leftgiftLayout.setPadding(0, 0, 5, 0);
		leftgiftLayout.setGravity(Gravity.CENTER_VERTICAL);
		leftgiftLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lpleftgiftLayout = new LinearLayout.LayoutParams(
				(width * 154) / 720, ViewGroup.LayoutParams.WRAP_CONTENT);
		leftLayout.addView(leftgiftLayout, lpleftgiftLayout);
		
		TextView leftBird = new TextView(ctx);
		// Keeps the bitmap's size ratio to the 720 design: a 60 by 40 bitmap at width 1080 becomes
		// 90 by 60 pixels.
		LinearLayout.LayoutParams lpleftBird = new LinearLayout.LayoutParams(
				leftBirdbm.getWidth()*width/720, leftBirdbm.getHeight()*width/720);
		leftBird.setBackgroundDrawable(new BitmapDrawable(leftBirdbm));
		leftgiftLayout.addView(leftBird, lpleftBird);
		
		TextView leftBirdNum = new TextView(ctx);
		leftBirdNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 50) / 720);
		LinearLayout.LayoutParams lpleftBirdNum = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		leftBirdNum.setGravity(Gravity.RIGHT);
		leftBirdNum.setTextColor(Color.WHITE);
		leftgiftLayout.addView(leftBirdNum, lpleftBirdNum);
		// INVISIBLE rather than GONE, so the hidden gift row still takes up its height and the
		// icon below keeps its position.
		leftgiftLayout.setVisibility(View.INVISIBLE);
		
		//left icon
		leftIcon = new TextView(ctx);
		Bitmap leftIconbm = CommonUtil.getBitmap(RoomView.this, "/res/raw/battling_bird.png");
		RelativeLayout.LayoutParams lpleftIcon = new RelativeLayout.LayoutParams(
				(width * 154) / 720, (width * 154) / 720);
		lpleftIcon.addRule(RelativeLayout.CENTER_HORIZONTAL);
		leftIcon.setBackgroundDrawable(new BitmapDrawable(leftIconbm));
		leftIcon.setLayoutParams(lpleftIcon);
		leftLayout.addView(leftIcon);
		
		//left Name
		TextView leftName = new TextView(ctx);
		RelativeLayout.LayoutParams lpleftName = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		leftName.setLayoutParams(lpleftName);
		leftName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 48) / 720);
		// The margin is set after setLayoutParams, but on the same params object, so it still
		// applies at the next layout pass.
		lpleftName.topMargin = (width * 15) / 720;
		leftName.setTextColor(0xFFFAED00);
		leftName.setGravity(Gravity.CENTER);
		leftName.setEllipsize(TextUtils.TruncateAt.END);
		leftName.setSingleLine(true);
		leftLayout.addView(leftName);
		
		vsLayout.addView(leftLayout);
		
		TextView textVS = new TextView(ctx);
		Bitmap vsbm = CommonUtil.getBitmap(this, "/res/raw/battle_vs.png");
		RelativeLayout.LayoutParams lptextVS = new RelativeLayout.LayoutParams(
				vsbm.getWidth()*width/720, vsbm.getHeight()*width/720);
		lptextVS.addRule(RelativeLayout.CENTER_VERTICAL);
		textVS.setBackgroundDrawable(new BitmapDrawable(vsbm));
		textVS.setLayoutParams(lptextVS);
		vsLayout.addView(textVS);
		
		//right
		LinearLayout rightLayout = new LinearLayout(ctx);
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		rightLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lprightLayout = new RelativeLayout.LayoutParams(
				((width * 240) / 720), ViewGroup.LayoutParams.WRAP_CONTENT);
		rightLayout.setLayoutParams(lprightLayout);
		
		//right 礼物
		Bitmap rightBirdbm = CommonUtil.getBitmap(RoomView.this, "/res/raw/bird_blue.png");
		LinearLayout rightgiftLayout = new LinearLayout(ctx);
		rightgiftLayout.setPadding(0, 0, 5, 0);
		rightgiftLayout.setGravity(Gravity.CENTER_VERTICAL);
		rightgiftLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lprightgiftLayout = new LinearLayout.LayoutParams(
				(width * 154) / 720, ViewGroup.LayoutParams.WRAP_CONTENT);
		rightLayout.addView(rightgiftLayout, lprightgiftLayout);
		
		TextView rightBird = new TextView(ctx);
		LinearLayout.LayoutParams lprightBird = new LinearLayout.LayoutParams(
				rightBirdbm.getWidth()*width/720, rightBirdbm.getHeight()*width/720);
		rightBird.setBackgroundDrawable(new BitmapDrawable(rightBirdbm));
		rightgiftLayout.addView(rightBird, lprightBird);
		
		TextView rightBirdNum = new TextView(ctx);
		rightBirdNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 50) / 720);
		LinearLayout.LayoutParams lprightBirdNum = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rightBirdNum.setGravity(Gravity.RIGHT);
		rightBirdNum.setTextColor(Color.WHITE);
		rightgiftLayout.addView(rightBirdNum, lprightBirdNum);
		rightgiftLayout.setVisibility(View.INVISIBLE);
		
		//right icon
		rightIcon = new TextView(ctx);
		Bitmap rightIconbm = CommonUtil.getBitmap(RoomView.this, "/res/raw/battling_bird.png");
		RelativeLayout.LayoutParams lprightIcon = new RelativeLayout.LayoutParams(
				(width * 154) / 720, (width * 154) / 720);
		lprightIcon.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rightIcon.setBackgroundDrawable(new BitmapDrawable(leftIconbm));
		rightIcon.setLayoutParams(lprightIcon);
		rightLayout.addView(rightIcon);
		
		//right Name
		TextView rightName = new TextView(ctx);
		RelativeLayout.LayoutParams lprightName = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rightName.setLayoutParams(lprightName);
		lprightName.topMargin = (width * 15) / 720;
		rightName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 56) / 720);
		rightName.setTextColor(0xFFFAED00);
		rightName.setGravity(Gravity.CENTER);
		rightName.setEllipsize(TextUtils.TruncateAt.END);
		rightName.setSingleLine(true);
		rightLayout.addView(rightName);
		
		vsLayout.addView(rightLayout);
		
		layoutTip.addView(vsLayout);
		
		layoutTip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
			}
		});
				
		// Starts at the same value as the countdown thread's first tick, so the first update shows
		// no visible change.
		textTime = new TextView(ctx);
		textTime.setId(ID_TIP_TIME);
		RelativeLayout.LayoutParams lpTime = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpTime.addRule(RelativeLayout.BELOW, 8888);
		lpTime.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpTime.topMargin = (width * 30) /720;
		textTime.setLayoutParams(lpTime);
		textTime.setText("5");
		textTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 68) / 720);
		textTime.setTextColor(0xFFFFFFFF);
		layoutTip.addView(textTime);
		
		textTip = new TextView(ctx);
		// Referenced by voteGift's BELOW rule to stack the support panel under the tip text.
		textTip.setId(9999);
		RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpText.addRule(RelativeLayout.BELOW, ID_TIP_TIME);
		lpText.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpText.topMargin = (width * 20) /720;
		textTip.setLayoutParams(lpText);
		textTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 56) / 720);
		textTip.setTextColor(0xFFFFFFFF);
		textTip.setText("对战马上开始...");
		layoutTip.addView(textTip);
		
		// Support-points panel whose children are positioned with fixed margins inside the panel's
		// scaled background bitmap.
		Bitmap votebm = CommonUtil.getBitmap(RoomView.this, "/res/raw/vote_bg.png");
		RelativeLayout voteGift = new RelativeLayout(ctx);
		voteGift.setBackgroundDrawable(new BitmapDrawable(votebm));
		RelativeLayout.LayoutParams lpvoteGift = new RelativeLayout.LayoutParams(
				votebm.getWidth()*width/720, votebm.getHeight()*width/720);
		lpvoteGift.topMargin = (width * 30) / 720;
		lpvoteGift.addRule(RelativeLayout.BELOW, 9999);
		lpvoteGift.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutTip.addView(voteGift, lpvoteGift);
		
		TextView voteinfo = new TextView(ctx);
		RelativeLayout.LayoutParams lpvoteinfo = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		voteinfo.setLayoutParams(lpvoteinfo);
		lpvoteinfo.topMargin = (width * 22) / 720;
		lpvoteinfo.leftMargin = (width * 210) / 720;
		voteinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 36) / 720);
		voteinfo.setTextColor(0xFF000000);
		voteinfo.setGravity(Gravity.CENTER);
		voteinfo.setEllipsize(TextUtils.TruncateAt.END);
		voteinfo.setSingleLine(true);
		voteGift.addView(voteinfo, lpvoteinfo);
		
		// Starts with the disabled image and no touch listener; only the loop below can enable it,
		// and only for the local user.
		Bitmap votecheckbm = CommonUtil.getBitmap(RoomView.this, "/res/raw/vote_check_disable.png");
		final TextView voteCheck = new TextView(ctx);
		RelativeLayout.LayoutParams lpvoteCheck = new RelativeLayout.LayoutParams(
				votecheckbm.getWidth()*width/720, votecheckbm.getHeight()*width/720);
		lpvoteCheck.topMargin = (width * 145) / 720;
		lpvoteCheck.leftMargin = (width * 400) / 720;
		voteCheck.setBackgroundDrawable(new BitmapDrawable(votecheckbm));
		voteCheck.setLayoutParams(lpvoteCheck);
		lprightName.topMargin = (width * 26) / 720;
		voteGift.addView(voteCheck, lpvoteCheck);
		
		TextView voteget = new TextView(ctx);
		RelativeLayout.LayoutParams lpvoteget = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		voteget.setLayoutParams(lpvoteget);
		lpvoteget.topMargin = (width * 236) / 720;
		lpvoteget.leftMargin = (width * 75) / 720;
		voteget.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 36) / 720);
		voteget.setTextColor(0xFF000000);
		voteget.setGravity(Gravity.CENTER);
		voteget.setEllipsize(TextUtils.TruncateAt.END);
		voteget.setSingleLine(true);
		voteGift.addView(voteget, lpvoteget);
		
		// Records that match the logged-in name fill the right side and the support panel; any
		// other record fills the left side, so with several other players the last one in the list
		// is shown. Null records are skipped.
		if (userInfoList != null) {
			for (UserBattleInfo info : userInfoList) {
				if (info != null) {
					if (info.userName.equals(ConfigManager.getUserName())) {
						rightName.setText("我");
						rightBirdNum.setText(String.format("x%d", info.userdataGift));
						voteinfo.setText(String.format("当前膜拜值%d/%d", info.totalsupport, info.totalsupportMax));
						voteget.setText(String.format("需要%d膜拜值", BattleFloatViewMgr.mMatchInfo.needsupport));
						// Enabled only when needsupport is positive and the user's total reaches
						// it: a total of 30 with a need of 20 enables it, while a need of 0 leaves
						// it disabled.
						if (info.totalsupport >= BattleFloatViewMgr.mMatchInfo.needsupport && BattleFloatViewMgr.mMatchInfo.needsupport > 0) {
							Bitmap votecheck1bm = CommonUtil.getBitmap(RoomView.this, "/res/raw/vote_check.png");
							voteCheck.setBackgroundDrawable(new BitmapDrawable(votecheck1bm));
							voteCheck.setOnTouchListener(new View.OnTouchListener() {
								
								@Override
								public boolean onTouch(View v, MotionEvent event) {						
									// DOWN shows the pressed image; UP turns the control into a
									// plain text label, removes this listener so it fires only
									// once, shows the reduced total and sends the consume request.
									switch (event.getAction()) {									
									case MotionEvent.ACTION_DOWN:
										Bitmap votecheck1bmp = CommonUtil.getBitmap(RoomView.this, "/res/raw/vote_check_p.png");
										voteCheck.setBackgroundDrawable(new BitmapDrawable(votecheck1bmp));
										break;
	
									case MotionEvent.ACTION_UP:
										voteCheck.setBackgroundDrawable(null);
										voteCheck.setText("已使用");
										voteCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 46) / 720);
										voteCheck.setGravity(Gravity.CENTER);
										voteCheck.setTextColor(Color.BLACK);
										voteCheck.setOnTouchListener(null);
										// Shows the remainder without changing info.totalsupport:
										// a total of 30, a need of 20 and a max of 100 display as
										// 10/100.
										voteinfo.setText(String.format("当前膜拜值%d/%d", info.totalsupport - BattleFloatViewMgr.mMatchInfo.needsupport, info.totalsupportMax));
										handleConsumeSupport(activity);
										break;									
									default:
										break;
									}	
									// Returning true claims the gesture at DOWN, which is needed
									// for the later UP to reach this listener.
									return true;
								}
							});
						}
					} else {
						leftName.setText(info.userName);
						leftBirdNum.setText(String.format("x%d", info.userdataGift));
					}
				}			
			}
		}

		
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundColor(0xFFA8E0F9);

		// Title bar height is 94 design units, which is 141 pixels at width 1080.
		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(width, width * 94 / 720);
		titleView = new BattleTitleView(ctx, width, width * 94 / 720);
		titleView.setLayoutParams(titleParam);
		bmBackNormal = CommonUtil.getBitmap(this, "/res/raw/title_back_normal.png");
		bmBackPressed = CommonUtil.getBitmap(this, "/res/raw/title_back_pressed.png");
		// The back button's click only checks connectivity and shows the network error dialog when
		// the network is unavailable; it does nothing when the network is available.
		titleView.setLeftBtnListener(new OnTitleBtnTouchListener(titleView.getLeftView(), bmBackNormal, bmBackPressed) {
			@Override
			public void handleClick() {
				if (!CommonUtil.isNetworkAvailable(mActivity)) {
					CommonUtil.showNetworkErrorDlg();
				}
			}

		});
		titleView.setCenterText("Flappy Bird对战");

		layout.addView(titleView);

		RelativeLayout layoutTop = new RelativeLayout(ctx);
		Bitmap bmTop = CommonUtil.getBitmap(this, "/res/raw/battle_room_top.png");
		layoutTop.setBackgroundDrawable(new BitmapDrawable(bmTop));
		LinearLayout.LayoutParams lpLayoutTop = new LinearLayout.LayoutParams(width * 604 / 720, width * 116 / 720);
		lpLayoutTop.topMargin = width * 34 / 720;
		layoutTop.setLayoutParams(lpLayoutTop);
		layout.addView(layoutTop);

		Bitmap bgStart = CommonUtil.getBitmap(this, "/res/raw/battle_start.png");
		btnStart = new TextView(ctx);
		btnStart.setText("开玩");
		btnStart.setBackgroundDrawable(new BitmapDrawable(bgStart));
		btnStart.setTextColor(0xFF30B5EE);
		btnStart.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 36) / 720);
		btnStart.setGravity(Gravity.CENTER);
		// Right-aligned and vertically centred in the top bar, inset by 32 design units from the
		// right edge.
		RelativeLayout.LayoutParams lpBtnStart = new RelativeLayout.LayoutParams(width * 150 / 720, width * 51 / 720);
		lpBtnStart.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpBtnStart.addRule(RelativeLayout.CENTER_VERTICAL);
		lpBtnStart.rightMargin = width * 32 / 720;
		btnStart.setLayoutParams(lpBtnStart);
		layoutTop.addView(btnStart);

		LinearLayout layoutNum = new LinearLayout(ctx);
		layoutNum.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams lpLayoutNum = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpLayoutNum.leftMargin = width * 144 / 720;
		lpLayoutNum.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutNum.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutNum.setLayoutParams(lpLayoutNum);
		layoutTop.addView(layoutNum);

		textRoomName = new TextView(ctx);
		Bitmap bgBlue = CommonUtil.getBitmap(this, "/res/raw/bg_blue.png");
		textRoomName.setBackgroundDrawable(new BitmapDrawable(bgBlue));
		LinearLayout.LayoutParams lpRoomName = new LinearLayout.LayoutParams(width * 114 / 720, width * 45 / 720);
		textRoomName.setLayoutParams(lpRoomName);
		textRoomName.setTextColor(0xFFFFFFFF);
		// Padding is scaled by width / 800 rather than / 720, so at width 800 it is 10 pixels
		// horizontally and 5 pixels vertically.
		textRoomName.setPadding(width * 10 / 800, width * 5 / 800, width * 10 / 800, width * 5 / 800);
		textRoomName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 30) / 720);
		textRoomName.setGravity(Gravity.CENTER);
		textRoomName.setText("2/2人");
		layoutNum.addView(textRoomName);

		textUserNum = new TextView(ctx);
		LinearLayout.LayoutParams lpNum = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textUserNum.setLayoutParams(lpNum);
		textUserNum.setTextColor(0xFF00CCFF);
		textUserNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 30) / 720);
		layoutNum.addView(textUserNum);
		// Added to layoutNum but kept GONE, so it takes up no space under the room label.
		textUserNum.setVisibility(View.GONE);

		RelativeLayout layoutInfo = new RelativeLayout(ctx);
		LinearLayout.LayoutParams lpInfo = new LinearLayout.LayoutParams(width * 604 / 720,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutInfo.setLayoutParams(lpInfo);
		layout.addView(layoutInfo);

		ImageView imageBg = new ImageView(ctx);
		RelativeLayout.LayoutParams lpImageBg = new RelativeLayout.LayoutParams(width * 473 / 720, width * 365 / 720);
		lpImageBg.topMargin = width * 196 / 720;
		lpImageBg.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageBg.setLayoutParams(lpImageBg);
		Bitmap bm = null;
		// A BitmapDrawable built from a null bitmap draws nothing, so imageBg only reserves a 473
		// by 365 design-unit area.
		imageBg.setBackgroundDrawable(new BitmapDrawable(bm));
		layoutInfo.addView(imageBg);

		LinearLayout layoutInfoTitle = new LinearLayout(ctx);
		layoutInfoTitle.setId(ID_INFO_TITLE);
		RelativeLayout.LayoutParams lpInfoTitle = new RelativeLayout.LayoutParams(width * 604 / 720, width * 64 / 720);
		layoutInfoTitle.setLayoutParams(lpInfoTitle);
		layoutInfoTitle.setGravity(Gravity.CENTER_VERTICAL);
		layoutInfoTitle.setBackgroundDrawable(CommonUtil.getNinePatchDrawable(this, "/res/raw/bg_blue_patch.9.png"));
		layoutInfoTitle.setOrientation(LinearLayout.HORIZONTAL);
		layoutInfo.addView(layoutInfoTitle);

		TextView textName = new TextView(ctx);
		LinearLayout.LayoutParams lpTextName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpTextName.leftMargin = width * 117 / 720;
		textName.setLayoutParams(lpTextName);
		textName.setText("用户名");
		textName.setTextColor(0xFFFFFFFF);
		textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 30) / 720);
		layoutInfoTitle.addView(textName);

		TextView textWin = new TextView(ctx);
		LinearLayout.LayoutParams lpTextWin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpTextWin.leftMargin = width * 50 / 720;
		textWin.setLayoutParams(lpTextWin);
		textWin.setText("胜率%");
		textWin.setTextColor(0xFFFFFFFF);
		textWin.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 30) / 720);
		layoutInfoTitle.addView(textWin);

		TextView textRun = new TextView(ctx);
		LinearLayout.LayoutParams lpTextRun = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpTextRun.leftMargin = width * 28 / 720;
		textRun.setLayoutParams(lpTextRun);
		textRun.setText("逃跑率%");
		textRun.setTextColor(0xFFFFFFFF);
		textRun.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 30) / 720);
		layoutInfoTitle.addView(textRun);

		TextView textStatus = new TextView(ctx);
		LinearLayout.LayoutParams lpTextStatus = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpTextStatus.leftMargin = width * 28 / 720;
		textStatus.setLayoutParams(lpTextStatus);
		textStatus.setText("状态");
		textStatus.setTextColor(0xFFFFFFFF);
		textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 30) / 720);
		layoutInfoTitle.addView(textStatus);

		ListView listInfo = new ListView(ctx);
		listInfo.setId(ID_INFO_LIST);
		RelativeLayout.LayoutParams lpList = new RelativeLayout.LayoutParams(width * 604 / 720,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Placed under the header row through ID_INFO_TITLE; textBlank in turn sits under the list
		// through ID_INFO_LIST.
		lpList.addRule(RelativeLayout.BELOW, ID_INFO_TITLE);
		listInfo.setLayoutParams(lpList);
		infoListAdapter = new InfoListAdapter();
		listInfo.setAdapter(infoListAdapter);
		layoutInfo.addView(listInfo);

		TextView textBlank = new TextView(ctx);
		RelativeLayout.LayoutParams lpBlank = new RelativeLayout.LayoutParams(width * 604 / 720, width * 28 / 720);
		lpBlank.addRule(RelativeLayout.BELOW, ID_INFO_LIST);
		textBlank.setLayoutParams(lpBlank);
		textBlank.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this, "/res/raw/info_blank.png")));
		layoutInfo.addView(textBlank);

		// Binds the caller's list and forces a first draw; avatars are filled in later by
		// GetAvatarHttpCallback.
		infoListAdapter.setUserBattleInfoList(this.mUserBattleInfoList);
		infoListAdapter.notifyDataSetChanged();
	}

	/**
	 * Sends a GET request built from numbered parameters: fixed values, the session token, the app
	 * version and channel, and the current match's game id, room id and battle type from
	 * BattleFloatViewMgr.mMatchInfo. Loading UI is turned off because the call is made from a
	 * touch handler.
	 */
	private void handleConsumeSupport(final Activity mActivity) {
		CommonHttp http = new CommonHttp(mActivity);
        CommonHttpUrlParams url_param = new CommonHttpUrlParams();
        url_param.setParams(-2, "0");
        url_param.setParams(0, "3");
        url_param.setParams(3001, CommonUtil.getTelviTraVersionCode(mActivity) + "");
        url_param.setParams(3000, CommonUtil.getChannel(mActivity) + "");
        url_param.setParams(1000, ConfigManager.getToken());
        //interface
        url_param.setParams(1, "consumesupport");
        url_param.setParams(4000, BattleFloatViewMgr.mMatchInfo.gameid + "");
        url_param.setParams(6005, "-1");
        url_param.setParams(5000, BattleFloatViewMgr.mMatchInfo.roomid + "");
        url_param.setParams(6006, "-1");
        url_param.setParams(6007, "-1");
        url_param.setParams(6002, "-1");
        url_param.setParams(6008, "-1");
        url_param.setParams(1001, "-1");
        url_param.setParams(1008, BattleFloatViewMgr.mMatchInfo.battletype + "");
			        
        CommonHttpFuncParams func_param = new CommonHttpFuncParams();
        func_param.showLoading = false;
        
        // The callback only acts when UrlID is 0, status is 0 and data is non-null; it logs the
        // JSON and reads the result field without using it, and a JSONException, for example from
        // a missing result field, is only printed.
        http.handleGet(mActivity, url_param, func_param, new CommonHttp.CommonHttpCallBack() {
			
			@Override
			public void OnHttpData(int UrlID, CommonHttpUrlParams param, int status, byte[] data) {
				if (UrlID == 0) {
					if (status == 0) {
						if (data != null) {
							// Decodes the response bytes with the platform default charset.
							String str =new String( data);
							try {
								JSONObject json = new JSONObject(str);   
								ZLog.e("handleConsumeSupport: " + json.toString());
								json.getInt("result");
							} catch (JSONException e) { 
								e.printStackTrace();
							}
						}
					}
				}					
			}
		});
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mIsViewAttached = true;
		// The starting count defaults to the match's giftNum and is overwritten by the local
		// user's userdataGift: with giftNum 3 and a userdataGift of 5 it becomes 5, and if no
		// record matches it stays 3.
		int life = BattleFloatViewMgr.mMatchInfo.giftNum;
		for (int i = 0; i < mUserBattleInfoList.size(); i++) {
			final CommonHttp http = new CommonHttp(mActivity);
			CommonHttpUrlParams url_params = new CommonHttpUrlParams();
			url_params.setParams(-2, "1");
			url_params.setParams(0, "1");

			url_params.setParams(1000, ConfigManager.getToken());
			try {
				// UTF-8 is always supported by the Java platform, so the catch branch is not
				// reached in practice; if it were, parameter 1001 would be left unset.
				url_params.setParams(1001, URLEncoder.encode(mUserBattleInfoList.get(i).userName, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			url_params.setParams(4006, "1");

			CommonHttpFuncParams func_params = new CommonHttpFuncParams();
			// Allows one retry and no loading indicator; each request carries its own callback,
			// bound to the player's list index.
			func_params.retry = 1;
			func_params.showLoading = false;

			http.handleGet(mActivity, url_params, func_params, new GetAvatarHttpCallback(i, mUserBattleInfoList.get(i)));
			if (ConfigManager.getUserName().equals(mUserBattleInfoList.get(i).userName)) {
				life = mUserBattleInfoList.get(i).userdataGift;
			}
		}
		layoutTip.setVisibility(View.VISIBLE);
		startGame(life);
	}
	/**
	 * Runs the countdown on a new thread that only sleeps, and sends every UI change through
	 * mHandler; startlife is copied to a final local so that the anonymous classes can use it.
	 */
	private void startGame(int startlife) {
		final int startlifetip = startlife;
		Thread gameThread = new Thread() {
			private volatile int time = 5;
			private volatile int waittime = 1000;
			@Override
			public void run() {
				// Makes six passes. Each posted runnable shows time and decrements it, so the text
				// reads 5, 4, 3, 2, 1, then GO when time reaches 0. GO also sets waittime to 2000,
				// which lengthens the next sleep if that runnable has already run. While detached,
				// the runnables change nothing and time stays where it was.
				for (int i = time; i >= 0; i--) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mIsViewAttached) {
								if (time == 0) {
									textTime.setText("GO");
									waittime = 2000;
								} else {
									textTime.setText(new StringBuilder(String.valueOf(time--)).toString());
								}
							}
						}
					});
					try {
						Thread.sleep(waittime);
					} catch (InterruptedException e) {
					}
				}

				// Posted after the loop ends, so on the Handler's thread it runs after all six
				// countdown updates have been handled.
				mHandler.post(new Runnable() {
					@SuppressLint("Recycle")
					@Override
					public void run() {
						if (mIsViewAttached) {
							// Stores the starting count computed in onAttachedToWindow, creates
							// the battling view from the shared list and hides the overlay, all
							// before the synthetic touch.
							FlappyBird.putGiftsCount(mActivity, startlifetip);
							BattleFloatViewMgr.getInstance().createBattlingView(mActivity, mUserBattleInfoList);
							layoutTip.setVisibility(View.GONE);
							// This sleep runs on the Handler's thread, so that thread is paused
							// for 500 ms before the touch is sent.
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
							}
							// Sends a single ACTION_DOWN at getClickX and getClickY with no
							// matching ACTION_UP; the Recycle suppression above silences the lint
							// warning about not recycling the obtained event.
							MotionEvent downMotion = MotionEvent.obtain(SystemClock.uptimeMillis(),
									SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, getClickX(), getClickY(), 0);
							mActivity.dispatchTouchEvent(downMotion);
							mUserStatus = 0;
						}
					}
				});
			}
		};

		gameThread.start();
		return;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Cleared before the superclass call, so any runnable that runs after this point skips its
		// UI work; the countdown thread itself keeps running to its end.
		mIsViewAttached = false;
		super.onDetachedFromWindow();
	}

	@Override
	public void onResume() {
		// Switches only between VISIBLE and INVISIBLE, so a view set to GONE stays GONE through
		// onResume and onPause.
		if (this.getVisibility() == View.INVISIBLE) {
			this.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		if (this.getVisibility() == View.VISIBLE) {
			this.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroy() {

	}

	public float getClickX() {
		// Integer arithmetic before the float return: width 720 gives 720 * 200 / 800 = 180, a
		// quarter of the width.
		return width * 200 / 800;
	}

	public float getClickY() {
		// Three quarters of the height: 1280 gives 960 and 1920 gives 1440.
		return height * 960 / 1280;
	}
	/**
	 * Handles one avatar response for the player at a fixed list index and stores the resulting
	 * bitmap on that player's record.
	 */
	class GetAvatarHttpCallback implements CommonHttp.CommonHttpCallBack {
		private UserBattleInfo userInfo;
		private int index;

		public GetAvatarHttpCallback(int index, UserBattleInfo user) {
			this.index = index;
			userInfo = user;
		}

		@Override
		public void OnHttpData(int UrlID, CommonHttpUrlParams param, int status, byte[] data) {
			// Responses with any other UrlID are ignored; a failed status or null data falls back
			// to the bundled default icon.
			if (UrlID == 1) {
				Bitmap bm = null;
				if (status == 0 && data != null) {
					bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				} else {
					bm = CommonUtil.getBitmap(RoomView.this, "/res/raw/icon_default_76.png");
				}

				// Rounds the bitmap's corners with radius 10 and writes the record back at its
				// index. This happens on the callback's own thread, while the adapter refresh is
				// posted to the Handler.
				userInfo.userIconBmp = CommonUtil.toRoundCorner(bm, 10);
				mUserBattleInfoList.set(index, userInfo);
				infoListAdapter.setUserBattleInfoList(mUserBattleInfoList);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Each callback scans every record, so the two faces are drawn from
						// whichever avatars have arrived so far: the avatar matching the logged-in
						// name goes to rightIcon, and every other avatar goes to leftIcon, with
						// the last such record winning.
						if (mIsViewAttached) {
							infoListAdapter.notifyDataSetChanged();
							for (UserBattleInfo info : mUserBattleInfoList) {
								if (info != null && info.userIconBmp != null) {
									if (info.userName.equals(ConfigManager.getUserName())) {
										rightIcon.setBackgroundDrawable(new BitmapDrawable(info.userIconBmp));
									} else {
										leftIcon.setBackgroundDrawable(new BitmapDrawable(info.userIconBmp));
									}
								}
							}
						}
					}
				});
			}
		}

	}
}
