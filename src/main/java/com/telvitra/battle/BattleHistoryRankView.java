/*
 * Builds a ranking screen entirely in code: a title bar with a back button, a game icon, a column
 * header, a list of ranked players, the current user's avatar with a summary line, and a share
 * button. Every size and margin is a design value scaled by width*n/720. When attached, the view
 * registers an avatar broadcast receiver and an avatar listener, then requests the history ranking
 * over HTTP. The response is parsed in the HTTP callback, and each UI change is posted to mHandler
 * and skipped once mIsViewAttached is false. Detaching unregisters both. User names for visible
 * rows are queued so their avatars can be fetched, and finished fetches are copied into the list
 * entries.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the avatar listener so GetUserAvatarMgr can call onGetAvatarFinish while this view is
 * attached.
 */
public class BattleHistoryRankView extends BaseLinearLayout implements GetUserAvatarMgr.IGGetUserAvatarListener{
	
	/**
	 * Starts empty and has its backing list replaced by each successful ranking response.
	 */
	private RankingAdapter adapter;
	/**
	 * Rank of the row whose username equals the logged-in user, or 0 when no row matches. It
	 * drives both the row highlight in getView and the initial scroll position.
	 */
	private int mMyRank;
	private int mGameId = 45;
	/**
	 * Every UI update in this class, including dialogs, goes through this handler.
	 */
	private Handler mHandler;
	/**
	 * Screen width in pixels used for all scaling; at 1080 the title height 94 becomes 1080*94/720
	 * = 141.
	 */
	private int mWidth;
	private Activity mActivity;
	private ImageView image;
	/**
	 * Summary line next to the user's avatar, filled from the response.
	 */
	private TextView text;
	private BroadcastReceiver mReceiver;
	/**
	 * Ids let the RelativeLayout rules place the avatar text, the list and the bottom block
	 * relative to each other.
	 */
	public static final int ID_IMAGE_ICON = 121;
	public static final int ID_LAYOUT_BOTTOM = 122;
	public static final int ID_LAYOUT_SHARE = 123;
	private ListView listRanking;
	/**
	 * Current user's avatar; mReceiver swaps its background when the avatar file becomes
	 * available.
	 */
	private ImageView imageIcon;
	/**
	 * Read by every posted runnable, so UI work that arrives after detach does nothing. It starts
	 * true because the constructor already builds and registers everything.
	 */
	private boolean	mIsViewAttached = true;
	/**
	 * Keeps registerReceiver and unregisterReceiver paired. The constructor registers once, so the
	 * first attach skips a second registration.
	 */
	private boolean mReceiverRegistered = false;
	
	/**
	 * Used only by the public constructor to reach the superclass constructor.
	 */
	private BattleHistoryRankView(Context context) {
		super(context);
	}
	/**
	 * Builds the whole hierarchy top to bottom. The RelativeLayout section must add its children
	 * in dependency order, because each rule refers to an id that is already set.
	 */
	public BattleHistoryRankView(final Activity context, Handler handler,int width) {
		this(context);
		mWidth = width;
		mHandler = handler;
		mActivity = context;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		// Title height is 94/720 of the width, matching the height of its layout params below.
		BattleTitleView titleView = new BattleTitleView(
				context.getApplicationContext(),width,width*94/720);
		LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, width*94/720);
		titleView.setLayoutParams(lpTitle);
		titleView.setCenterText("全球Top100");
		Drawable bm = CommonUtil.getNinePatchDrawable(BattleHistoryRankView.this, "/res/raw/battle_new_bg.9.png");
		this.setBackgroundDrawable(bm);
		final Bitmap bmNormal = CommonUtil.getBitmap(titleView,
				"/res/raw/title_back_normal.png");
		final Bitmap bmPressed = CommonUtil.getBitmap(titleView,
				"/res/raw/title_back_pressed.png");
		
