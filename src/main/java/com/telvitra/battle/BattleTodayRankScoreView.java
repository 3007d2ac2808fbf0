/*
 * Builds a vertical screen for today's ranking: a title bar with a back button, a header row, a
 * list of ranked players, a summary of the current user's rank next to their avatar, and a share
 * button. Each time the view is attached to a window it requests the ranking over HTTP, and
 * handleTodayRank parses the JSON reply. Every view change from that reply is posted through
 * mHandler and guarded by mIsViewAttached. RankingAdapter draws RankingInfo rows as
 * RankingListItemView items, whose vote results come back through onVoteFinish. Avatars arrive
 * later: a broadcast receiver updates the user's own icon, and onGetAvatarFinish copies cached
 * bitmaps into the list rows.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitra.battle.util.CommonHttp;
import com.telvitra.battle.util.CommonHttpUrlParams;
import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.ConfigManager;
import com.telvitra.battle.util.GetAvatarThread;
import com.telvitra.battle.util.ZLog;
import com.telvitra.util.GetUserAvatarMgr;
import com.telvitra.util.ZStatisticsUtil;
import com.telvitra.view.BaseLinearLayout;
import com.telvitra.view.BattleTitleView;
import com.telvitra.view.OnTitleBtnTouchListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sizes throughout are given against a 720-pixel reference width and scaled by width/720 with
 * integer division, so on a 1080-pixel screen the 94-unit title becomes 1080*94/720 = 141 pixels.
 */
public class BattleTodayRankScoreView extends BaseLinearLayout implements GetUserAvatarMgr.IGGetUserAvatarListener, RankingListItemView.VoteCallBack{

	/**
	 * Reached only through the public constructor's this(context) call, which then sets the fields
	 * and builds every child view.
	 */
	private BattleTodayRankScoreView(Context context) {
		super(context);
	}

	/**
	 * Builds the whole view tree at once; width is the pixel width every size is scaled from, and
	 * handler must post to the thread that owns these views because every later update goes
	 * through it.
	 */
	public BattleTodayRankScoreView(final Activity context, Handler handler, final int width) {
		this(context);
		mWidth = width;
		mHandler = handler;
		mActivity = context;
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		
		BattleTitleView titleView = new BattleTitleView(context.getApplicationContext(), width, width * 94 / 720);	
		LinearLayout.LayoutParams lpTitle = new LinearLayout
					.LayoutParams(LayoutParams.FILL_PARENT, width * 94 / 720);
		titleView.setLayoutParams(lpTitle);
		titleView.setCenterText("今日排行榜");
		titleView.setLayoutParams(lpTitle);
		Drawable bm = CommonUtil.getNinePatchDrawable(this, "/res/raw/battle_new_bg.9.png");
		this.setBackgroundDrawable(bm);

		Bitmap bmNormal = CommonUtil.getBitmap(titleView, "/res/raw/title_back_normal.png");
		Bitmap bmPressed = CommonUtil.getBitmap(titleView, "/res/raw/title_back_pressed.png");	
		// The back button and onBackPressed both close this window through the same manager call.
		titleView.setLeftBtnListener(new OnTitleBtnTouchListener(titleView.getLeftView(), bmNormal, bmPressed) {		
			@Override
			public void handleClick() {
                BattleFloatViewMgr.getInstance().removeBattleScoreRankingWindow(BattleTodayRankScoreView.this.getContext());
			}
		});
		
		this.addView(titleView);
		
		ImageView image = new ImageView(context);
		// The image keeps the bitmap's own proportions, with both its pixel sides scaled by
		// width/720.
		Bitmap bmImage = CommonUtil.getBitmap(titleView, "/res/raw/icon_ranking_flappy_title.png");
		LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
				bmImage.getWidth() * width / 720, bmImage.getHeight() * width / 720);
		lpImage.topMargin = width * 10 / 720;
		image.setLayoutParams(lpImage);
		image.setBackgroundDrawable(new BitmapDrawable(bmImage));
		this.addView(image);

