/*
 * Shows the battle hall: a title bar, a scrollable area with a list of other players' messages,
 * and three start buttons that hand off to BattleView for the passion zone, the free zone or a
 * battle with a friend. Each time the view is attached, handleGetGameinfo2 fetches the player's
 * level, coins and message list into the shared BattleFloatViewMgr.mMatchInfo. It then replaces
 * the adapter's list and starts one avatar request per row, whose GetAvatarHttpCallback writes the
 * rounded icon back into that row's entry by index. A row's handle runs a rotate-then-slide
 * animation pair that reveals vote and add-friend icons, and each entry's uistatus tracks where
 * that slide stands; those icons send handleDoSupport and handleAddFriends requests that update
 * the same list entries. The start buttons share the hadTouched latch so only one start is taken
 * per visit, and view changes from request callbacks go through mHandler.
 */
package com.telvitra.battle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitra.battle.util.CommonHttp;
import com.telvitra.battle.util.CommonHttpFuncParams;
import com.telvitra.battle.util.CommonHttpUrlParams;
import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.ConfigManager;
import com.telvitra.battle.util.UserBattleInfo;
import com.telvitra.battle.util.ZLog;
import com.telvitra.view.BaseRelativeLayout;
import com.telvitra.view.BattleScrollView;
import com.telvitra.view.BattleTitleViewNew;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HallView extends BattleContentView implements
		BattleTitleViewNew.TitleClickCallBack {

	private static boolean mIsFirstInHall = true;

	/**
	 * View ids that tie the relative layout together: the scroll area sits BELOW ID_TITLE, the
	 * button row sits BELOW ID_BATTLE_THIRD_LINE, and the free-zone button and the free badge are
	 * placed RIGHT_OF ID_BATTLE_START.
	 */
	public static final int ID_TITLE = 1001;
	public static final int ID_BATTLE_FIRST_LINE = 1003;
	public static final int ID_BATTLE_RANKING = 1004;
	public static final int ID_BATTLE_GIFT = 1005;
	public static final int ID_BATTLE_START = 1006;
	public static final int ID_BATTLE_INFO = 1007;
	public static final int ID_BATTLE_START_NEW = 1008;
	public static final int ID_BATTLE_SECOND_LINE = 2003;
	public static final int ID_BATTLE_THIRD_LINE = 3003;
	public static final int ID_BATTLE_FOURTH_LINE = 4003;
	/**
	 * Handler passed in by the creator; every view change made from an HTTP callback in this class
	 * is posted through it.
	 */
	private Handler mHandler;
	private Context mCtx;
	/**
	 * Screen width in pixels. Sizes below scale a 720-wide design by mWidth / 720, so on a
	 * 1080-pixel-wide screen the 158-unit title becomes 158 * 1080 / 720 = 237 pixels.
	 */
	private int mWidth;
	private int mHeight;
	private ListView mListView;
	private BattleAdapter mAdapter;
	private Activity mActivity;
	private BattleTitleViewNew titleView;
	private BattleView mBattleView;
	/**
	 * Cleared in onDetachedFromWindow. Animation chaining, error dialogs and avatar refreshes
	 * check it, so they do nothing once the view has left the window.
	 */
	private boolean mIsViewAttached = true;
	private TextView txtGetcoinsView;
	private TextView textFree;

	private static int mHallRetryTime = 0;

	public static final int ID_MY_MSG = -1;
	private LinearLayout mLayoutInfo;

	/**
	 * Latch shared by the three start buttons. The first ACTION_UP on any of them sets it and
	 * later presses are ignored until onAttachedToWindow or a gameinfo2 reply clears it.
	 */
	private boolean hadTouched = false;
	

	private HallView(Context context) {
		super(context);
	}

	public HallView(Context context, Activity activity, BattleView battleView,
			Handler handler) {
		this(context);
		this.mCtx = context;
		this.mHandler = handler;
		mBattleView = battleView;
		mActivity = activity;

		DisplayMetrics metrics = new DisplayMetrics();
		metrics = activity.getResources().getDisplayMetrics();
		mWidth = metrics.widthPixels;
		mHeight = metrics.heightPixels;
		// The title area is 158 units high while the title view itself is given 118, which is 237
		// and 177 pixels at 1080 wide.
		LayoutParams titleParam = new LayoutParams(LayoutParams.FILL_PARENT,
				mWidth * 158 / 720);
		titleView = new BattleTitleViewNew(activity, this, this, mWidth, mWidth
				* 118 / 720, true);
		titleView.setId(ID_TITLE);
		addView(titleView, titleParam);

		Drawable bm = CommonUtil.getNinePatchDrawable(this,
				"/res/raw/battle_new_bg.9.png");
		this.setBackgroundDrawable(bm);

		BattleScrollView topScrollView = new BattleScrollView(context);
		LayoutParams lpScrollView = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lpScrollView.topMargin = mWidth * 40 / 720;
		lpScrollView.addRule(BELOW, ID_TITLE);
		topScrollView.setLayoutParams(lpScrollView);

		RelativeLayout scrollContainer = new RelativeLayout(context);
		LayoutParams lpList = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		scrollContainer.setLayoutParams(lpList);

		RelativeLayout listviewLayout = new RelativeLayout(context);
		listviewLayout.setId(ID_BATTLE_THIRD_LINE);
		listviewLayout.setBackgroundColor(0xFFC5F9E4);
		// The list area has a fixed height of 478 design units, so the start buttons below it end
		// above the chat panel's 414: 158 + 40 + 478 + 40 + 150 = 866 = 1280 - 414.
		LayoutParams lpthirdlayout = new LayoutParams(LayoutParams.FILL_PARENT,
				mWidth * 478 / 720);
		listviewLayout.setLayoutParams(lpthirdlayout);
		lpthirdlayout.addRule(ALIGN_PARENT_TOP);
		lpthirdlayout.addRule(CENTER_HORIZONTAL);
		scrollContainer.addView(listviewLayout);

		mListView = new ListView(activity.getApplicationContext());
		LayoutParams lpmListView = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		lpmListView.addRule(CENTER_HORIZONTAL);
		mListView.setLayoutParams(lpmListView);
		mListView.setDivider(CommonUtil.getNinePatchDrawable(titleView,
				"/res/raw/setting_bg.9.png")); // 下划线
		mListView.setPadding(0, mWidth * 10 / 720, 0, mWidth * 15 / 720);
		listviewLayout.addView(mListView);

		mAdapter = new BattleAdapter(activity.getApplicationContext());
		mListView.setAdapter(mAdapter);

		RelativeLayout fouthLayout = new RelativeLayout(context);
		LayoutParams lpfouthLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpfouthLayout.topMargin = mWidth * 40 / 720;
		fouthLayout.setLayoutParams(lpfouthLayout);
		fouthLayout.setId(ID_BATTLE_FOURTH_LINE);
		lpfouthLayout.addRule(CENTER_HORIZONTAL);
		lpfouthLayout.addRule(BELOW, ID_BATTLE_THIRD_LINE);
		scrollContainer.addView(fouthLayout);

		final Bitmap kickoffBmp = CommonUtil.getBitmap(this,
				"/res/raw/start_passionzone.png");
		final Bitmap kickoffBmpp = CommonUtil.getBitmap(this,
				"/res/raw/start_passionzone_p.png");

		final TextView textStarting = new TextView(context);
		textStarting.setId(ID_BATTLE_START);
		// Button sizes come from their bitmaps scaled to the screen, so a 200-pixel-wide image
		// becomes 200 * 1080 / 720 = 300 pixels on a 1080-wide screen.
		LayoutParams lpStarting = new LayoutParams(
				kickoffBmp.getWidth() * mWidth / 720, kickoffBmp.getHeight()
						* mWidth / 720);
		lpStarting.addRule(BELOW, 9999);
		textStarting.setLayoutParams(lpStarting);
		textStarting.setBackgroundDrawable(new BitmapDrawable(kickoffBmp));
		fouthLayout.addView(textStarting);

		// Down shows the pressed image; up restores the normal image and opens the passion view.
		// Both steps are skipped once hadTouched is set, so a second tap cannot start a second
		// transition.
		textStarting.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					if(!hadTouched){
						textStarting.setBackgroundDrawable(new BitmapDrawable(
								kickoffBmpp));
					}				
					break;

				case MotionEvent.ACTION_UP:

					if(!hadTouched){
						hadTouched = true;
						textStarting.setBackgroundDrawable(new BitmapDrawable(
								kickoffBmp));
						mBattleView.goBattlePassionView();
					}
					break;
				}

				return true;
			}
		});

		Bitmap kickoffNewBmp = CommonUtil.getBitmap(this,
				"/res/raw/start_freezone.png");
		final Bitmap kickoffNewBmpp = CommonUtil.getBitmap(this,
				"/res/raw/start_freezone_p.png");

		final TextView textStartNew = new TextView(context);
		// The fixed id 8000 lets the with-friend button place itself RIGHT_OF this one.
		textStartNew.setId(8000);
		LayoutParams lptextStartNew = new LayoutParams(
				kickoffNewBmp.getWidth() * mWidth / 720, kickoffNewBmp
						.getHeight()
						* mWidth / 720);
		lptextStartNew.addRule(RIGHT_OF, ID_BATTLE_START);
		lptextStartNew.leftMargin = mWidth * 15 / 720;
		textStartNew.setLayoutParams(lptextStartNew);
		textStartNew.setBackgroundDrawable(new BitmapDrawable(
				kickoffNewBmp));
		fouthLayout.addView(textStartNew);
		textStartNew.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					if(!hadTouched){
						textStartNew.setBackgroundDrawable(new BitmapDrawable(
								kickoffNewBmpp));
					}					
					break;

				case MotionEvent.ACTION_UP:
					if(!hadTouched){
						hadTouched = true;
						textStartNew.setBackgroundDrawable(new BitmapDrawable(
								kickoffNewBmp));
						// Battle type 0 is stored before leaving; later requests send
						// mMatchInfo.battletype as parameter 1008.
						BattleFloatViewMgr.mMatchInfo.battletype = 0;
						mBattleView.goBattleRoleView();
					}					
					break;
				}

				return true;
			}

		});

		Bitmap withFriendBmp = CommonUtil.getBitmap(this,
				"/res/raw/start_withfriend.png");
		final Bitmap withFriendBmpp = CommonUtil.getBitmap(this,
				"/res/raw/start_withfriend_p.png");

		final TextView textStartFriend = new TextView(context);
		LayoutParams lptextStartFriend = new LayoutParams(
				kickoffNewBmp.getWidth() * mWidth / 720, kickoffNewBmp
						.getHeight()
						* mWidth / 720);
		lptextStartFriend.addRule(RIGHT_OF, 8000);
		lptextStartFriend.leftMargin = mWidth * 15 / 720;
		textStartFriend.setLayoutParams(lptextStartFriend);
		textStartFriend.setBackgroundDrawable(new BitmapDrawable(
				withFriendBmp));
		fouthLayout.addView(textStartFriend);
		textStartFriend.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					if(!hadTouched){
						textStartFriend
						.setBackgroundDrawable(new BitmapDrawable(
								withFriendBmpp));
					}					
					break;

				case MotionEvent.ACTION_UP:
					if(!hadTouched){
						hadTouched = true;
						textStartFriend
						.setBackgroundDrawable(new BitmapDrawable(
								withFriendBmp));
						// Type 5 is stored in the shared match info before handleStartBattle is
						// called.
						BattleFloatViewMgr.mMatchInfo.battletype = 5;
						mBattleView.handleStartBattle(mActivity,false,0,"-1");
					}					
					break;
				}

				return true;
			}
		});


		topScrollView.addView(scrollContainer);
		this.addView(topScrollView);
		
		Bitmap freeBG = CommonUtil.getBitmap(this,
				"/res/raw/free_bg.png");
		textFree = new TextView(context);
		textFree.setShadowLayer(1f, 2, 4, Color.BLACK);
		LayoutParams lpFree = new LayoutParams(freeBG.getWidth() * mWidth / 720, freeBG.getHeight()
				* mWidth / 720);
		lpFree.addRule(RIGHT_OF, ID_BATTLE_START);
		lpFree.addRule(BELOW, ID_BATTLE_START);
		// BELOW puts the badge's top at the passion button's bottom edge, so a negative top margin
		// equal to that button's scaled height lifts it back to the button's top. The -63-unit
		// left margin then pulls it over the button's right edge.
		lpFree.topMargin = -kickoffBmp.getHeight() * mWidth / 720;
		lpFree.leftMargin = -63 * mWidth / 720;
		textFree.setLayoutParams(lpFree);
		textFree.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 30 / 720);
		textFree.setTextColor(0xFFFFE500);
		textFree.setBackgroundDrawable(new BitmapDrawable(freeBG));
		textFree.setGravity(Gravity.CENTER);
		// Stays hidden until a gameinfo2 reply reports richticket above zero.
		textFree.setVisibility(View.GONE);
		fouthLayout.addView(textFree);

		// Returning false leaves touches on the container unconsumed, so they pass on to the
		// scroll view.
		scrollContainer.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				return false;
			}
		});

	}

	public void goBack() {
		// The battling view is removed before the main activity of the package named by
		// getTelvitraName is brought forward.
		BattleFloatViewMgr.getInstance().removeBattlingView(mActivity);

		// A launcher-style MAIN intent is aimed at com.telvitra.MainActivity inside the package
		// that getTelvitraName returns; NEW_TASK with RESET_TASK_IF_NEEDED brings that app's task
		// forward as a launcher tap would.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		BattleFloatViewMgr.getInstance();
		String pkgName = BattleFloatViewMgr.getTelvitraName();

		ComponentName componentName = new ComponentName(pkgName,
				"com.telvitra.MainActivity");
		intent.setComponent(componentName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		mActivity.startActivity(intent);

		// 结束当前进程
		System.exit(0);
	}

	/**
	 * 启动选择动画
	 */
	public void startRoationAnimation(final ViewHolder viewHolder,
			final int position, int duration, final boolean reback) {

		// Rotates the row's handle image between 0 and -45 degrees about its centre, taken from
		// its layout size, so a 90x90 handle pivots at 45,45; reback runs the rotation backwards.
		// fillAfter keeps the end angle. When the rotation ends and the view is still attached,
		// the row continues with a 300 ms startTranslateAnimation in the same direction.
		ViewGroup.LayoutParams viewparam = viewHolder.handleImg
				.getLayoutParams();

		Animation roationAnimation = null;

		if (reback) {
			roationAnimation = new RotateAnimation(-45, 0,
					Animation.ABSOLUTE, (viewparam.width) / 2,
					Animation.ABSOLUTE, (viewparam.height) / 2);
		} else {
			roationAnimation = new RotateAnimation(0, -45, Animation.ABSOLUTE,
					(viewparam.width) / 2, Animation.ABSOLUTE,
					(viewparam.height) / 2);
		}

		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(mActivity, android.R.anim.decelerate_interpolator);
		set.setFillAfter(true);
		set.addAnimation(roationAnimation);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (!mIsViewAttached) {
					return;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mIsViewAttached == true) {
					startTranslateAnimation(viewHolder, position, 300, reback);
				}
			}
		});
		set.setDuration(duration);

		viewHolder.handleImg.startAnimation(set);
	}

	/**
	 * 启动选择动画
	 */
	public void startTranslateAnimation(final ViewHolder viewHolder,
			final int position, int duration, final boolean reback) {

		// Slide distance of 200 units, which is 300 pixels at 1080 wide. Forward moves the row's
		// content left by that much and reback brings it back to 0.
		int transdel = mWidth * 200 / 720;
		Animation translateAnimation = null;

		if (reback) {
			translateAnimation = new TranslateAnimation((float) -transdel,
					0.0f, 0.0f, 0.0f);
		} else {
			translateAnimation = new TranslateAnimation(0.0f,
					(float) -transdel, 0.0f, 0.0f);
		}

		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(mActivity, android.R.anim.decelerate_interpolator);
		set.setFillAfter(true);
		set.addAnimation(translateAnimation);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// A forward slide shows the icons as it begins. Reback first resets the real
				// position to 0, so the animation, which starts at -transdel, draws from where the
				// row was left.
				if (!reback) {
					viewHolder.voteIcon.setVisibility(View.VISIBLE);
					viewHolder.addfriendIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.moveLayout.setX(0.0f);
					viewHolder.moveLayout.setY(0.0f);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (reback) {
					viewHolder.voteIcon.setVisibility(View.GONE);
					viewHolder.addfriendIcon.setVisibility(View.GONE);
				} else {
					// A translate animation only moves the drawing. The forward end therefore
					// clears it and sets the real X to -transdel, so the content stays left and
					// its icons receive touches where they are drawn.
					viewHolder.moveLayout.clearAnimation();
					viewHolder.moveLayout.setX(-transdel);
					viewHolder.moveLayout.setY(0.0f);

				}

				// Completes the row's uistatus cycle: 0 idle, 1 sliding out (set on click), 2
				// open, 3 sliding back, then 0 again. A forward end moves 1 to 2 and a reback end
				// moves 3 to 0.
				if(mAdapter.getBattleList() != null)
				{
					UserBattleInfo info = mAdapter.getBattleList().get(position);
					if(info!= null && reback && info.uistatus == 3){
						info.uistatus = 0;
					}
					if(info!= null && reback==false && info.uistatus == 1){
						info.uistatus = 2;
					}
				}			
			}
		});
		set.setDuration(duration);

		viewHolder.moveLayout.startAnimation(set);
	}

	/**
	 * Sends the dosupport request for username with the current game id and battle type. On result
	 * 0 it marks the first list entry with that name as supported, so rebuilt rows show the done
	 * icon, and it switches this row's vote icon to the done image and disables it.
	 */
	private void handleDoSupport(final Activity activity, final ViewHolder viewHolder,
			final String username) {
		CommonHttp http = new CommonHttp(activity);
		CommonHttpUrlParams url_param = new CommonHttpUrlParams();
		url_param.setParams(-2, "0");
		url_param.setParams(0, "3");
		url_param.setParams(3001,
				CommonUtil.getTelviTraVersionCode(activity) + "");
		url_param.setParams(3000, CommonUtil.getChannel(activity)
				+ "");
		url_param.setParams(1000,
				ConfigManager.getToken());
		url_param.setParams(1, "dosupport");

		url_param.setParams(4000, BattleFloatViewMgr.mMatchInfo.gameid+"");
		url_param.setParams(6005, "-1");
		url_param.setParams(5000, "-1");
		url_param.setParams(6006, "-1");
		url_param.setParams(6007, "-1");
		url_param.setParams(6002, "-1");
		url_param.setParams(6008, "1");
		url_param.setParams(1008, BattleFloatViewMgr.mMatchInfo.battletype+"");
		// If UTF-8 encoding throws, parameter 1001 is left unset and the request is still sent.
		try {
			url_param.setParams(1001,
					URLEncoder.encode(username, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.handleGet(activity, url_param, null,
				new CommonHttp.CommonHttpCallBack() {

					@Override
					public void OnHttpData(int UrlID,
							CommonHttpUrlParams param, int status, byte[] data) {
						// Only replies for UrlID 0 are handled. Missing data, a non-zero status,
						// bad JSON and a non-zero result all end in the same retry toast.
						if (UrlID == 0) {
							if (status == 0 && data != null) {
								final String str = new String(data);
								try {
									JSONObject json = new JSONObject(str);
									ZLog.e("handleStartBattle: "
											+ json.toString());
									// A reply lacking result, or with a non-zero result, shows
									// the failure toast.
									if (json.getInt("result") != 0) {
										throw new JSONException("result");
									}

									ArrayList<UserBattleInfo> infolist = mAdapter.getBattleList();
									if(infolist != null && infolist.size() > 0){
										for(UserBattleInfo info:infolist){
											if(info.userName.equals(username)){
												info.supported = 1;
												break;
											}
										}
									}
									final Bitmap voteBmpDone = CommonUtil.getBitmap(HallView.this, "/res/raw/battle_vote_done.png");					
									mHandler.post(new Runnable(){
										public void run(){
											viewHolder.voteIcon.setImageBitmap(voteBmpDone);
											viewHolder.voteIcon.setOnTouchListener(null);
											viewHolder.voteIcon.setEnabled(false);
											// A duration of 0 is Toast.LENGTH_SHORT.
											Toast.makeText(activity, "膜拜成功", 0).show();
										}
									});

								} 
								catch (JSONException e) {
									mHandler.post(new Runnable(){
										public void run(){
											Toast.makeText(activity, "啊哦，没有膜拜成功，再试一次吧~", 0).show();
										}
									});
								}
							} else {
								mHandler.post(new Runnable(){
									public void run(){
										Toast.makeText(activity, "啊哦，没有膜拜成功，再试一次吧~", 0).show();
									}
								});
							}
						}
					}

				});
	}

	/**
	 * Sends a make request for username, URL-encoded with "#" appended. An empty or null username
	 * returns at once and sends nothing.
	 */
	private void handleAddFriends(final Activity activity, final ViewHolder viewHolder,
			final String username) {

		if (TextUtils.isEmpty(username)) {
			return;
		}

		String tmpUsername = "";
		try {
			tmpUsername = URLEncoder.encode(username, "UTF-8") + "#";
		} catch (UnsupportedEncodingException e1) {
		}

		CommonHttp http = new CommonHttp(activity);
		CommonHttpUrlParams url_param = new CommonHttpUrlParams();
		url_param.setParams(-2, "2");
		url_param.setParams(0, "3");
		url_param.setParams(3001,
				CommonUtil.getTelviTraVersionCode(activity) + "");
		url_param.setParams(3000, CommonUtil.getChannel(activity)
				+ "");
		url_param.setParams(1000,
				ConfigManager.getToken());
		url_param.setParams(1, "make");
		url_param.setParams(1001,
				tmpUsername);

		http.handleGet(activity, url_param, null,
				new CommonHttp.CommonHttpCallBack() {

					@Override
					public void OnHttpData(int UrlID,
							CommonHttpUrlParams param, int status, byte[] data) {
						if (status == 0 && data != null) {

							final String str = new String(data);
							try {
								JSONObject json = new JSONObject(str);
								final int result = json.getInt("result");
								final Bitmap addFriendBmpP = CommonUtil.getBitmap(HallView.this, "/res/raw/start_page_addfriend_p.png");	
								// Results 0 and 60 both set friendstatus 13 and result 55 sets 1;
								// getView treats 1 and 13 alike, showing the pressed icon with no
								// listener. Any other result changes nothing and shows no message.
								if (result == 0) {
									ArrayList<UserBattleInfo> infolist = mAdapter.getBattleList();
									if(infolist != null && infolist.size() > 0){
										for(UserBattleInfo info:infolist){
											if(info.userName.equals(username)){
												info.friendstatus = 13;
												break;
											}
										}
									}									
									mHandler.post(new Runnable(){
										public void run(){
											viewHolder.addfriendIcon.setImageBitmap(addFriendBmpP);
											viewHolder.addfriendIcon.setOnTouchListener(null);
											viewHolder.addfriendIcon.setEnabled(false);
											Toast.makeText(activity, "已发送好友请求", 0).show();
										}
									});
								} else if (result == 55) {	
									ArrayList<UserBattleInfo> infolist = mAdapter.getBattleList();
									if(infolist != null && infolist.size() > 0){
										for(UserBattleInfo info:infolist){
											if(info.userName.equals(username)){
												info.friendstatus = 1;
												break;
											}
										}
									}
									mHandler.post(new Runnable(){
										public void run(){
											viewHolder.addfriendIcon.setImageBitmap(addFriendBmpP);
											viewHolder.addfriendIcon.setOnTouchListener(null);
											viewHolder.addfriendIcon.setEnabled(false);
											Toast.makeText(activity, "TA已是你的好友啦", 0).show();
										}
									});

								} else if (result == 60) {
									ArrayList<UserBattleInfo> infolist = mAdapter.getBattleList();
									if(infolist != null && infolist.size() > 0){
										for(UserBattleInfo info:infolist){
											if(info.userName.equals(username)){
												info.friendstatus = 13;
												break;
											}
										}
									}
									mHandler.post(new Runnable(){
										public void run(){
											viewHolder.addfriendIcon.setImageBitmap(addFriendBmpP);
											viewHolder.addfriendIcon.setOnTouchListener(null);
											viewHolder.addfriendIcon.setEnabled(false);
											Toast.makeText(activity, "你对TA发送过请求啦", 0).show();
										}
									});
								}
							} catch (JSONException e) {
								mHandler.post(new Runnable(){
									public void run(){
										Toast.makeText(activity, "添加好友失败", 0).show();
									}
								});
							}
						} else {
							// A failed request shows the network error dialog rather than a toast,
							// and without the mIsViewAttached check used in handleGetGameinfo2.
							mHandler.post(new Runnable(){
								public void run(){
									CommonUtil.showNetworkErrorDlg();
								}
							});
						}
					}
				});
	}

	@Override
	protected void onAttachedToWindow() {
		// Each attachment resets the start latch and reloads the hall, so returning to this view
		// refreshes coins, level and the message list.
		super.onAttachedToWindow();
		mIsViewAttached = true;
		hadTouched = false;
		handleGetGameinfo2(mActivity);

	}

	/**
	 * Requests gameinfo2 for the current game id and battle type; parameter 6008 is 0 here and 1
	 * in handleDoSupport.
	 */
	public void handleGetGameinfo2(Activity activity) {
		CommonHttp http = new CommonHttp(activity);
		CommonHttpUrlParams url_param = new CommonHttpUrlParams();
		url_param.setParams(-2, "0");
		url_param.setParams(0, "3");
		url_param.setParams(3001,
				CommonUtil.getTelviTraVersionCode(activity) + "");
		url_param.setParams(3000, CommonUtil.getChannel(activity)
				+ "");
		url_param.setParams(1000,
				ConfigManager.getToken());
		url_param.setParams(1, "gameinfo2");

		url_param.setParams(4000, BattleFloatViewMgr.mMatchInfo.gameid+"");
		url_param.setParams(6005, "-1");
		url_param.setParams(5000, "-1");
		url_param.setParams(6006, "-1");
		url_param.setParams(6007, "-1");
		url_param.setParams(6002, "-1");
		url_param.setParams(6008, "0");	
		url_param.setParams(1001, "-1");
		url_param.setParams(1008, BattleFloatViewMgr.mMatchInfo.battletype+"");

		http.handleGet(activity, url_param, null,
				new CommonHttp.CommonHttpCallBack() {

					@Override
					public void OnHttpData(int UrlID,
							CommonHttpUrlParams param, int status, byte[] data) {
						if (UrlID == 0) {
							// Any UrlID 0 reply, even a failed one, re-enables the start buttons.
							hadTouched = false;
							if (status == 0 && data != null) {
								String str = new String(data);
								try {
									JSONObject json = new JSONObject(str);
									ZLog.e(json.toString());
									int result = json.getInt("result");
									// A non-zero result is dropped silently, with no dialog and no
									// list change.
									if (result == 0) {
										// 等级
										JSONObject expObj = json
												.getJSONObject("exp");
										if (expObj != null) {
											BattleFloatViewMgr.mMatchInfo.myexp = expObj
													.getInt("exp");
											BattleFloatViewMgr.mMatchInfo.mylevelexp = expObj
													.getInt("mylevelexp");
											BattleFloatViewMgr.mMatchInfo.nextlevelexp = expObj
													.getInt("nextlevelexp");
											BattleFloatViewMgr.mMatchInfo.mylevel = expObj
													.getInt("level");
										}
										// 金币
										BattleFloatViewMgr.mMatchInfo.mycoins = json.getInt("coins");
										
										/* 有几次的膜拜 */
										BattleFloatViewMgr.mMatchInfo.support = json.getInt("support");
										
										/*有几次免费*/
										BattleFloatViewMgr.mMatchInfo.richticket = json.optInt("richticket");										

										// 信息
										ArrayList<UserBattleInfo> battleInfoList = new ArrayList<UserBattleInfo>();
										UserBattleInfo info;
										JSONArray jArry = json
												.getJSONArray("msg");
										if (jArry != null && jArry.length() > 0) {
											for (int i = 0; i < jArry.length(); i++) {
												// Per-entry fields use opt getters, so a missing
												// field becomes 0 or an empty string rather than
												// failing the whole reply.
												info = new UserBattleInfo();
												JSONObject jobject = jArry
														.getJSONObject(i);
												info.friendstatus = jobject
														.optInt("friendstatus");
												info.supported = jobject
														.optInt("supported");
												info.userName = jobject
														.optString("username");
												info.msg = jobject
														.optString("msg");
												battleInfoList.add(info);
											}
										}
										

										final ArrayList<UserBattleInfo> tmplist = battleInfoList;
										mHandler.post(new Runnable() {
											public void run() {

												// A richticket of 3 shows the badge with 3 on its
												// second line; 0 hides it.
												if (BattleFloatViewMgr.mMatchInfo.richticket > 0) {
													textFree.setVisibility(View.VISIBLE);
													textFree.setText("免费" +"\n"+
															BattleFloatViewMgr.mMatchInfo.richticket);


												} else {
													textFree.setVisibility(View.GONE);
												}
												
												// Runs after mMatchInfo has been filled, so the
												// title can read the new coins and level.
												titleView.reflushInfo();

												// The adapter keeps this list object itself, and
												// avatar callbacks and vote and friend replies later
												// write into its entries.
												mAdapter.setBattleList(tmplist);
												mAdapter.notifyDataSetChanged();

												// Avatar requests are issued from a new thread, one
												// per row in list order, each with one retry and no
												// loading indicator. Each callback carries its row
												// index i.
												new Thread(new Runnable() {
													public void run() {
														for (int i = 0; i < tmplist
																.size(); i++) {
															CommonHttp http = new CommonHttp(
																	mActivity);
															CommonHttpUrlParams url_params = new CommonHttpUrlParams();
															url_params
																	.setParams(
																			-2,
																			"1");
															url_params
																	.setParams(
																			0,
																			"1");
															url_params
																	.setParams(
																			1000,
																			ConfigManager
																					.getToken());
															try {
																url_params
																		.setParams(
																				1001,
																				URLEncoder
																						.encode(tmplist
																								.get(i).userName,
																								"UTF-8"));
															} catch (UnsupportedEncodingException e) {
																e.printStackTrace();
															}
															url_params
																	.setParams(
																			4006,
																			"1");
															CommonHttpFuncParams func_params = new CommonHttpFuncParams();
															func_params.retry = 1;
															func_params.showLoading = false;
															http.handleGet(
																	mActivity,
																	url_params,
																	func_params,
																	new GetAvatarHttpCallback(
																			i));
														}
													}
												}).start();
											}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
									mHandler.post(new Runnable() {
										public void run() {
											if (mIsViewAttached) {
												CommonUtil.showNetworkErrorDlg();
											}
										}
									});
								}
							} else {
								mHandler.post(new Runnable() {
									public void run() {
										if (mIsViewAttached) {
											CommonUtil.showNetworkErrorDlg();
										}
									}
								});
							}
						}
					}
				});

	}

	@Override
	protected void onDetachedFromWindow() {
		// Cleared before the superclass detaches, so callbacks that arrive during or after
		// detachment see the view as gone.
		mIsViewAttached = false;

		super.onDetachedFromWindow();
	}

	@Override
	public boolean onBackPressed() {

		// A back press and the title's back click both go to goBack; returning true marks the
		// press as handled.
		goBack();
		return true;
	}

	@Override
	public void onBackClick() {
		goBack();
	}

	/**
	 * Receives one avatar reply (UrlID 1) and stores a copy with rounded corners of radius 10 in
	 * the entry at index.
	 */
	class GetAvatarHttpCallback implements CommonHttp.CommonHttpCallBack {

		private int index;

		public GetAvatarHttpCallback(int index) {
			this.index = index;
		}

		@Override
		public void OnHttpData(int UrlID, CommonHttpUrlParams param,
				int status, byte[] data) {
			if (UrlID == 1) {
				Bitmap bm = null;
				if (status == 0 && data != null) {
					bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				}

				// Failed or undecodable data falls back to the bundled default icon, so every
				// handled reply gives the row an image.
				if (bm == null) {
					bm = CommonUtil.getBitmap(HallView.this,
							"/res/raw/icon_default_76.png");
				}
				// The index is looked up in whatever list the adapter holds when the reply
				// arrives, and an index past its end is skipped.
				ArrayList<UserBattleInfo> currentList = mAdapter.getBattleList();
				UserBattleInfo userInfo = index < currentList.size() ? currentList.get(index) : null;
				if (userInfo != null)
					userInfo.userIconBmp = CommonUtil.toRoundCorner(bm, 10);
				// The refresh rebuilds every visible row through getView, which also resets those
				// rows' uistatus to 0.
				mHandler.post(new Runnable() {
					public void run() {
						if (mIsViewAttached) {
							mAdapter.notifyDataSetChanged();
						}
					}

				});
			}
		}
	}

	/**
	 * Supplies list rows from battleList, which starts empty, so getCount is 0 before the first
	 * reply.
	 */
	class BattleAdapter extends BaseAdapter {

		private ArrayList<UserBattleInfo> battleList = new ArrayList<UserBattleInfo>();
		private Context activity;

		BattleAdapter(Context context) {

			activity = context;
		}

		/**
		 * Stores the caller's list as it is; callers call notifyDataSetChanged afterwards to
		 * redraw.
		 */
		public void setBattleList(ArrayList<UserBattleInfo> rankingList) {
			battleList = rankingList;
		}

		public ArrayList<UserBattleInfo> getBattleList() {
			return this.battleList;
		}

		@Override
		public int getCount() {
			return battleList.size();
			
		}

		@Override
		public Object getItem(int position) {
			return battleList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			 
            ZLog.e("getView: position: "+position + " convertView " + convertView);		

			final UserBattleInfo info = battleList
					.get(position);
			Bitmap handleBmp = CommonUtil.getBitmap(HallView.this, "/res/raw/start_page_handle.png");
			final ViewHolder viewHolder = new ViewHolder();
			// A fresh row is built on every call and convertView is ignored. Because the new row
			// starts closed, the entry's uistatus is reset to 0 to match, which also cancels any
			// half-finished slide state.
			mAdapter.getBattleList().get(position).uistatus = 0;

			// In each row, a horizontal scroll view holds moveLayout (avatar and name, message,
			// add-friend and vote icons) on the left and the handle sits on the right. Sliding
			// moveLayout left by 200 units brings the hidden icons into view.
			RelativeLayout topLayout = new RelativeLayout(activity);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					LayoutParams.FILL_PARENT, mWidth * 133 / 720);
			topLayout.setLayoutParams(lp);

			int fontsize = mWidth * 36 / 720;

			viewHolder.mHorScroolView = new HorizontalScrollView(activity);
			RelativeLayout.LayoutParams mHorScroolViewLP = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			mHorScroolViewLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			topLayout.addView(viewHolder.mHorScroolView, mHorScroolViewLP);

			viewHolder.moveLayout = new LinearLayout(activity);
			RelativeLayout.LayoutParams moveLayoutLP = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			moveLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			viewHolder.mHorScroolView.addView(viewHolder.moveLayout,
					moveLayoutLP);

			viewHolder.userInfoLayout = new LinearLayout(activity);
			LinearLayout.LayoutParams userInfoLP = new LinearLayout.LayoutParams(
					mWidth * 120 / 720, mWidth * 120 / 720);
			userInfoLP.leftMargin = mWidth * 26 / 720;
			viewHolder.userInfoLayout.setLayoutParams(userInfoLP);
			viewHolder.userInfoLayout.setOrientation(LinearLayout.VERTICAL);
			viewHolder.userInfoLayout.setGravity(Gravity.CENTER);
			viewHolder.moveLayout.addView(viewHolder.userInfoLayout);

			viewHolder.txtUserIcon = new ImageView(activity);
			LinearLayout.LayoutParams txtUserIconLP = new LinearLayout.LayoutParams(
					mWidth * 76 / 720, mWidth * 76 / 720);
			viewHolder.txtUserIcon.setLayoutParams(txtUserIconLP);
			viewHolder.userInfoLayout.addView(viewHolder.txtUserIcon);

			viewHolder.txtUserName = new TextView(activity);
			LinearLayout.LayoutParams txtUserNameLP = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			viewHolder.txtUserName.setLayoutParams(txtUserNameLP);
			viewHolder.txtUserName.setSingleLine(true);
			viewHolder.txtUserName.setEllipsize(TextUtils.TruncateAt.END);
			// The name's text size is 20 raw pixels and is not scaled with mWidth like the other
			// sizes.
			viewHolder.txtUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
			viewHolder.txtUserName.setTextColor(0xFF234CAA);
			viewHolder.txtUserName.setGravity(Gravity.CENTER);
			viewHolder.userInfoLayout.addView(viewHolder.txtUserName);

			viewHolder.battleInfo = new TextView(activity);
			LinearLayout.LayoutParams txtView2LP = new LinearLayout.LayoutParams(
					mWidth * 415 / 720, LinearLayout.LayoutParams.WRAP_CONTENT);
			txtView2LP.leftMargin = mWidth * 40 / 720;
			txtView2LP.gravity = Gravity.CENTER_VERTICAL;
			viewHolder.battleInfo.setLayoutParams(txtView2LP);             
			viewHolder.battleInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontsize);
			viewHolder.battleInfo.setTextColor(Color.BLACK);
			viewHolder.battleInfo.setGravity(Gravity.LEFT);
			viewHolder.moveLayout.addView(viewHolder.battleInfo);			
            //addfriend
			viewHolder.addfriendIcon = new ImageView(activity);
			LinearLayout.LayoutParams addfriendIconLP = new LinearLayout.LayoutParams(
					mWidth * 88 / 720, mWidth * 88 / 720);			
			addfriendIconLP.leftMargin = mWidth * 20 / 720;
			addfriendIconLP.gravity = Gravity.CENTER_VERTICAL;
			viewHolder.addfriendIcon.setLayoutParams(addfriendIconLP);
			viewHolder.moveLayout.addView(viewHolder.addfriendIcon);
			viewHolder.addfriendIcon.setVisibility(View.GONE); //开始不显示这个addfriendIcon.

			//vote
			viewHolder.voteIcon = new ImageView(activity);
			LinearLayout.LayoutParams voteIconLP = new LinearLayout.LayoutParams(
					mWidth * 88 / 720, mWidth * 88 / 720);
			voteIconLP.leftMargin = mWidth * 20 / 720;
			voteIconLP.gravity = Gravity.CENTER_VERTICAL;
			viewHolder.voteIcon.setLayoutParams(voteIconLP);
			viewHolder.moveLayout.addView(viewHolder.voteIcon);
			viewHolder.voteIcon.setVisibility(View.GONE); //开始不显示这个voteIcon.

			//handle
			viewHolder.handleLayout = new LinearLayout(activity);
			viewHolder.handleLayout.setGravity(Gravity.CENTER);
			LayoutParams handleLP = new LayoutParams(mWidth * 84 / 720,
					LayoutParams.FILL_PARENT);
			handleLP.leftMargin = mWidth * 20 / 720;
			handleLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			viewHolder.handleLayout.setLayoutParams(handleLP);

			viewHolder.handleImg = new ImageView(activity);
			LinearLayout.LayoutParams txt3lp = new LinearLayout.LayoutParams(
					handleBmp.getWidth() * mWidth / 720,
					handleBmp.getHeight() * mWidth / 720);
			txt3lp.gravity = Gravity.CENTER;
			viewHolder.handleImg.setImageBitmap(handleBmp);
			viewHolder.handleLayout.addView(viewHolder.handleImg, txt3lp);
			topLayout.addView(viewHolder.handleLayout);

			topLayout.setTag(viewHolder);
			
			final Bitmap addFriendBmp = CommonUtil.getBitmap(HallView.this, "/res/raw/start_page_addfriend.png");
			final Bitmap addFriendBmpP = CommonUtil.getBitmap(HallView.this, "/res/raw/start_page_addfriend_p.png");
			// A friendstatus of 1 or 13 shows the pressed image with no listener, so no further
			// request can be sent; any other value gets a touch handler.
			if (info.friendstatus == 1 || info.friendstatus == 13) {
				viewHolder.addfriendIcon.setImageBitmap(addFriendBmpP);
				viewHolder.addfriendIcon.setOnTouchListener(null);
			}
			else {
				viewHolder.addfriendIcon.setImageBitmap(addFriendBmp);
				// Down shows the pressed image, cancel restores it, and up restores it and sends
				// the request; handleAddFriends changes the image again when the server accepts.
				viewHolder.addfriendIcon.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							viewHolder.addfriendIcon.setImageBitmap(addFriendBmpP);							
							break;
						case MotionEvent.ACTION_CANCEL:
							viewHolder.addfriendIcon.setImageBitmap(addFriendBmp);
							break;
						case MotionEvent.ACTION_UP:
							viewHolder.addfriendIcon.setImageBitmap(addFriendBmp);
							handleAddFriends(mActivity, viewHolder, info.userName);
							break;						
						}
						return true;
					}
				});
			}			
			
			final Bitmap voteBmp = CommonUtil.getBitmap(HallView.this, "/res/raw/battle_vote.png");
			final Bitmap voteBmpP = CommonUtil.getBitmap(HallView.this, "/res/raw/battle_vote_disable.png");
			final Bitmap voteBmpDone = CommonUtil.getBitmap(HallView.this, "/res/raw/battle_vote_done.png");	

			// An entry already supported shows the done image with no listener.
			if (info.supported == 1) {
				viewHolder.voteIcon.setImageBitmap(voteBmpDone);
				viewHolder.voteIcon.setOnTouchListener(null);			
			}
			else{
				viewHolder.voteIcon.setImageBitmap(voteBmp);
				viewHolder.voteIcon.setOnTouchListener(new View.OnTouchListener(){
									
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction())
						{
						case MotionEvent.ACTION_DOWN:
							viewHolder.voteIcon.setImageBitmap(voteBmpP);	
							break;
						case MotionEvent.ACTION_CANCEL:
							viewHolder.voteIcon.setImageBitmap(voteBmp);
							break;
															
						case MotionEvent.ACTION_UP:	
							viewHolder.voteIcon.setImageBitmap(voteBmp);	
							handleDoSupport(mActivity, viewHolder, info.userName);
							break;
						}
						return true;						
					}					
				});	
		    }

			viewHolder.txtUserIcon.setImageBitmap(info.userIconBmp);
			viewHolder.txtUserName.setText(info.userName);
			viewHolder.battleInfo.setText(info.msg);
	
			// Clicks act only when the row is closed (0) or fully open (2) and are ignored while a
			// slide runs (1 or 3). The first branch sets 1, so the second cannot also fire on the
			// same click.
			viewHolder.handleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mAdapter.getBattleList() != null){
						ZLog.e("click startRoationAnimation: "+position+" info.uistatus "+info.uistatus);
						if (info != null && info.uistatus == 0) {
							mAdapter.getBattleList().get(position).uistatus = 1;
							startRoationAnimation(viewHolder, position, 400, false);
						}
						
						if(info != null && info.uistatus == 2){
							mAdapter.getBattleList().get(position).uistatus = 3;
							startRoationAnimation(viewHolder, position, 400, true);
						}
					}					
				}
			});
			
			return topLayout;
		}		
	}
	
	/**
	 * Holds one row's views so the animations and reply handlers can reach them; getView creates a
	 * new one for each row and sets it as the row's tag.
	 */
	class ViewHolder{
		HorizontalScrollView mHorScroolView;
		LinearLayout moveLayout;
		ImageView txtUserIcon;
		TextView txtUserName;
		LinearLayout userInfoLayout;
		TextView battleInfo;
		ImageView addfriendIcon;
		ImageView voteIcon;
		LinearLayout handleLayout;
		ImageView handleImg;
	}
}
