/*
 * Builds the title strip of a battle screen: a user row showing the avatar and name, a level badge
 * with an experience bar, and two icon-and-number counters, with a tab below it. Tapping the tab
 * hides the tab and calls openMoreUI, which adds a panel of icon buttons to the caller's
 * mMainLayout; tapping the panel's bottom area removes the panel and shows the tab again. Counters
 * and the experience bar stay empty until reflushInfo copies values from the shared
 * BattleFloatViewMgr.mMatchInfo. The avatar comes from mMatchInfo.selfBmp when cached; otherwise a
 * background thread requests it and GetAvatarHttpCallback stores it and posts it to the icon.
 */
package com.telvitra.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.BattleFloatViewMgr;
import com.telvitra.battle.util.CommonHttp;
import com.telvitra.battle.util.CommonHttpFuncParams;
import com.telvitra.battle.util.CommonHttpUrlParams;
import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.ConfigManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Every size and margin is scaled as screenwidth * n / 720, so layouts keep the same proportions
 * on any width; for screenwidth 1080 a 40 becomes 60 px.
 */
public class BattleTitleViewNew extends RelativeLayout {
	
	/**
	 * Lets the owner react when the close or back icon in the panel is released; it is the only
	 * action forwarded outside this view.
	 */
	public interface TitleClickCallBack{
		public void onBackClick();
	}
	
	/**
	 * May be null; the touch handler checks before calling it.
	 */
	private TitleClickCallBack clickCallBack;
	
	/**
	 * The tab shown under the user row while the panel is closed; hidden while the panel is open
	 * and made visible again when the panel is closed.
	 */
	private RelativeLayout openBottomLayout;
	
	
	/**
	 * Parent supplied by the caller; the panel is added here rather than to this view, so it can
	 * cover content outside this view's bounds.
	 */
	private RelativeLayout mMainLayout;
	
	/**
	 * Width the 720-based scaling uses inside openMoreUI.
	 */
	private int mScreenWidth;
	
	/**
	 * Height of the user row; openMoreUI uses it to place the panel just below that row.
	 */
	private int mUserInfoHeight;

	private ImageView left;
	
	private TextView center;
	
	private TextView rightTxt;
	
	private LinearLayout userLayout;
	
	private LinearLayout levelLayout;
	
	private LinearLayout lebiLayout;
	
	private LinearLayout mobaiLayout;
	
	private TextView userNameTxt;
	
	private ImageView userIconImg;
	
	/**
	 * Created in the constructor, so it is bound to the looper of the thread that builds the view;
	 * the avatar callback posts through it.
	 */
	private Handler mHandler;
	
	private TextView userLevelTxt;
	
	private ProgressBar userExpProgress;
	
	private TextView progressTxt;
	
	private ImageView lebiImg;
	
	private TextView lebiTxt;
	
	private ImageView mobaiImg;
	
	private TextView mobaiTxt;
	
	RelativeLayout leftLayout;
	
	/**
	 * Normal and pressed images for the panel's first icon, reloaded on each open, chosen by
	 * isExist as either close or back artwork.
	 */
	private Bitmap closeBmp;
	
	private Bitmap closeBmpP;
	
	private ImageView moreClose;
	
	public static final int ID_LEFT = 0;
	
	public static final int ID_CENTER = 1;
	
	public static final int ID_RIGHT = 2;
	