		// The left title button swaps between the normal and pressed bitmaps, and a click closes
		// this ranking window.
		titleView.setLeftBtnListener(new OnTitleBtnTouchListener(
				titleView.getLeftView(), bmNormal, bmPressed) {
			@Override
			public void handleClick() {
				BattleFloatViewMgr.getInstance().removeBattleWinRankingWindow(
						BattleHistoryRankView.this.getContext());
			}
		});
		BattleHistoryRankView.this.addView(titleView);
		
		/*
		 *  游戏图标
		 */
		image = new ImageView(context);
		// The icon keeps its bitmap's proportions, scaled by width/720; a 200 px wide bitmap on a
		// 1080 screen becomes 300 px.
		Bitmap bmImage = CommonUtil.getBitmap(titleView, "/res/raw/icon_ranking_flappy_title.png");
		//图标上边距为10
		LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
				bmImage.getWidth()*width/720,bmImage.getHeight()*width/720);
		lpImage.topMargin = 10*width/720;
		image.setLayoutParams(lpImage);
		image.setBackgroundDrawable(new BitmapDrawable(bmImage));
		this.addView(image);		
		
		Drawable titleDraw = CommonUtil.getNinePatchDrawable(titleView, 
				"/res/raw/start_page_today_bg_top.9.png");
		/*
		 *  标题布局：排名 用户名 战绩 最高连胜
		 */
		LinearLayout layoutTitle = new LinearLayout(context);
		layoutTitle.setBackgroundDrawable(titleDraw);
		LinearLayout.LayoutParams lpLayoutTitle = new LinearLayout.LayoutParams(
				680*width/720,LayoutParams.WRAP_CONTENT);
		layoutTitle.setLayoutParams(lpLayoutTitle);
		layoutTitle.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(layoutTitle);
		TextView textRanking = new TextView(context);
		LinearLayout.LayoutParams lpRanking = 
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lpRanking.leftMargin = 60*width/720;
		lpRanking.topMargin = 12*width/720;
		textRanking.setLayoutParams(lpRanking);
		textRanking.setGravity(Gravity.CENTER);
		textRanking.setText("排名");
		textRanking.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				30*width/720);
		textRanking.setTextColor(Color.BLACK);
		layoutTitle.addView(textRanking);		
		
		TextView textName = new TextView(context);
		LinearLayout.LayoutParams lpName = 
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The left margins space the four labels to sit above the fields that RankingListItemView
		// draws in each row.
		lpName.leftMargin = 83*width/720;
		textName.setLayoutParams(lpName);
		lpName.topMargin = 12*width/720;
		textName.setText("用户名");
		textName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				30*width/720);
		textName.setTextColor(Color.BLACK);
		layoutTitle.addView(textName);
		
		TextView textScore = new TextView(context);
		LinearLayout.LayoutParams lpScore = 
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lpScore.leftMargin = 83*width/720;
		lpScore.topMargin = 12*width/720;
		textScore.setLayoutParams(lpScore);
		textScore.setText("战绩");
		textScore.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				30*width/720);
		textScore.setTextColor(Color.BLACK);
		layoutTitle.addView(textScore);
		
		TextView textWinstreak = new TextView(context);
		LinearLayout.LayoutParams lpWinstreak = 
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lpWinstreak.leftMargin = 78*width/720;
		lpWinstreak.topMargin = 12*width/720;
		textWinstreak.setLayoutParams(lpWinstreak);
		textWinstreak.setText("最高连胜");
		textWinstreak.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				30*width/720);
		textWinstreak.setTextColor(Color.BLACK);
		layoutTitle.addView(textWinstreak);
		/*
		 *  展示排行
		 */
		RelativeLayout layout = new RelativeLayout(context);
		LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		
		layout.setLayoutParams(lpLayout);
		this.addView(layout);
		
		final Bitmap shareIcon = CommonUtil.getBitmap(titleView, 
				"/res/raw/btn_start_again_bg.png");
		final Bitmap shareIconP = CommonUtil.getBitmap(titleView, 
				"/res/raw/btn_start_again_bg_p.png");
		final TextView shareBtn = new TextView(context);
		shareBtn.setText("炫耀一下");
		shareBtn.setGravity(Gravity.CENTER);
		shareBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				78*width/720);
		shareBtn.setTextColor(Color.WHITE);
		shareBtn.setShadowLayer(1.0f, 2.0f, 4.0f, Color.BLACK);
		shareBtn.getPaint().setFakeBoldText(true);
		shareBtn.setBackgroundDrawable(new BitmapDrawable(shareIcon));
		shareBtn.setId(ID_LAYOUT_SHARE);
		RelativeLayout.LayoutParams lpShare = new RelativeLayout.LayoutParams(
				shareIcon.getWidth()*width/720,shareIcon.getHeight()*width/720);
		lpShare.bottomMargin = 50*width/720;
		lpShare.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpShare.addRule(RelativeLayout.CENTER_HORIZONTAL);
		shareBtn.setLayoutParams(lpShare);
		layout.addView(shareBtn);
		
		// Returns true for every event so the button keeps the gesture. ACTION_UP and ACTION_CANCEL
		// restore the normal image; only ACTION_UP reports the click and shares a bitmap of this
		// whole view.
		shareBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					shareBtn.setBackgroundDrawable(new BitmapDrawable(shareIconP));
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					shareBtn.setBackgroundDrawable(new BitmapDrawable(shareIcon));
					break;
				}
				case MotionEvent.ACTION_UP: {
					shareBtn.setBackgroundDrawable(new BitmapDrawable(shareIcon));
					// The statistic is recorded both online and locally before the share starts.
					ZStatisticsUtil.onlineReportPoints(mActivity, "ranking_list_world");
					CommonUtil.writePoints("ranking_list_world");
					// Snapshots this entire view, including the list and summary text, into a file
					// that is handed to the system share flow.
					File file = CommonUtil.getViewBitmapFile(
							BattleHistoryRankView.this);
					CommonUtil.shareWithSystem(mActivity, file);
					break;
				}
				default:
					break;
				}
				return true;
			}
		});
		
		
		RelativeLayout layoutBottom = new RelativeLayout(context);
		layoutBottom.setId(ID_LAYOUT_BOTTOM);
		RelativeLayout.LayoutParams lpBottom = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lpBottom.bottomMargin = width*30/720;
		lpBottom.addRule(RelativeLayout.ABOVE,shareBtn.getId());
		lpBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutBottom.setLayoutParams(lpBottom);
		layout.addView(layoutBottom);
		
		// On the avatar-done broadcast, this reloads the user's "<name>_size_0" file from the
		// avatar directory and shows it with corners rounded by 10. If the file still can't be
		// loaded, the default icon stays.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {				
				Bitmap bmAvatar = CommonUtil.getLoacalBitmap(CommonUtil.getAvatarDir(context)+"/"+ 
												ConfigManager.getUserName() + "_size_0" , false);
				if(bmAvatar!=null){
					imageIcon.setBackgroundDrawable(new BitmapDrawable(
								CommonUtil.toRoundCorner(bmAvatar, 10)));
				}
			}
		};
		
		//创建一个接收GET_AVATAR_SIZE_1_DONE_ACTION的BroadcastReceiver  
		context.registerReceiver(mReceiver, new IntentFilter("GET_AVATAR_SIZE_1_DONE_ACTION"));  
		
		// Marks the receiver as registered so onAttachedToWindow does not register it twice;
		// onDetachedFromWindow clears this flag.
		mReceiverRegistered = true;
		imageIcon = new ImageView(context);
		imageIcon.setId(ID_IMAGE_ICON);
		RelativeLayout.LayoutParams lpIcon = 
				new RelativeLayout.LayoutParams(100*width/720,100*width/720);
		lpIcon.addRule(RelativeLayout.CENTER_VERTICAL);
		imageIcon.setLayoutParams(lpIcon);
		// The default icon is shown first and is replaced only when a local avatar file loads.
		Bitmap bmIcon = CommonUtil.getBitmap(titleView,"/res/raw/icon_default_76.png");
		imageIcon.setBackgroundDrawable(new BitmapDrawable(bmIcon));
		Bitmap bmAvatar = CommonUtil.getLoacalBitmap(
									CommonUtil.getAvatarDir(context) + "/" + ConfigManager.getUserName() + "_size_0",
								true);			
		if (bmAvatar != null) {		
			imageIcon.setBackgroundDrawable(new BitmapDrawable(
					CommonUtil.toRoundCorner(bmAvatar, 10)));
		}else {		
			// With no local file, the avatar is requested in the background. When a
			// GET_AVATAR_SIZE_1_DONE_ACTION broadcast arrives later, mReceiver reloads the file.
			CommonUtil.runHttpReqThread(new GetAvatarThread(context,
					ConfigManager.getToken(), ConfigManager.getUserName(),
					2));
		}
		layoutBottom.addView(imageIcon);
		text = new TextView(context);
		RelativeLayout.LayoutParams lpLayoutText = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lpLayoutText.addRule(RelativeLayout.RIGHT_OF,ID_IMAGE_ICON);
		lpLayoutText.addRule(RelativeLayout.CENTER_VERTICAL);
		lpLayoutText.leftMargin = 20*width/720;
		text.setLayoutParams(lpLayoutText);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				30*width/720);
		layoutBottom.addView(text);
		
		listRanking = new ListView(context.getApplicationContext());
		listRanking.setDivider(CommonUtil.getNinePatchDrawable(titleView, 
				"/res/raw/setting_bg.9.png"));
		listRanking.setBackgroundDrawable(
				CommonUtil.getNinePatchDrawable(titleView, "/res/raw/start_page_today_bg.9.png"));
		// Top and bottom padding of 10 and 15 design px keep the first and last rows off the
		// background edges.
		listRanking.setPadding(0, 10*width/720, 0, 15*width/720);
		RelativeLayout.LayoutParams lpList = new RelativeLayout.LayoutParams(
				680*width/720,LayoutParams.WRAP_CONTENT);
		lpList.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Anchored above the avatar block with a 20 design px gap, and centred at the same 680/720
		// width as the header.
		lpList.addRule(RelativeLayout.ABOVE,layoutBottom.getId());
		lpList.bottomMargin = 20*width/720;
		listRanking.setLayoutParams(lpList);
		// The transparent selector means touched rows show no highlight.
		listRanking.setSelector(new BitmapDrawable(CommonUtil.getBitmap(
				titleView, "/res/raw/bg_transparent.png")));
		layout.addView(listRanking);		
		
		adapter = new RankingAdapter();
		listRanking.setAdapter(adapter);	
		
		// onScroll keeps the latest visible window. When scrolling stops, the user names in that
		// window are queued for avatar fetching.
		listRanking.setOnScrollListener(new OnScrollListener() {
        	
        	private int topIndex = 0;
    		private int visibleCount = 0;
        	@Override
        	public void onScrollStateChanged(AbsListView view, int scrollState) {

    			// Logs each state change.
    			ZLog.e("onScrollStateChanged: " + scrollState);
    			switch (scrollState) {
    			case OnScrollListener.SCROLL_STATE_FLING: {
    				
    				break;
    			}
    			case OnScrollListener.SCROLL_STATE_IDLE: {
    				// The need-get list is shared through CommonUtil, so each check-and-add runs
    				// under CommonUtil.mInstanceSync to keep the pair atomic against other holders
    				// of that lock.
    				ArrayList<String> needGotList = CommonUtil.getNeedGetUserNameList();
    				ArrayList<RankingInfo> viewList = adapter.getRankingList();
    				// The loop covers the visible rows only; with firstVisibleItem 12 and
    				// visibleItemCount 8, it queues indices 12 through 19.
    				for(int i = topIndex;i < (topIndex+visibleCount);i++){
    					synchronized(CommonUtil.mInstanceSync){
        					// Names already in the queue are not added again.
        					if(!needGotList.contains(viewList.get(i).userName)){
        						needGotList.add(viewList.get(i).userName);
        					}
        				}
    				}
    				break;
    			}
    			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
    				break;
    			}
    			default:
    				break;
    			}
    		}

        	@Override
        	public void onScroll(AbsListView view, int firstVisibleItem,
    				int visibleItemCount, int totalItemCount) {
    			//记录可见范围
    			topIndex = firstVisibleItem;
    			visibleCount = visibleItemCount;
    		}
		});
		
		
	}
	
	 /**
	  * Runs on every attach, so re-attaching re-registers the receiver if it was removed, sends a
	  * fresh ranking request and re-registers the avatar listener.
	  */
	 @Override  
	    protected void onAttachedToWindow()  
	    {  
	        super.onAttachedToWindow();
	        mIsViewAttached = true;
	        if (!mReceiverRegistered) {
	        	getContext().registerReceiver(mReceiver, new IntentFilter("GET_AVATAR_SIZE_1_DONE_ACTION"));
	        	mReceiverRegistered = true;
	        }
	        //获取历史排行榜
	        handleGetHistoryRank(mActivity);
	        GetUserAvatarMgr.getInstance().registerGetAvatarListener(this);
	    }
	
    /**
     * Builds a GET request from numeric parameter keys. The game id and battle type are read from
     * BattleFloatViewMgr.mMatchInfo, which must be set before this runs. The result is delivered
     * through the callback below.
     */
    private void handleGetHistoryRank(final Activity activity) {
		CommonHttp http = new CommonHttp(activity);
		CommonHttpUrlParams url_param = new CommonHttpUrlParams();
		url_param.setParams(-2, "0");
		url_param.setParams(0, "3");
		url_param.setParams(3001, ""
				+ CommonUtil.getTelviTraVersionCode(activity));
		url_param.setParams(3000, "" + CommonUtil.getChannel(activity));
		url_param.setParams(1000, ConfigManager.getToken());
		url_param.setParams(1, "historyrank");
		url_param.setParams(4000, ""+BattleFloatViewMgr.mMatchInfo.gameid);
		url_param.setParams(6005, "-1");
		url_param.setParams(5000, "-1");
		url_param.setParams(6006, "-1");
		url_param.setParams(6007, "-1");
		url_param.setParams(6002, "-1");
		url_param.setParams(6008, "0");
		url_param.setParams(1001, "-1");
		url_param.setParams(1008, ""+BattleFloatViewMgr.mMatchInfo.battletype);
		// Only callbacks with UrlID 0 are handled; any other id is ignored.
		http.handleGet(activity, url_param, null, new CommonHttp.CommonHttpCallBack() {
			
			@Override
			public void OnHttpData(int UrlID, CommonHttpUrlParams param, int state,
					byte[] data) {
				if(UrlID==0){
					// State 0 with data counts as success. Anything else posts a dialog offering a
					// retry or an exit.
					if (state == 0 && data != null) {
						// Bytes are decoded with the platform default charset.
						String str = new String(data);
						handleHistoryRank(str);
					} else {
						//联网失败
						mHandler.post(new Runnable() {
							public void run() {
								BattleDialog dialog = BattleFloatViewMgr.getInstance().createDialogWindow(3);
								dialog.setContextText("联网失败，请稍后再试");
								dialog.setOkText("重试");
								dialog.setCancelText("退出游戏");
								dialog.setKDialogListener(new BattleDialog.KDialogListener() {
									@Override
									public void onDialogOkClosed() {
										// The dialog is closed before the request is re-sent, and
										// this retry can repeat as often as the user chooses it.
										BattleFloatViewMgr.getInstance().removeDialogWindow();	
										handleGetHistoryRank(mActivity);
									}
									@Override
									public void onDialogCancelClosed() {
										// Ends the whole process, not just this view.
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
    
    /**
     * The flag is cleared first so runnables already posted stop touching views. Then the receiver
     * and avatar listener are released before the superclass detach.
     */
    @Override
    protected void onDetachedFromWindow()
    {
    	mIsViewAttached = false;
    	if (mReceiverRegistered) {
    		getContext().unregisterReceiver(mReceiver);
    		mReceiverRegistered = false;
    	}
    	GetUserAvatarMgr.getInstance().unregisterGetAvatarListener();
        super.onDetachedFromWindow();
    }

	/**
	 * Parses the ranking JSON. A result of 0 fills the summary and the list, 5 shows the token
	 * error dialog, and any other result shows the server error dialog. A JSONException is only
	 * printed, so the screen keeps its previous content, and null input shows the network error
	 * dialog.
	 */
	private void handleHistoryRank(String data){
		if(data != null){
			String str = new String(data);
			JSONObject obj = null;
			try {
				if (str != null) {
					obj = new JSONObject(str);
					// getInt throws when "result" is missing, which jumps to the catch with no
					// dialog shown.
					int result = obj.getInt("result");
					if (result == 0) {
						// optInt returns 0 for missing fields, and a highest score of 0 selects
						// the not-yet-played message below.
						final int ahead = obj.optInt("ahead");
						final int rank = obj.optInt("rank");
						final int highestScore = obj.optInt("maxscore");
						// Reset before the scan so a rank from an earlier response can't highlight
						// a row when the user is absent now.
						mMyRank = 0;
						JSONArray dataStr = obj.getJSONArray("data");
						final ArrayList<RankingInfo> rankingList = new ArrayList<RankingInfo>();
						for (int i = 0; i < dataStr.length(); i++) {
							RankingInfo info = new RankingInfo();
							JSONObject item = dataStr.getJSONObject(i);
							// getString and getInt throw for a missing username, score or
							// winstreak, which abandons the whole response, not just that row.
							info.userName = item.getString("username");
							info.rank = item.optInt("rank");
							if(info.userName.equals(ConfigManager.getUserName())){
								mMyRank = info.rank;
							}
							info.highestScore = item.getInt("score");
							info.winstreak = item.getInt("winstreak");
							// Uses an avatar already in the shared cache; the rest are filled in
							// later by onGetAvatarFinish.
							Bitmap bmp = CommonUtil.getExistedUserAvatar().get(info.userName);
							if(bmp != null){
								info.useravatar = bmp;
							}
							// Win percentage is win over the sum of the four counters, with two
							// decimals; win 3 with a total of 8 gives "37.50%".
							int total = info.win+info.loss+info.runaway+info.draw;
							if(total > 0){
								DecimalFormat fnum = new  DecimalFormat("##0.00");  
								info.winPercent = fnum.format((double)info.win*100/total)+"%";
							}
							else if(total == 0){
								info.winPercent = "0.00%";
							}
							rankingList.add(info);
						}
						
						
						if(highestScore == 0){
							mHandler.post(new Runnable() {
								public void run() {
									if(mIsViewAttached){
										text.setText("亲，你还没参加对战\n没有成绩哦，赶快“战”起来吧!");
									}
								}
							});
						}
						else {
							
							// Rank 1 gets a fixed closing line instead of the percentage of
							// players it is ahead of.
							if(rank == 1){
								mHandler.post(new Runnable() {
									public void run() {
										if(mIsViewAttached){
											String s = "我的排名是第"+rank+"名\n"+"最高战绩为"+highestScore+"\n已称霸全雄";				
											SpannableString rankStr = new SpannableString(s);
											// Index 6 is just past the six-character prefix, and
											// lastIndexOf("名") finds the character after the
											// number. For rank 1, the span 6..7 covers "1", in
											// yellow at 40 design px against the base 30.
											rankStr.setSpan(new ForegroundColorSpan(0xfffff100), 6, rankStr.toString().lastIndexOf("名"), 
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											rankStr.setSpan(new AbsoluteSizeSpan(mWidth*40/720), 6, rankStr.toString().lastIndexOf("名"), 
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											// Starts after the five-character label and ends where
											// the last line begins, so the score digits and the
											// newline before it are styled.
											rankStr.setSpan(new ForegroundColorSpan(0xfffff100), 
													rankStr.toString().indexOf("最高战绩为")+5, 
													rankStr.toString().lastIndexOf("已称霸全雄"), 
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											rankStr.setSpan(new AbsoluteSizeSpan(mWidth*40/720), 
													rankStr.toString().indexOf("最高战绩为")+5, 
													rankStr.toString().lastIndexOf("已称霸全雄"), 
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											text.setText(rankStr);
										}
									}
								});
							}
							else{
								mHandler.post(new Runnable() {
									public void run() {
										if(mIsViewAttached){
											// With rank 15, score 230 and ahead 87, the three
											// styled spans cover "15", "230" plus its newline, and
											// "87%".
											String s = "我的排名是第"+rank+"名\n"+"最高战绩为"+highestScore+"\n领先"
													+ahead+"%的玩家";				
											SpannableString rankStr = new SpannableString(s);
											rankStr.setSpan(new ForegroundColorSpan(0xfffff100), 6, rankStr.toString().lastIndexOf("名"), 
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											rankStr.setSpan(new AbsoluteSizeSpan(mWidth*40/720), 6, rankStr.toString().lastIndexOf("名"), 
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											rankStr.setSpan(new ForegroundColorSpan(0xfffff100), 
													rankStr.toString().indexOf("最高战绩为")+5, 
													rankStr.toString().lastIndexOf("领先"), 
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											rankStr.setSpan(new AbsoluteSizeSpan(mWidth*40/720), 
													rankStr.toString().indexOf("最高战绩为")+5, 
													rankStr.toString().lastIndexOf("领先"), 
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											// "领先" is two characters, so this span covers the
											// ahead value and its "%" up to "的玩家".
											rankStr.setSpan(new ForegroundColorSpan(0xfffff100), 
													rankStr.toString().indexOf("领先")+2, 
													rankStr.toString().lastIndexOf("的玩家"), 
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											rankStr.setSpan(new AbsoluteSizeSpan(mWidth*40/720), 
													rankStr.toString().indexOf("领先")+2, 
													rankStr.toString().lastIndexOf("的玩家"), 
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											text.setText(rankStr);
										}
									}
								});
							}
						}
						// Starts the list three rows before the user's row. Where rows run from
						// rank 1 at index 0, rank 10 gives index 7, so the user's row appears
						// third from the top; ranks 3 and below start at 0.
						final int selectIndex;
						if(mMyRank > 3){
							selectIndex = mMyRank-3;
						}
						else{
							selectIndex = 0;
						}
						// The adapter list is replaced and refreshed on the handler's thread
						// together with the scroll position.
						mHandler.post(new Runnable() {
							public void run() {
								if(mIsViewAttached){
									adapter.setRankingList(rankingList);
									adapter.notifyDataSetChanged();
									
									// The selection is applied 200 ms after the data change is
									// posted, not in the same pass.
									mHandler.postDelayed(new Runnable(){
								           public void run(){
								        	   listRanking.requestFocus();
								        	   listRanking.setSelection(selectIndex);
								           }
								      }, 200);
									
									// Queues avatars for at most 10 rows starting at the scroll
									// start. With mMyRank 20 that is indices 17 to 26, and if the
									// start is past the list end nothing is queued.
									int size = 0; 
									if(mMyRank > 3){
										for(int i = (mMyRank-3);i < rankingList.size();i++){
											RankingInfo info = rankingList.get(i);
											if(size >= 10 || info == null){
												break;
											}
											size++; 
											CommonUtil.addNeedGetUserName(info.userName);
										}
									}else{
										for(int i = 0;i < rankingList.size();i++){
											RankingInfo info = rankingList.get(i);
											if(i >= 10 || info == null){
												break;
											}
											CommonUtil.addNeedGetUserName(info.userName);
										}
									}
								}
							}
						});
						// Returning here keeps a successful response out of the error branches
						// below.
						return;
					}
					// Result 5 maps to the token error dialog; every other non-zero result maps to
					// the generic server error dialog.
					if (result == 5) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if(mIsViewAttached){
									CommonUtil.showTokenErrDialog();
								}
							}

						});						
					}
					else {
						mHandler.post(new Runnable() {
							public void run() {
								if(mIsViewAttached){
									CommonUtil.showConnectErrorWithServerDlg();
								}								
							}
						});
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		} else {
			//联网失败
			mHandler.post(new Runnable() {
				public void run() {
					if(mIsViewAttached){
						CommonUtil.showNetworkErrorDlg();
					}
				}
			});
		}
    }
	
	
	
	@Override
	public void onResume() {
		// Resume and pause only toggle visibility; they leave the receiver, listener and data
		// untouched.
		if (this.getVisibility() == View.INVISIBLE) {
			this.setVisibility(VISIBLE);
		}
	}

	@Override
	public void onPause() {
		if (this.getVisibility() == View.VISIBLE) {
			this.setVisibility(INVISIBLE);
		}
	}

	@Override
	public void onDestroy() {		
	}
	
	
	/**
	 * Holds the live list reference given by setRankingList, without a copy. Callers must call
	 * notifyDataSetChanged after replacing or mutating it, and the scroll listener and
	 * onGetAvatarFinish read the same list.
	 */
	class RankingAdapter extends BaseAdapter {
		private ArrayList<RankingInfo> rankingList = new ArrayList<RankingInfo>();
		
		public void setRankingList(ArrayList<RankingInfo> rankingList) {
			this.rankingList = rankingList;		
		}
		public ArrayList<RankingInfo> getRankingList(){
			return rankingList;
		}

		public int getCount() {
			return rankingList.size();
		}

		public Object getItem(int position) {
			return rankingList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses RankingListItemView rows with a height of 122/720 of the width. Each bind resets
		 * the highlight and the avatar, so a recycled row never keeps another player's background
		 * or picture.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = new RankingListItemView(mActivity, mWidth, 2,
						mHandler);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						mWidth * 122 / 720);
				convertView.setLayoutParams(lp);
			}
			RankingListItemView view = (RankingListItemView) convertView;
			RankingInfo info = rankingList.get(position);
			view.setName(info.userName);
			view.setScore("" + info.highestScore);
			view.setWinstreak("" + info.winstreak);
			// Highlights the row whose rank equals mMyRank; every other row gets a null item
			// drawable, which clears a highlight left by recycling.
			if(info.rank == mMyRank){
				Drawable bg = CommonUtil.getNinePatchDrawable(view, "/res/raw/banner_list_item_bg_select.9.png");
				view.setItemDrawable(bg);
			}else{			
				view.setItemDrawable(null);
			}
			// Ranks 1 to 3 show medal images, and every other rank shows its number as text.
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

			// Falls back to the default icon whenever no avatar has been cached for this player
			// yet.
			Bitmap bm = info.useravatar;
			if(bm != null){
				view.setImageName(bm);
			}
			else{
				Bitmap bmp = CommonUtil.getBitmap(convertView,
						"/res/raw/icon_default_76.png");
				view.setImageName(bmp);
			}

			return convertView;
		}
	}

	/*
	 * 用户头像获取完成的回调，刷新列表中的头像
	 */
    @Override
    public void onGetAvatarFinish(){
    	// Posted to the handler so the list entries are updated and refreshed on the same thread
    	// as the adapter. Only cached avatars are copied in, and an empty list is not refreshed.
    	mHandler.post(new Runnable() {
			public void run() {
				ArrayList<RankingInfo> recommendInfo = adapter.getRankingList();
				if(recommendInfo.size()>0){
					for(RankingInfo info:recommendInfo){
						if(info!=null){
							Bitmap bmp = CommonUtil.getExistedUserAvatar().get(info.userName);
							if(bmp!=null){
								info.useravatar = bmp;							
							}
						}
					}
					adapter.notifyDataSetChanged();	
				}
			}
		});
    }

	/**
	 * Back closes the ranking window and returns true so the press is consumed here.
	 */
	@Override
	public boolean onBackPressed() {
		BattleFloatViewMgr.getInstance().removeBattleWinRankingWindow(
				getContext());
		return true;
	}
}