		Drawable titleDraw = CommonUtil.getNinePatchDrawable(titleView, "/res/raw/start_page_today_bg_top.9.png");
		// The header row is 680/720 of the width, the same as the list below, and its left margins
		// line the four column labels up over the item columns.
		LinearLayout layoutTitle = new LinearLayout(context);
		layoutTitle.setBackgroundDrawable(titleDraw);
		LinearLayout.LayoutParams lpLayoutTitle = new LinearLayout
					.LayoutParams(width * 680 / 720, LayoutParams.WRAP_CONTENT);
		lpLayoutTitle.gravity = Gravity.CENTER;
		layoutTitle.setLayoutParams(lpLayoutTitle);
		layoutTitle.setOrientation(LinearLayout.HORIZONTAL);
		
		this.addView(layoutTitle);
		
		TextView textRanking = new TextView(context);
		LinearLayout.LayoutParams lpRanking = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpRanking.topMargin = width * 12 / 720;
		lpRanking.leftMargin = width * 55 / 720;
		textRanking.setLayoutParams(lpRanking);
		textRanking.setText("排名");
		textRanking.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 30 / 720);
		textRanking.setTextColor(Color.BLACK);
		layoutTitle.addView(textRanking);
		
		TextView textName = new TextView(context);
		LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpName.topMargin = width * 12 / 720;
		lpName.leftMargin = width * 70 / 720;
		textName.setLayoutParams(lpName);
		textName.setText("用户名");
		textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 30 / 720);
		textName.setTextColor(Color.BLACK);
		layoutTitle.addView(textName);
		
		TextView textScore = new TextView(context);
		LinearLayout.LayoutParams lpScore = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpScore.topMargin = width * 12 / 720;
		lpScore.leftMargin = width * 72 / 720;
		textScore.setLayoutParams(lpScore);
		textScore.setText("战绩");
		textScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 30 / 720);
		textScore.setTextColor(Color.BLACK);
		layoutTitle.addView(textScore);
		
		TextView textWinstreak = new TextView(context);
		LinearLayout.LayoutParams lpWinstreak = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpWinstreak.topMargin = width * 12 / 720;
		lpWinstreak.leftMargin = width * 45 / 720;
		textWinstreak.setLayoutParams(lpWinstreak);
		textWinstreak.setText("膜拜值");
		textWinstreak.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 30 / 720);
		textWinstreak.setTextColor(Color.BLACK);
		layoutTitle.addView(textWinstreak);

		// The remaining space is a RelativeLayout stacked from the bottom up: the share button on
		// the parent's bottom, the user summary above it, and the list above that, each anchored
		// by the ids declared near the end of the class.
		RelativeLayout layout = new RelativeLayout(context);
		LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lpLayout);
		this.addView(layout);

		final Bitmap shareIcon = CommonUtil.getBitmap(titleView, "/res/raw/btn_start_again_bg.png");
		final Bitmap shareIconP = CommonUtil.getBitmap(titleView, "/res/raw/btn_start_again_bg_p.png");
		final TextView shareBtn = new TextView(context);
		shareBtn.setText("炫耀一下");
		shareBtn.setGravity(Gravity.CENTER);
		shareBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 78 / 720);
		shareBtn.setTextColor(Color.WHITE);
		shareBtn.setShadowLayer(1.0f, 2.0f, 4.0f, Color.BLACK);
		shareBtn.getPaint().setFakeBoldText(true);
		shareBtn.setBackgroundDrawable(new BitmapDrawable(shareIcon));
		// This id is what lets layoutBottom place itself above the button.
		shareBtn.setId(ID_LAYOUT_SHARE);
		RelativeLayout.LayoutParams lpShare = new RelativeLayout
				.LayoutParams(shareIcon.getWidth() * width / 720
						, shareIcon.getHeight() * width / 720);
		lpShare.bottomMargin = width * 50 / 720;
		lpShare.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpShare.addRule(RelativeLayout.CENTER_HORIZONTAL);
		shareBtn.setLayoutParams(lpShare);
		layout.addView(shareBtn);
		
		// Returning true consumes the gesture so ACTION_UP reaches this listener. The pressed
		// image is shown on DOWN and restored on UP or CANCEL, and the share happens only on UP.
		shareBtn.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					shareBtn.setBackgroundDrawable(new BitmapDrawable(shareIconP));
					break;
				case MotionEvent.ACTION_CANCEL:
					shareBtn.setBackgroundDrawable(new BitmapDrawable(shareIcon));
					break;
				case MotionEvent.ACTION_UP:
					shareBtn.setBackgroundDrawable(new BitmapDrawable(shareIcon));

					// Each share first records a statistics point both online and locally, then
					// renders this entire view to a file and passes that file to
					// CommonUtil.shareWithSystem.
					ZStatisticsUtil.onlineReportPoints(mActivity, "ranking_list_today");
					CommonUtil.writePoints("ranking_list_today");
					
					File file = CommonUtil.getViewBitmapFile(BattleTodayRankScoreView.this);
		    		CommonUtil.shareWithSystem(mActivity, file);
					break;
				}
				return true;
			}
		});
	
		// Holds the user's avatar and summary text; it sits above the share button so that the
		// list can in turn sit above it.
		RelativeLayout layoutBottom = new RelativeLayout(context);
		layoutBottom.setId(ID_LAYOUT_BOTTOM);
		RelativeLayout.LayoutParams lpBottom = new RelativeLayout
				.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	
		lpBottom.bottomMargin = width * 30 / 720;
		lpBottom.addRule(RelativeLayout.ABOVE, ID_LAYOUT_SHARE);
		lpBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutBottom.setLayoutParams(lpBottom);
		layout.addView(layoutBottom);
		
		// Refreshes the user's own avatar when the broadcast arrives, reading the file named after
		// the user name plus _size_0 in the avatar directory and rounding its corners with radius
		// 10; nothing changes if that file cannot be loaded.
		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				Bitmap bmAvatar = CommonUtil.getLoacalBitmap(CommonUtil.getAvatarDir(context)+"/"+ConfigManager.getUserName()
						+"_size_"+0, false);
				
				if(bmAvatar != null) {
					imageIcon.setBackgroundDrawable(
							new BitmapDrawable(CommonUtil.toRoundCorner(bmAvatar, 10)));
				}
			}
		};
		// Registered here, so a broadcast that comes before attach is still caught;
		// onDetachedFromWindow unregisters it, and a later attach registers it again.
		context.registerReceiver(mReceiver, new IntentFilter("GET_AVATAR_SIZE_1_DONE_ACTION"));
		
		// Starts with the default icon, so the summary block has an image even when no avatar is
		// cached.
		imageIcon = new ImageView(context);
		imageIcon.setId(ID_IMAGE_ICON);
		RelativeLayout.LayoutParams lpIcon = new RelativeLayout
				.LayoutParams(100 * width / 720, 100 * width / 720);
		lpIcon.addRule(RelativeLayout.CENTER_VERTICAL);
		imageIcon.setLayoutParams(lpIcon);
		Bitmap bmIcon = CommonUtil.getBitmap(titleView, "/res/raw/icon_default_76.png");
		imageIcon.setBackgroundDrawable(new BitmapDrawable(bmIcon));
		
		// Uses the cached avatar file when it loads; otherwise starts a GetAvatarThread for the
		// current user and token.
		Bitmap bmAvatar = CommonUtil.getLoacalBitmap(CommonUtil.getAvatarDir(context)+"/"+ConfigManager.getUserName()
				+"_size_"+0, true);
		
		if(bmAvatar != null) {
			imageIcon.setBackgroundDrawable(
					new BitmapDrawable(CommonUtil.toRoundCorner(bmAvatar, 10)));
		}else {
			CommonUtil.runHttpReqThread(
					new GetAvatarThread(context, ConfigManager.getToken(), ConfigManager.getUserName(), 2));
		}
		
		layoutBottom.addView(imageIcon);

		// Stays empty until handleTodayRank posts one of its three summary texts.
		text = new TextView(context);
		RelativeLayout.LayoutParams lpLayoutText = new RelativeLayout
				.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpLayoutText.addRule(RelativeLayout.RIGHT_OF,ID_IMAGE_ICON);
		lpLayoutText.addRule(RelativeLayout.CENTER_VERTICAL);
		lpLayoutText.leftMargin = width * 20 / 720;
		text.setLayoutParams(lpLayoutText);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				 width * 30 / 720);
		layoutBottom.addView(text);
		
		listRanking = new ListView(context.getApplicationContext());
		listRanking.setDivider(CommonUtil.getNinePatchDrawable(titleView, 
				"/res/raw/setting_bg.9.png"));
		listRanking.setBackgroundDrawable(CommonUtil.getNinePatchDrawable(
				titleView, "/res/raw/start_page_today_bg.9.png"));
		listRanking.setPadding(0, width * 10 / 720, 0,
				width * 15 / 720);

		
		RelativeLayout.LayoutParams lpList = new RelativeLayout
				.LayoutParams(width * 680 / 720, LayoutParams.WRAP_CONTENT);
		lpList.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Anchored above ID_LAYOUT_BOTTOM, so the list stacks over the user's summary and the
		// share button instead of covering them.
		lpList.addRule(RelativeLayout.ABOVE, ID_LAYOUT_BOTTOM);
		lpList.bottomMargin = width * 20 / 720;
		listRanking.setLayoutParams(lpList);
		
		// A transparent selector, so touching a row shows no highlight over the item background.
		listRanking.setSelector(new BitmapDrawable(CommonUtil.getBitmap(titleView, "/res/raw/bg_transparent.png")));
		layout.addView(listRanking);
		
		// The adapter starts with an empty list until handleTodayRank replaces it.
		adapter = new RankingAdapter();
		listRanking.setAdapter(adapter);
		
		//接收滚动事件
		listRanking.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int topIndex=0;    //第一个可见item的列表索引
			private int visibleCount=0; //可视item数量
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ZLog.e("onScrollStateChanged: "+scrollState);
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					ArrayList<String> needGotList = CommonUtil.getNeedGetUserNameList();
					ArrayList<RankingInfo> viewList = adapter.getRankingList();
					
					// Walks the rows recorded by the last onScroll; the shared list is changed
					// only under CommonUtil.mInstanceSync, and a name that is already queued is
					// not added again.
					for(int i=topIndex;i < topIndex+visibleCount;i++) {
						synchronized(CommonUtil.mInstanceSync) {
							if(!needGotList.contains(viewList.get(i).userName))
								needGotList.add(viewList.get(i).userName);
						}
					}
				}
		
			}
			
			 @Override
			 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				 topIndex=firstVisibleItem;
				 visibleCount=visibleItemCount;
			 }
		
		});
		
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(!mIsViewAttached) {
			// Registers only after a detach has cleared the flag, so the constructor's
			// registration is not doubled on the first attach.
			mIsViewAttached = true;
			this.getContext().registerReceiver(mReceiver, new IntentFilter("GET_AVATAR_SIZE_1_DONE_ACTION"));
		}
		handleGetTodayRank(mActivity);
		GetUserAvatarMgr.getInstance().registerGetAvatarListener(this);
	}
	
	/**
	 * Builds a GET request whose numeric parameter keys carry the login token, app version code,
	 * channel, and the game id and battle type from BattleFloatViewMgr.mMatchInfo, so mMatchInfo
	 * must be non-null before this runs.
	 */
	private void handleGetTodayRank(final Activity activity) {		
		
		CommonHttp http = new CommonHttp(activity);
		CommonHttpUrlParams url_param = new CommonHttpUrlParams();
		url_param.setParams(-2, "0");
		url_param.setParams(0, "3");
		url_param.setParams(3001, CommonUtil.getTelviTraVersionCode(activity) + "");
		url_param.setParams(3000, CommonUtil.getChannel(activity) + "");
		url_param.setParams(1000, ConfigManager.getToken());
		url_param.setParams(1, "todayrank2");
		url_param.setParams(4000, BattleFloatViewMgr.mMatchInfo.gameid + "");
		url_param.setParams(6005, "-1");
		url_param.setParams(5000, "-1");
		url_param.setParams(6006, "-1");
		url_param.setParams(6007, "-1");
		url_param.setParams(6002, "-1");
		url_param.setParams(6008, "0");
		url_param.setParams(1001, "-1");
		url_param.setParams(1008, BattleFloatViewMgr.mMatchInfo.battletype + "");
		http.handleGet(activity, url_param, null, new CommonHttp.CommonHttpCallBack(){

			@Override
			public void OnHttpData(int UrlID, CommonHttpUrlParams param,
					int status, byte[] data) {
				// Only UrlID 0 is handled: status 0 with data goes to handleTodayRank, and any
				// other outcome posts a retry dialog.
				if(UrlID == 0) {
					if(status==0 && data!= null){
						String str = new String(data);
						handleTodayRank(str);
					}else {
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								final BattleDialog dialog = BattleFloatViewMgr.getInstance().createDialogWindow(3);
								dialog.setContextText("联网失败，请稍后再试");
								dialog.setOkText("重试");
								dialog.setCancelText("退出游戏");
								dialog.setKDialogListener(new BattleDialog.KDialogListener() {
									
									@Override
									public void onDialogOkClosed() {
										// Retry closes the dialog and sends the same request
										// again, which can raise the dialog again on another
										// failure; the cancel choice ends the process with
										// System.exit(0).
										BattleFloatViewMgr.
											getInstance().removeDialogWindow();
						         		handleGetTodayRank(mActivity);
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
		}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing the flag first makes every update still queued from earlier requests skip its
		// view changes.
		mIsViewAttached = false;
		this.getContext().unregisterReceiver(mReceiver);
		
		GetUserAvatarMgr.
			getInstance().unregisterGetAvatarListener();
		super.onDetachedFromWindow();
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		if(mIsViewAttached){
			GetUserAvatarMgr.
				getInstance().registerGetAvatarListener(this);
		}
	}

	/**
	 * Parses the ranking reply: result 0 builds a new RankingInfo list and posts the summary and
	 * list updates, result 5 posts the token-error dialog, and other results are ignored. Fields
	 * read with getInt or getString are required, so a missing one throws JSONException and drops
	 * the whole reply, while optInt fields default to 0.
	 */
	private void handleTodayRank(final String data) {
		if (data != null) {
			String str = new String(data);
			if (str != null) {
				try {
					JSONObject json = new JSONObject(str);
					final int result = json.getInt("result");
					if (result == 0) {
						final int highestScore = json.optInt("maxscore");
						final int rank = json.optInt("rank");
						final int ahead = json.optInt("ahead");
						supportedNum = json.optInt("support");
						// mMyRank and mIndex are reset for each reply and stay 0 when the current
						// user's name is not in data, in which case the list opens at its top.
						mMyRank = 0;
						mIndex = 0;
						JSONArray array = json.getJSONArray("data");
						final ArrayList<RankingInfo> rankingList = new ArrayList<RankingInfo>();
						for (int i = 0; i < array.length(); i++) {
							RankingInfo info = new RankingInfo();
							JSONObject obj = array.getJSONObject(i);
							info.userName = obj.getString("username");
							info.highestScore = obj.getInt("score");
							info.rank = obj.getInt("rank");
							info.supported = obj.getInt("supported");
							info.support = obj.optInt("support");
							if (info.userName.equals(ConfigManager
									.getUserName())) {
								mMyRank = info.rank;
								mIndex = i;
							}
							info.winstreak = obj.getInt("winstreak");
							// Each row starts with any avatar already in the shared cache;
							// onGetAvatarFinish fills in the others later.
							Bitmap bmp = CommonUtil.getExistedUserAvatar().get(
									info.userName);
							if (bmp != null)
								info.useravatar = bmp;

							rankingList.add(info);
						}
						// The summary has three cases: a best score of 0 means no battles yet,
						// rank 1 gets the champion line, and any other rank shows the percentage
						// of players it leads.
						if (highestScore == 0) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if(mIsViewAttached)
										text.setText("亲，你还没参加对战\n没有成绩哦，赶快“战”起来吧!");							
								}
							});
						} else if(rank == 1){
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if(mIsViewAttached){
										String str = "我的排名是第"+rank+"名\n"
												+ "最高战绩为"+highestScore+"\n"
												+ "已称霸全雄";
										SpannableString rankStr = new SpannableString(str);
										// The first span starts at 6, the length of 我的排名是第, and
										// ends at the last 名, so for rank 1 it covers only index
										// 6. The second starts 5 characters after 最高战绩为 and ends
										// where the third line begins, covering the score digits
										// and the newline after them.
										rankStr.setSpan(new ForegroundColorSpan(0xfffff100), 6,
												rankStr.toString().lastIndexOf("名"),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										rankStr.setSpan(new AbsoluteSizeSpan(mWidth * 40 / 720), 6,
												rankStr.toString().lastIndexOf("名"),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										
										rankStr.setSpan(new ForegroundColorSpan(0xfffff100), 
												rankStr.toString().indexOf("最高战绩为")+5,
												rankStr.toString().lastIndexOf("已称霸全雄"),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										rankStr.setSpan(new AbsoluteSizeSpan(mWidth * 40 / 720), 
												rankStr.toString().indexOf("最高战绩为")+5,
												rankStr.toString().lastIndexOf("已称霸全雄"),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										
										text.setText(rankStr);
									}			
								}
							});
						}else {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									if(mIsViewAttached){
										String str = "我的排名是第"+rank+"名\n"
												+ "最高战绩为"+highestScore+"\n"
												+ "领先"+ahead+"%的玩家";
										SpannableString rankStr = new SpannableString(str);
										// Same spans as the rank-1 case but with smaller sizes;
										// for example, rank 12 gives "我的排名是第12名", and the span
										// covers indices 6 to 8 exclusive, which is the text 12.
										rankStr.setSpan(new ForegroundColorSpan(0xfffff100), 6,
												rankStr.toString().lastIndexOf("名"),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										rankStr.setSpan(new AbsoluteSizeSpan(mWidth * 30 / 720), 6,
												rankStr.toString().lastIndexOf("名"),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										
										rankStr.setSpan(new ForegroundColorSpan(0xfffff100), 
												rankStr.toString().indexOf("最高战绩为")+5,
												rankStr.toString().lastIndexOf("领先"),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										rankStr.setSpan(new AbsoluteSizeSpan(mWidth * 30 / 720), 
												rankStr.toString().indexOf("最高战绩为")+5,
												rankStr.toString().lastIndexOf("领先"),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										// A third span runs from just after 领先 up to 的玩家, covering
										// the percentage number and its % sign at 36/720 of the
										// width.
										rankStr.setSpan(new ForegroundColorSpan(0xfffff100), 
												rankStr.toString().indexOf("领先")+2,
												rankStr.toString().lastIndexOf("的玩家"),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										rankStr.setSpan(new AbsoluteSizeSpan(mWidth * 36 / 720), 
												rankStr.toString().indexOf("领先")+2,
												rankStr.toString().lastIndexOf("的玩家"),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										text.setText(rankStr);
									}
								}
							});
						}
						final ArrayList<RankingInfo> rankingListTmp = rankingList;
						// Once the user is past the fifth row the list opens two rows above them,
						// so mIndex 10 selects row 8; mIndex 0 to 4 keeps the list at row 0.
						final int selectIndex = mIndex>4?mIndex-2:0;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(mIsViewAttached){
									adapter.setRankingList(rankingListTmp);
									adapter.notifyDataSetChanged();
					
									ZLog.e("listRanking.setSelection: "+mIndex);
									// The selection runs 200 ms after the new rows are set, in a
									// separate handler pass, not in the same pass as
									// notifyDataSetChanged.
									mHandler.postDelayed(new Runnable() {
										public void run() {
											listRanking.requestFocus();
											listRanking.setSelection(selectIndex);
										}
									}, 200);
									
									//将选中位置附近最多10个玩家加入头像下载队列
									if(mIndex>4){
										int idx = 0;
										for (int i = mIndex-2; i<rankingListTmp.size(); i++) {
											RankingInfo info = rankingListTmp.get(i);
											if(idx >= 10 || info == null)	break;									
											idx++;	
											CommonUtil.addNeedGetUserName(info.userName);
										}	
									}else{
										// Near the top, the same ten-name limit covers rows 0 to
										// 9.
										for (int i=0; i<rankingListTmp.size(); i++) {
											RankingInfo info = rankingListTmp.get(i);
											if(i >= 10 || info == null)	break;
											CommonUtil.addNeedGetUserName(info.userName);
										}		
									}		
								}				
							}	
						});				
							
					}
					
					// Result 5 shows the token error dialog, but only while the view is still
					// attached.
					if(result == 5) {
						mHandler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                            	if(mIsViewAttached)
                            		CommonUtil.showTokenErrDialog();
                            }
                        });
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public boolean onBackPressed() {
		BattleFloatViewMgr.getInstance().removeBattleScoreRankingWindow(getContext());
		return true;
	}

	
	
	/**
	 * Holds the rows shown by listRanking. setRankingList swaps the reference without notifying,
	 * so handleTodayRank calls notifyDataSetChanged right after it. getRankingList returns that
	 * same list, which onVoteFinish, onGetAvatarFinish and the scroll listener read or change in
	 * place.
	 */
	class RankingAdapter extends BaseAdapter {

		private ArrayList<RankingInfo> rankingList = new ArrayList<RankingInfo>();

		public void setRankingList(ArrayList<RankingInfo> rankingList) {
			this.rankingList = rankingList;
		}
		public ArrayList<RankingInfo> getRankingList() {
			return rankingList;
		}
		@Override
		public int getCount() {
			return rankingList.size();
		}

		@Override
		public Object getItem(int position) {
			return rankingList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new RankingListItemView(mActivity, mWidth, 1, mHandler);
				AbsListView.LayoutParams lp = new AbsListView
						.LayoutParams(LayoutParams.FILL_PARENT, mWidth * 122 / 720);
				convertView.setLayoutParams(lp);
				((RankingListItemView) convertView).setVoteCallBack(BattleTodayRankScoreView.this);
			}
			RankingListItemView view = (RankingListItemView) convertView;
			
			RankingInfo info = rankingList.get(position);

			view.setName(info.userName);
			view.setScore(info.highestScore + "");
			// Vote counts above 99 show as 99+.
			if(info.support <= 99){
				view.setUserSupport(info.support + "");
			}else{
				view.setUserSupport("99+");
			}
			// Highlights the row whose rank equals mMyRank and clears the background on every
			// other row.
			if (info.rank == mMyRank) {
				Drawable bg = CommonUtil.getNinePatchDrawable(view,
						"/res/raw/banner_list_item_bg_select.9.png");
				view.setItemDrawable(bg);
			}else{
				view.setItemDrawable(null);
			}

			// Ranks 1 to 3 get medal icons; every other rank is shown as a number.
			if (info.rank == 1) {
				Bitmap bm = CommonUtil.getBitmap(convertView,
						"/res/raw/icon_ranking_1.png");
				view.setImage(bm);
			} else if (info.rank == 2) {
				Bitmap bm = CommonUtil.getBitmap(convertView,
						"/res/raw/icon_ranking_2.png");
				view.setImage(bm);
			} else if (info.rank == 3) {
				Bitmap bm = CommonUtil.getBitmap(convertView,
						"/res/raw/icon_ranking_3.png");
				view.setImage(bm);
			} else {
				view.setTextRank(info.rank);
			}

			Bitmap bm = info.useravatar;
			if (bm != null) {
				view.setImageName(bm);
			} else {
				Bitmap bmp= CommonUtil.getBitmap(convertView,
						"/res/raw/icon_default_76.png");
				view.setImageName(bmp);
			}
			
			// supported equal to 1 shows vote status 1; any other value shows status 2.
			if(info.supported == 1){
				view.setVoteStatus(1);
			}else{
				view.setVoteStatus(2);
			}

			return convertView;
		}
	}
	
	
	
	@Override
	public void onGetAvatarFinish() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				final ArrayList<RankingInfo> recommendInfo = adapter
						.getRankingList();
				if (recommendInfo.size() > 0) {
					for (RankingInfo info : recommendInfo) {
						if (info == null)
							continue;
						Bitmap bmp = CommonUtil.getExistedUserAvatar().get(
								info.userName);
						if (bmp != null)
							info.useravatar = bmp;
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
					
	}
	
	private ImageView imageIcon;
	private ListView listRanking;
	/**
	 * Starts true because the constructor has already registered mReceiver; it also gates every
	 * posted view update and onResume's listener registration.
	 */
	private boolean mIsViewAttached = true;

	/**
	 * Rank of the current user in the last reply, or 0 when absent; getView highlights the row
	 * with this rank.
	 */
	private int mMyRank;
	private RankingAdapter adapter;
	private TextView text;
	/**
	 * Position of the current user's row in the last reply; it sets the first row shown and the
	 * avatar download window.
	 */
	private int mIndex;
	private int mWidth;

	private Activity mActivity;
	private BroadcastReceiver mReceiver;
	private Handler mHandler;
	/**
	 * Fixed view ids used as RelativeLayout anchors inside this view.
	 */
	public static final int ID_IMAGE_ICON = 111;
	public static final int ID_LAYOUT_BOTTOM = 112;
	public static final int ID_LAYOUT_SHARE = 113;

	@Override
	public void onVoteFinish(final int result, final String username) {
		if(result == 0 || result == 73){
			ArrayList<RankingInfo> ranklist = adapter.getRankingList();
			for(RankingInfo info : ranklist){
				if(info.userName.equals(username)){
					info.supported = 1;
					info.support += 1;
					supportedNum += 1;
					break;
				}
			}
			mHandler.post(new Runnable() {			
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}else{
			mHandler.post(new Runnable() {			
				@Override
				public void run() {
					Toast.makeText(mActivity, "啊哦，没有膜拜成功，再试一次吧~", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * Set from the reply's support field and increased by one on each successful vote.
	 */
	private int supportedNum = 0;

}