	/**
	 * viewheight sets the user row's height; isExist is only passed on to openMoreUI to choose the
	 * first icon's artwork.
	 */
	public BattleTitleViewNew(final Activity context,TitleClickCallBack callback,RelativeLayout mainLayout,int screenwidth,int viewheight,boolean isExist) {
		super(context);
		mMainLayout = mainLayout;
		mScreenWidth = screenwidth;
		mUserInfoHeight = viewheight;
		clickCallBack = callback;
		mHandler = new Handler();
		this.setBackgroundColor(Color.TRANSPARENT);
		
		//显示用户信息区域
		RelativeLayout userinfoLayout = new RelativeLayout(context);
		// Ids are set so sibling views can refer to one another in RelativeLayout rules; id 100 is
		// what the tab's BELOW rule points at.
		userinfoLayout.setId(100);
		RelativeLayout.LayoutParams lpUserinfoLayout = new RelativeLayout.LayoutParams(screenwidth,viewheight);
		lpUserinfoLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.addView(userinfoLayout, lpUserinfoLayout);
		
		//添加用户信息区域
		userLayout = new LinearLayout(context);
		userLayout.setId(1000);
		userLayout.setOrientation(LinearLayout.VERTICAL);
		userLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams lpuserLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lpuserLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Example: with screenwidth 720 the margin is 40 px, with 1440 it is 80 px.
		lpuserLayout.leftMargin = screenwidth * 40 / 720;
		lpuserLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		userinfoLayout.addView(userLayout, lpuserLayout);
		
		//添加头像
		Bitmap userIconBmp = CommonUtil.getBitmap(this, "/res/raw/icon_default_76.png");
		userIconImg = new ImageView(context);
		userIconImg.setImageBitmap(userIconBmp);
		// Square avatar, 62/720 of the screen width, 93 px on a 1080 wide screen.
		LinearLayout.LayoutParams lpuserIconImg = new LinearLayout.LayoutParams(screenwidth * 62 / 720, screenwidth * 62 / 720);
		userLayout.addView(userIconImg, lpuserIconImg);
		
		//添加用户名信息
		userNameTxt = new TextView(context);
		userNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenwidth*20/720);
		userNameTxt.setTextColor(Color.WHITE);
		userNameTxt.setGravity(Gravity.CENTER_VERTICAL);
		userNameTxt.setText(ConfigManager.getUserName());
		userNameTxt.setSingleLine();
		userNameTxt.setEllipsize(TextUtils.TruncateAt.END);
		userNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenwidth*22/720);
		LinearLayout.LayoutParams lpuserNameTxt = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		userLayout.addView(userNameTxt, lpuserNameTxt);
		
		//添加等级-经验的view
		levelLayout = new LinearLayout(context);
		levelLayout.setId(2000);
		levelLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams lplevelLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// RIGHT_OF works only because userLayout got its id a few lines up; without an id the rule
		// has nothing to match.
		lplevelLayout.addRule(RelativeLayout.RIGHT_OF,userLayout.getId());
		lplevelLayout.leftMargin = screenwidth * 40 / 720;
		lplevelLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		userinfoLayout.addView(levelLayout,lplevelLayout);
		
		userLevelTxt = new TextView(context);
		userLevelTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenwidth*28/720);
		userLevelTxt.setTextColor(Color.BLACK);
		userLevelTxt.setGravity(Gravity.CENTER);
		userLevelTxt.setSingleLine();
		userLevelTxt.setEllipsize(TextUtils.TruncateAt.END);
		// Text stays empty here; reflushInfo writes the "LV" label.
		userLevelTxt.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this, "/res/raw/lvbg.png")));
		LinearLayout.LayoutParams lpuserLevelTxt = new LinearLayout.LayoutParams(screenwidth * 90 / 720,LayoutParams.WRAP_CONTENT);
		levelLayout.addView(userLevelTxt, lpuserLevelTxt);
		
		Bitmap bgBmp = CommonUtil.getBitmap(this, "/res/raw/battle_new_progress_bg.png");
		RelativeLayout progressLayout = new RelativeLayout(context);
		// Height is the background bitmap's height scaled by screenwidth/720; for a 30 px bitmap
		// on a 1080 screen that is 45 px, while the width is 231/720 of the screen.
		LinearLayout.LayoutParams lpprogressLayout = new LinearLayout.LayoutParams(screenwidth*231/720,bgBmp.getHeight()*screenwidth/720);
		lpprogressLayout.topMargin = screenwidth*10/720;
		levelLayout.addView(progressLayout, lpprogressLayout);
		
		userExpProgress = new ProgressBar(context,null, android.R.attr.progressBarStyleHorizontal);
		LinearLayout.LayoutParams lpuserExpProgress = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		progressLayout.addView(userExpProgress, lpuserExpProgress);
		
		Drawable progressBGDraw = new BitmapDrawable(CommonUtil.getBitmap(this, "/res/raw/battle_progress_fg.png"));
		// Clipping from the left and horizontally means the bar shows a left slice of the
		// foreground image sized by the bar's progress out of its default maximum of 100.
		ClipDrawable progressDraw = new ClipDrawable(progressBGDraw, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		userExpProgress.setBackgroundDrawable(new BitmapDrawable(bgBmp));
		userExpProgress.setProgressDrawable(progressDraw);
		
		progressTxt = new TextView(context);
		TextPaint txtPain = progressTxt.getPaint();
		txtPain.setFakeBoldText(true);
		// Both the bar and this text fill progressLayout, so the "exp / next" text is drawn
		// centred on top of the bar.
		RelativeLayout.LayoutParams lpprogressTxt = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		progressTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenwidth*18/720);
		progressTxt.setTextColor(Color.BLACK);
		progressTxt.setGravity(Gravity.CENTER);
		progressTxt.setSingleLine();
		progressLayout.addView(progressTxt,lpprogressTxt);
		
		//学币-声望view
		mobaiLayout = new LinearLayout(context);
		mobaiLayout.setGravity(Gravity.CENTER_VERTICAL);
		mobaiLayout.setId(3000);
		mobaiLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams lpmobaiLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lpmobaiLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpmobaiLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		lpmobaiLayout.rightMargin = screenwidth * 40 / 720;
		userinfoLayout.addView(mobaiLayout, lpmobaiLayout);
		// Shared side length for both counter icons.
		final int size = screenwidth * 60 / 720;
		//声望图标
		Bitmap mobaiBmp = CommonUtil.getBitmap(this, "/res/raw/battle_vote.png");
		mobaiImg = new ImageView(context);
		mobaiImg.setImageBitmap(mobaiBmp);
		LinearLayout.LayoutParams lpmobaiImg = new LinearLayout.LayoutParams(size, size);
		mobaiLayout.addView(mobaiImg, lpmobaiImg);
		
		//声望内容
		mobaiTxt = new TextView(context);
		mobaiTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenwidth*28/720);
		mobaiTxt.setTextColor(Color.WHITE);
		mobaiTxt.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lpmobaiTxt = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lpmobaiTxt.leftMargin = screenwidth * 5 / 720;
		lpmobaiTxt.gravity = Gravity.CENTER_VERTICAL;
		mobaiLayout.addView(mobaiTxt,lpmobaiTxt);
		
		//学币图标
		lebiLayout = new LinearLayout(context);
		lebiLayout.setGravity(Gravity.CENTER_VERTICAL);
		lebiLayout.setId(4000);
		lebiLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams lplebiLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Keeps this counter to the left of mobaiLayout, which is pinned to the right edge;
		// mobaiLayout's id is set beforehand so the rule can find it.
		lplebiLayout.addRule(RelativeLayout.LEFT_OF,mobaiLayout.getId());
		lplebiLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		lplebiLayout.rightMargin = screenwidth * 40 / 720;
		userinfoLayout.addView(lebiLayout, lplebiLayout);
		Bitmap lebiBmp = CommonUtil.getBitmap(this, "/res/raw/lebi4.png");
		lebiImg = new ImageView(context);
		lebiImg.setImageBitmap(lebiBmp);
		LinearLayout.LayoutParams lplebiImg = new LinearLayout.LayoutParams(size,size);
		lebiLayout.addView(lebiImg, lplebiImg);
		
		//学币内容
		lebiTxt = new TextView(context);
		lebiTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenwidth*28/720);
		lebiTxt.setTextColor(Color.WHITE);
		lebiTxt.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lplebiTxt = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lplebiTxt.gravity = Gravity.CENTER_VERTICAL;
		lplebiTxt.leftMargin = screenwidth * 5 / 720;
		lebiLayout.addView(lebiTxt, lplebiTxt);
		
		Bitmap closeBgbmp = CommonUtil.getBitmap(this, "/res/raw/newtitle_default.png");
		openBottomLayout = new RelativeLayout(context);
		// Height adds 10 to the bitmap height before scaling; for a 50 px bitmap on a 1080 screen
		// it is (50+10)*1080/720 = 90 px.
		RelativeLayout.LayoutParams lpcloseBottomLayout = new RelativeLayout.LayoutParams(screenwidth,(closeBgbmp.getHeight()+10)*screenwidth/720);
		lpcloseBottomLayout.addRule(BELOW,userinfoLayout.getId());
		openBottomLayout.setBackgroundDrawable(new BitmapDrawable(closeBgbmp));
		this.addView(openBottomLayout,lpcloseBottomLayout);
		
		// Only this centred area, 140 by 60 at 720 scale, opens the panel; taps on the rest of the
		// tab do nothing.
		RelativeLayout clickLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams lpclickLayout = new RelativeLayout.LayoutParams(screenwidth*140/720,screenwidth*60/720);
		lpclickLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		openBottomLayout.addView(clickLayout,lpclickLayout);
		
		
		clickLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The tab is hidden first so that it and the new panel are not both on screen.
				openBottomLayout.setVisibility(View.GONE);
				openMoreUI(context,isExist);
				
			}
		});
		
		
		
		//获取头像
		if(BattleFloatViewMgr.mMatchInfo.selfBmp == null)
		{
			// Network work runs off the calling thread; the result goes to GetAvatarHttpCallback,
			// which hands the bitmap back through mHandler.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					CommonHttp http = new CommonHttp(context);
					
		    		CommonHttpUrlParams url_params = new CommonHttpUrlParams();
		    		url_params.setParams(-2, "1");
		    		url_params.setParams(0, "1");
		    		url_params.setParams(1000, ConfigManager.getToken());
		    		try {
						// The user name is URL-encoded as UTF-8; if encoding throws, parameter
						// 1001 is simply not set and the request still goes out.
						url_params.setParams(1001, URLEncoder.encode(ConfigManager.getUserName(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
		    		url_params.setParams(4006, "1");	
		    				
		    		CommonHttpFuncParams func_params = new CommonHttpFuncParams();
		    		// One retry with no loading dialog, so a failed avatar fetch stays silent and
		    		// the default icon is kept.
		    		func_params.retry = 1;
		    		func_params.showLoading = false;//不显示加载框
		    		
		    		//请求头像
		    		http.handleGet(context,url_params, func_params, new GetAvatarHttpCallback());
					
				}
				
			}).start();
		}
		else
			userIconImg.setImageBitmap(BattleFloatViewMgr.mMatchInfo.selfBmp);
		
	}
	
	
	/**
	 * Builds a fresh panel each time it is called, reloading every bitmap and replacing moreClose,
	 * closeBmp and closeBmpP; the tab's click hides the tab, so it is not called again until the
	 * panel is closed.
	 */
	private void openMoreUI(final Activity context,boolean isExist)
	{
		Bitmap closeBgbmp = CommonUtil.getBitmap(this, "/res/raw/newtitle_close.png");
		final RelativeLayout closeBottomLayout = new RelativeLayout(context);
		closeBottomLayout.setBackgroundColor(Color.GREEN);
		// Panel height follows the close background bitmap scaled by mScreenWidth/720.
		RelativeLayout.LayoutParams lpcloseBottomLayout = new RelativeLayout.LayoutParams(mScreenWidth,closeBgbmp.getHeight()*mScreenWidth/720);
		lpcloseBottomLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeBottomLayout.setBackgroundDrawable(new BitmapDrawable(closeBgbmp));
		// Offset from the top of mMainLayout by the user row height plus a 5/720 gap, so the panel
		// lines up under the user row.
		lpcloseBottomLayout.topMargin = mUserInfoHeight + mScreenWidth*5/720;
		// closeBottomLayout is final so the collapse listener below can remove this exact
		// instance.
		mMainLayout.addView(closeBottomLayout,lpcloseBottomLayout);
		
		
		// Icons are 115/720 of the width, 172 px on a 1080 screen; four of the five get a 20/720
		// right margin, the last one none, so the centred row has no trailing gap.
		final int iconwidth = mScreenWidth*115/720;
		final int iconheight = mScreenWidth*115/720;
		LinearLayout moreLayout = new LinearLayout(context);
		moreLayout.setId(6000);
		moreLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams lpmoreLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,iconheight);
		lpmoreLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpmoreLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpmoreLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		closeBottomLayout.addView(moreLayout, lpmoreLayout);
		
		//更多区域关闭按钮
		if(isExist)
		{
			// isExist true gives close artwork, false gives back artwork; either way the release
			// calls clickCallBack.onBackClick.
			closeBmp = CommonUtil.getBitmap(this, "/res/raw/start_page_close.png");
			closeBmpP = CommonUtil.getBitmap(this, "/res/raw/start_page_close_p.png");
		}
		else
		{
			closeBmp = CommonUtil.getBitmap(this, "/res/raw/start_page_back.png");
			closeBmpP = CommonUtil.getBitmap(this, "/res/raw/start_page_back_p.png");
		}
		moreClose = new ImageView(context);
		moreClose.setImageBitmap(closeBmp);
		LinearLayout.LayoutParams lpmoreClose = new LinearLayout.LayoutParams(iconwidth, iconheight);
		lpmoreClose.rightMargin = mScreenWidth*20/720;
		moreLayout.addView(moreClose, lpmoreClose);
		// Each icon swaps to its pressed bitmap on ACTION_DOWN and back on ACTION_UP, and acts
		// only on ACTION_UP, wherever the finger is at release.
		moreClose.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction())  {                                                                  
                case MotionEvent.ACTION_DOWN:{      
                	moreClose.setImageBitmap(closeBmpP);
                	break;
                }                                                              
                case MotionEvent.ACTION_UP: {
                	moreClose.setImageBitmap(closeBmp);
                	//交给clickCallBack处理
                	if(clickCallBack != null)
                		clickCallBack.onBackClick();
                	break;
                }
                }
				// Returning true for every event, including ACTION_DOWN, is what makes Android
				// keep delivering the later ACTION_UP to this listener.
				return true;
			}
		});

		
		//更多领取乐币
		final Bitmap taskBmp = CommonUtil.getBitmap(this, "/res/raw/start_page_task.png");
		final Bitmap taskBmpP = CommonUtil.getBitmap(this, "/res/raw/start_page_task_p.png");
		final ImageView moreLebitask = new ImageView(context);
		moreLebitask.setImageBitmap(taskBmp);
		LinearLayout.LayoutParams lpmoreLebitask = new LinearLayout.LayoutParams(iconwidth, iconheight);
		lpmoreLebitask.rightMargin = mScreenWidth*20/720;
		moreLayout.addView(moreLebitask, lpmoreLebitask);
		moreLebitask.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction())  {                                                                  
                case MotionEvent.ACTION_DOWN:{      
                	moreLebitask.setImageBitmap(taskBmpP);
                	break;
                }                                                              
                case MotionEvent.ACTION_UP: {
                	moreLebitask.setImageBitmap(taskBmp);
                	// Offline, an error dialog is shown and the window is not opened; the icon has
                	// already been reset to its normal image.
                	if(!CommonUtil.isNetworkAvailable(context))
                	{
                		CommonUtil.showNetworkErrorDlg();
                		break;
                	}
                	   
                	// Opening the window is left to the shared BattleFloatViewMgr instance, which
                	// receives the activity.
                	BattleFloatViewMgr.getInstance().createBattleTasksWindow(context);
                	break;
                }
                }
				return true;
			}
		});		
		

		//更多名人堂入口
		final Bitmap hallBmp = CommonUtil.getBitmap(this, "/res/raw/start_page_hall.png");
		final Bitmap hallBmpP = CommonUtil.getBitmap(this, "/res/raw/start_page_hall_p.png");
		final ImageView hallImg = new ImageView(context);
		hallImg.setImageBitmap(hallBmp);
		LinearLayout.LayoutParams lphallImg = new LinearLayout.LayoutParams(iconwidth, iconheight);
		lphallImg.rightMargin = mScreenWidth*20/720;
		moreLayout.addView(hallImg, lphallImg);
		hallImg.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction())  {                                                                  
                case MotionEvent.ACTION_DOWN:{      
                	hallImg.setImageBitmap(hallBmpP);
                	break;
                }                                                              
                case MotionEvent.ACTION_UP: {
                	hallImg.setImageBitmap(hallBmp);
                	if(!CommonUtil.isNetworkAvailable(context))
                	{
                		CommonUtil.showNetworkErrorDlg();
                		break;
                	}
                	   
                	BattleFloatViewMgr.getInstance().createBattleHonorHallWindow(context);
                	break;
                }
                }
				return true;
			}
		});		
		
		
		//更多排行榜入口
		final Bitmap scoreBmp = CommonUtil.getBitmap(this, "/res/raw/start_page_rank.png");
		final Bitmap scoreBmpP = CommonUtil.getBitmap(this, "/res/raw/start_page_rank_p.png");
		final ImageView moreRanking = new ImageView(context);
		moreRanking.setImageBitmap(scoreBmp);
		LinearLayout.LayoutParams lpmoreRanking = new LinearLayout.LayoutParams(iconwidth, iconheight);
		lpmoreRanking.rightMargin = mScreenWidth*20/720;
		moreLayout.addView(moreRanking, lpmoreRanking);
		moreRanking.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction())  {                                                                  
                case MotionEvent.ACTION_DOWN:{      
                	moreRanking.setImageBitmap(scoreBmpP);
                	break;
                }                                                              
                case MotionEvent.ACTION_UP: {
                	moreRanking.setImageBitmap(scoreBmp);
                	//看排行榜积分
                	CommonUtil.writePoints("look_charts","45");
                	// The points record above is written before the network check, so it happens
                	// even when offline and the ranking window is not opened.
                	if(!CommonUtil.isNetworkAvailable(context))
                	{
                		CommonUtil.showNetworkErrorDlg();
                		break;
                	}
                	   
                	BattleFloatViewMgr.getInstance().createBattleRankingWindow(context);
                	break;
                }
                }
				return true;
			}
		});
		
		
		//学霸规则
		final Bitmap ruleBmp = CommonUtil.getBitmap(this, "/res/raw/start_page_rule.png");
		final Bitmap ruleBmpP = CommonUtil.getBitmap(this, "/res/raw/start_page_rule_p.png");
		final ImageView moreBattleRule = new ImageView(context);
		moreBattleRule.setImageBitmap(ruleBmp);
		LinearLayout.LayoutParams lpmoreBattleRule = new LinearLayout.LayoutParams(iconwidth, iconheight);
		moreLayout.addView(moreBattleRule, lpmoreBattleRule);
		moreBattleRule.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction())  {                                                                  
                case MotionEvent.ACTION_DOWN:{      
                	moreBattleRule.setImageBitmap(ruleBmpP);
                	break;
                }                                                              
                case MotionEvent.ACTION_UP: {
                	moreBattleRule.setImageBitmap(ruleBmp);
                	// This icon has no network check; it always asks the manager to open a web
                	// view window.
                	BattleFloatViewMgr.getInstance().createWebviewWindow("http://battle-rules.example/war/war.php");
                	break;
                }
                }
				return true;
			}
		});
		
		

		// Collapse area pinned to the panel's bottom centre, same size as the tab's open area.
		RelativeLayout clickLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams lpclickLayout = new RelativeLayout.LayoutParams(mScreenWidth*140/720,mScreenWidth*60/720);
		lpclickLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpclickLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		closeBottomLayout.addView(clickLayout,lpclickLayout);
		
		
		clickLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removing the panel and showing the tab restores the state the constructor left,
				// so the tab can open a new panel.
				mMainLayout.removeView(closeBottomLayout);
				openBottomLayout.setVisibility(View.VISIBLE);
				
			}
		});

	}
	
	/**
	 * Must be called after mMatchInfo is filled; until then the level, counters and progress text
	 * stay blank.
	 */
	public void reflushInfo() {
		
		userLevelTxt.setText("LV" + BattleFloatViewMgr.mMatchInfo.mylevel);
		lebiTxt.setText(BattleFloatViewMgr.mMatchInfo.mycoins + "");
		mobaiTxt.setText(BattleFloatViewMgr.mMatchInfo.support + "");
		
		int pro = 0;
		// Progress stays 0 when myexp is not positive; comparing the two thresholds keeps the
		// divisor below from being zero.
		if(BattleFloatViewMgr.mMatchInfo.myexp > 0 && BattleFloatViewMgr.mMatchInfo.nextlevelexp != BattleFloatViewMgr.mMatchInfo.mylevelexp)
		{
			// Percent through the current level: with mylevelexp 100, nextlevelexp 300 and myexp
			// 250, (250-100)*100/(300-100) = 75.
			pro =  (BattleFloatViewMgr.mMatchInfo.myexp - BattleFloatViewMgr.mMatchInfo.mylevelexp) * 100 / (BattleFloatViewMgr.mMatchInfo.nextlevelexp - BattleFloatViewMgr.mMatchInfo.mylevelexp);
		}
		userExpProgress.setProgress(pro);
		// The text shows raw totals, not the percentage, for example "250 / 300".
		progressTxt.setText(BattleFloatViewMgr.mMatchInfo.myexp + " / " + BattleFloatViewMgr.mMatchInfo.nextlevelexp);
	}
	
	/**
	 * Handles the avatar reply from the constructor's request; inner class so it can reach
	 * userIconImg and mHandler.
	 */
	class GetAvatarHttpCallback implements CommonHttp.CommonHttpCallBack
	{

		@Override
		public void OnHttpData(int UrlID, CommonHttpUrlParams param, int status, byte[] data) {
			
			// Replies with any other UrlID are ignored.
			if(UrlID == 1)
			{
				Bitmap bm = null;
				
				if(status == 0)
				{
					//正常
					if(data != null)
					{
						// Decoded image gets corners rounded with radius 10 and is stored in the
						// shared match info, so views built later use the cached bitmap and skip
						// the request.
						bm = BitmapFactory.decodeByteArray(data, 0, data.length);
						bm = CommonUtil.toRoundCorner(bm, 10); 
						BattleFloatViewMgr.mMatchInfo.selfBmp = bm;
					}
				}
				
				// On a non-zero status or null data the default icon, rounded the same way, is
				// used; it is not cached, so the next view requests again.
				if(bm == null)
					bm = CommonUtil.toRoundCorner(CommonUtil.getBitmap(BattleTitleViewNew.this, "/res/raw/icon_default_76.png"), 10);
				
				final Bitmap selfBmp = bm;
				
				// Posting through mHandler runs the ImageView update on the looper of the thread
				// that constructed this view, whichever thread delivers this callback.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						userIconImg.setImageBitmap(selfBmp);
					}
				});
				
			}
		}
	}

}
