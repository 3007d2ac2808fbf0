/*
 * Full-screen panel that lists win-streak rewards and completed-win rewards and shows whether each
 * has been earned. The constructor builds a fixed skeleton from a 720-pixel-wide design: a title
 * bar with a back button, a today's-wins line, and two bordered boxes with empty row containers.
 * Each time the view is attached, handleGetGift sends a "gift" request. Its callback parses the
 * JSON and posts a Runnable to mHandler that fills the wins line and rebuilds both row lists. A
 * bad status, missing data or a JSON error posts a network-error dialog, shown only if the view is
 * still attached; a non-zero result changes nothing.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.util.CommonHttp;
import com.telvitra.battle.util.CommonHttpUrlParams;
import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.MatchInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseRelativeLayout, so listener registration with BattleFloatViewMgr and the detach
 * cleanup come from there through the super calls in the attach and detach overrides.
 */
public class BattleGiftView extends BaseRelativeLayout {
    /**
     * View ids, so RelativeLayout rules such as BELOW can refer to sibling views.
     */
    public static final int ID_MY_MSG = -1;
    public static final int ID_TITLE = 1001;
    public static final int ID_CURRENT_MATCH = 1003;
    public static final int ID_BATTLE_RANKING = 1004;
    public static final int ID_BATTLE_RULE = 1005;
    public static final int ID_BATTLE_START = 1006;
    public static final int ID_BATTLE_WINTOP = 1007;
    
    private int mGameId = 45;
    private int mHallId = -1;
    private static boolean mIsFirstInHall = true;
    /**
     * Declared here separately from the inherited field of the same name. This class's attach and
     * detach overrides set it, and the error Runnables read it.
     */
    private boolean mIsViewAttached = true;
	private static int mHallRetryTime = 0;
    /**
     * Display size in pixels. mWidth is the base of every scaled dimension in this class, as
     * designValue * mWidth / 720.
     */
    private int mWidth;
    private int mHeight;
    
    /**
     * Supplies the display metrics, the HTTP client's context and the argument to
     * removeBattleGiftWindow.
     */
    private Activity mActivity;
    private Handler mHandler;
    private BattleView mBattleView;
    private MatchInfo mMatchInfo;
    /**
     * Row containers that start empty and are cleared and refilled by the response handler.
     */
    private LinearLayout mContContainer;
    private LinearLayout mFinishContainer;
    /**
     * Shows today's win count, with the number highlighted by spans.
     */
    private TextView matchNumValueTxt;
    
    /**
     * Reached only through this(context) from the public constructor.
     */
    private BattleGiftView(Context context) {
        super(context);
    }

    /**
     * Builds the static layout only. The data request starts in onAttachedToWindow, so nothing is
     * fetched here, and handler is where all later view changes are posted.
     */
    public BattleGiftView(Activity context, BattleView battleview, Handler handler, MatchInfo minfo, int width) {
        this(context);
        mActivity = context;
        mHandler = handler;
        mBattleView = battleview;
        mMatchInfo = minfo;
        setBackgroundColor(0xFFA8E0F9);
        DisplayMetrics dm = new DisplayMetrics();
        dm = mActivity.getResources().getDisplayMetrics();
        // The display width is used rather than the view's own width, which is still zero before
        // the first layout.
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;

        // Integer math multiplies before dividing, so small design values survive. On a
        // 1080-pixel-wide screen the title height is 94 * 1080 / 720 = 141 px, while 94 / 720
        // alone would truncate to 0.
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 94 * mWidth / 720);
        BattleTitleView titleView = new BattleTitleView(context.getApplicationContext(), 94 * mWidth / 720);
        titleView.setId(ID_TITLE);
        titleView.setCenterText("对战有奖");
        Bitmap bmNormal = CommonUtil.getBitmap(this, "/res/raw/title_back_normal.png");
        Bitmap bmPressed = CommonUtil.getBitmap(this, "/res/raw/title_back_pressed.png");
        // The listener gets the title's left view and both bitmaps. Its handleClick closes this
        // window the same way onBackPressed does.
        titleView.setBackBg(new OnTitleBtnTouchListener(titleView.getLeftView(), bmNormal, bmPressed) {
            @Override
            void handleClick() {
                BattleFloatViewMgr.getInstance().removeBattleGiftWindow(mActivity);
            }
        });
        
        addView(titleView, titleParam);
        
        // 当前比赛
        RelativeLayout layoutMatchNum = new RelativeLayout(context);
        // Placed below the title bar by ID_TITLE and inset 35/720 and 70/720 of the screen width.
        // Its id ID_CURRENT_MATCH lets hallContainer sit below it.
        RelativeLayout.LayoutParams lplayoutMatchNum = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lplayoutMatchNum.topMargin = 35 * mWidth / 720;
        lplayoutMatchNum.leftMargin = 70 * mWidth / 720;
        lplayoutMatchNum.addRule(RelativeLayout.BELOW, ID_TITLE);
        layoutMatchNum.setLayoutParams(lplayoutMatchNum);
        layoutMatchNum.setId(ID_CURRENT_MATCH);
        addView(layoutMatchNum, lplayoutMatchNum);
        
        // Stays empty until a successful response arrives. The size is set in raw pixels, so it
        // scales with mWidth and not with the user's font-size setting.
        matchNumValueTxt = new TextView(context);
        matchNumValueTxt.setId(10000);
        RelativeLayout.LayoutParams lpmatchNumTxt = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        matchNumValueTxt.setLayoutParams(lpmatchNumTxt);
        matchNumValueTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * mWidth / 720);
        matchNumValueTxt.setGravity(Gravity.CENTER);
        matchNumValueTxt.setTextColor(0xff000000);
        layoutMatchNum.addView(matchNumValueTxt);
        
        // Holds both reward boxes and fills the space below the match line, with a 40/720 gap.
        RelativeLayout hallContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams lpList = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpList.addRule(RelativeLayout.BELOW, ID_CURRENT_MATCH);
        lpList.topMargin = 40 * mWidth / 720;
        hallContainer.setLayoutParams(lpList);
        
        // 连胜奖励区
        LinearLayout winContTop = new LinearLayout(context);
        winContTop.setId(ID_BATTLE_WINTOP);
        winContTop.setOrientation(LinearLayout.VERTICAL);
        
        // The box is 580/720 of the screen width, 870 px on a 1080-wide screen, and is centered.
        // Its nine-patch background stretches around whatever rows are added later.
        RelativeLayout.LayoutParams lpLayoutMenu = new RelativeLayout.LayoutParams(580 * mWidth / 720, LayoutParams.WRAP_CONTENT);
        lpLayoutMenu.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpLayoutMenu.addRule(RelativeLayout.BELOW, ID_TITLE);
        winContTop.setBackgroundDrawable(CommonUtil.getNinePatchDrawable(this, "/res/raw/traffic_tanchu.9.png"));
        winContTop.setLayoutParams(lpLayoutMenu);
        hallContainer.addView(winContTop);
        
        // 连胜奖励标题
        LinearLayout layoutMyScore = new LinearLayout(context);
        LinearLayout.LayoutParams lpLayoutMyScore = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 73 * mWidth / 720);
        layoutMyScore.setLayoutParams(lpLayoutMyScore);
        layoutMyScore.setId(ID_BATTLE_RULE);
        layoutMyScore.setOrientation(LinearLayout.HORIZONTAL);
        layoutMyScore.setGravity(Gravity.CENTER);
        winContTop.addView(layoutMyScore);
        
        TextView winContKey = new TextView(context);
        // The same bitmap backs both box headings. Its pixel size is treated as 720-wide design
        // units, so a 200 × 60 bitmap becomes 300 × 90 on a 1080-wide screen.
        Bitmap battleTitle = CommonUtil.getBitmap(titleView, "/res/raw/battle_gift_title.png");
        LinearLayout.LayoutParams lpImageMyScore = new LinearLayout.LayoutParams(battleTitle.getWidth() * mWidth / 720, battleTitle.getHeight() * mWidth / 720);
        winContKey.setLayoutParams(lpImageMyScore);
        winContKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * mWidth / 720);
        winContKey.setGravity(Gravity.CENTER);
        winContKey.setBackgroundDrawable(new BitmapDrawable(battleTitle));
        winContKey.setText("连胜奖励");
        winContKey.setTextColor(0xFFFFFFFF);
        layoutMyScore.addView(winContKey);
        
        //连胜奖励列表
        mContContainer = new LinearLayout(context);
        // One row per winstreak entry is added here by the response handler; the white fill sets
        // the list off inside the bordered box.
        mContContainer.setBackgroundColor(0xFFFFFFFF);
        RelativeLayout.LayoutParams lpLayoutRanking = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mContContainer.setLayoutParams(lpLayoutRanking);
        mContContainer.setOrientation(LinearLayout.VERTICAL);
        mContContainer.setGravity(Gravity.CENTER_VERTICAL);
        winContTop.addView(mContContainer);

        
        // Fixed note under the streak list: each streak is rewarded once per day, and a repeated
        // streak earns nothing.
        TextView winContComment = new TextView(context);
        LinearLayout.LayoutParams lpWinContComment = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 54 * mWidth / 720);
        lpWinContComment.topMargin = 16 * mWidth / 720;
        winContComment.setLayoutParams(lpWinContComment);
        winContComment.setTextSize(TypedValue.COMPLEX_UNIT_PX, 29 * mWidth / 720);
        winContComment.setTextColor(0xFF000000);
        winContComment.setGravity(Gravity.CENTER);
        winContComment.setText("注: 每天同一连胜送一次,重复连胜不奖励");
        winContComment.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(titleView, "/res/raw/image_menu_bottom.png")));
        winContTop.addView(winContComment);
        
        // 完成胜局奖励区
        LinearLayout winFinishTop = new LinearLayout(context);
        // Same width and background as the first box. It sits 75/720 below that box through the
        // BELOW rule on ID_BATTLE_WINTOP and has 30/720 of bottom padding.
        winFinishTop.setBackgroundDrawable(CommonUtil.getNinePatchDrawable(this, "/res/raw/traffic_tanchu.9.png"));
        winFinishTop.setPadding(0, 0, 0, 30 * mWidth / 720);
        winFinishTop.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams lpFinishTop = new RelativeLayout.LayoutParams(580 * mWidth / 720, LayoutParams.WRAP_CONTENT);
        lpFinishTop.topMargin = 75 * mWidth / 720;
        lpFinishTop.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpFinishTop.addRule(RelativeLayout.BELOW, ID_BATTLE_WINTOP);
        winFinishTop.setLayoutParams(lpFinishTop);
        hallContainer.addView(winFinishTop);
        
        //完成胜局奖励
        LinearLayout winFinishTopTitle = new LinearLayout(context);
        LinearLayout.LayoutParams lpFinishTopTitle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 73 * mWidth / 720);
        winFinishTopTitle.setLayoutParams(lpFinishTopTitle);
        winFinishTopTitle.setId(ID_BATTLE_RULE);
        winFinishTopTitle.setOrientation(LinearLayout.HORIZONTAL);
        winFinishTopTitle.setGravity(Gravity.CENTER);
        winFinishTop.addView(winFinishTopTitle);
        
        TextView finishContKey = new TextView(context);
        LinearLayout.LayoutParams lpfinishContKey = new LinearLayout.LayoutParams(battleTitle.getWidth() * mWidth / 720, battleTitle.getHeight() * mWidth / 720);
        finishContKey.setLayoutParams(lpfinishContKey);
        finishContKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * mWidth / 720);
        finishContKey.setGravity(Gravity.CENTER);
        finishContKey.setBackgroundDrawable(new BitmapDrawable(battleTitle));
        finishContKey.setText("完成胜局奖励");
        finishContKey.setTextColor(0xFFFFFFFF);
        winFinishTopTitle.addView(finishContKey);
        
        //完成胜局奖励列表
        mFinishContainer = new LinearLayout(context);
        LinearLayout.LayoutParams lpservLayoutFinish = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mFinishContainer.setLayoutParams(lpservLayoutFinish);
        mFinishContainer.setOrientation(LinearLayout.VERTICAL);
        mFinishContainer.setGravity(Gravity.CENTER_VERTICAL);
        winFinishTop.addView(mFinishContainer);
        
        // Its BELOW rule on ID_CURRENT_MATCH places it under the today's-wins line.
        addView(hallContainer);
        
        
    }
    
    /**
     * Sends one GET request and handles only responses whose UrlID is 0. Status 0 with data and
     * result 0 posts the UI rebuild, while a failed status, null data or a parse error posts the
     * error dialog; any other result leaves the screen as it was. It is called on every attach, so
     * the lists are fetched again each time the panel opens.
     */
    private void handleGetGift(final Activity context, final MatchInfo minfo) {
	    CommonHttp http = new CommonHttp(context);
	    CommonHttpUrlParams url_param = new CommonHttpUrlParams();

	    // The numeric keys are CommonHttpUrlParams ids. The values set are the app version code,
	    // the channel, the token from ConfigManager, the action "gift", the game id from
	    // mMatchInfo, and -1 for the remaining fields.
	    url_param.setParams(-2, "0");
	    url_param.setParams(0, "1");
	    
        url_param.setParams(3001, String.valueOf(CommonUtil.getTelviTraVersionCode(context)));
	    url_param.setParams(3000, String.valueOf(CommonUtil.getChannel(context)));
	    url_param.setParams(1000, ConfigManager.getToken());
	    url_param.setParams(1, "gift");
	    url_param.setParams(4000, String.valueOf(mMatchInfo.gameid));
	    url_param.setParams(6005, "-1");
	    url_param.setParams(5000, "-1");
	    url_param.setParams(6006, "-1");
	    url_param.setParams(6007, "-1");
	    url_param.setParams(6002, "-1");
	    
	    http.handleGet(context, url_param, null, new CommonHttp.CommonHttpCallBack() {

            @Override
            public void OnHttpData(int UrlID, CommonHttpUrlParams param,
                    int status, byte[] data) {
                // Responses for any other UrlID are dropped with no dialog.
                if (UrlID == 0) {
                    if (status == 0 && data != null) {
                        // Decoded with the platform default charset. The body must be a JSON
                        // object with an integer result.
                        String str = new String(data);
                        
                        try {
                            final JSONObject json = new JSONObject(str);
                            ZLog.e(json.toString());
                            // getInt throws if result is missing or not numeric. That lands in the
                            // outer catch, which shows the error dialog.
                            int result = json.getInt("result");
                            if (result == 0) {
                            	// The view changes run in a Runnable posted to mHandler, so they
                            	// happen on that Handler's thread and not on the thread delivering
                            	// the callback. json is final so the Runnable can read it.
                            	mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										try {
											// With current = 5 the text is "今天已胜  5  局". 胜 is at
											// index 3 and 局 at index 9, so both spans cover
											// indices 4 to 8, the number and its padding spaces,
											// in orange at 46/720 of the width (69 px on 1080).
											// With 12, 局 moves to index 10.
											String str = "今天已胜" + "  " + json.getInt("current") + "  局";
	                                        SpannableString rankStr = new SpannableString(str);
	                                        rankStr.setSpan(new ForegroundColorSpan(0xFFF08300), rankStr.toString().lastIndexOf("胜") + 1, rankStr.toString().lastIndexOf("局"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                                        rankStr.setSpan(new AbsoluteSizeSpan(46 * mWidth / 720), rankStr.toString().lastIndexOf("胜") + 1, rankStr.toString().lastIndexOf("局"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                                        
	                                        
	                                        matchNumValueTxt.setText(rankStr);
	                                        // Both lists are cleared first, so a repeat attach
	                                        // replaces the rows instead of adding a second copy.
	                                        // If a later get call throws, rows added before the
	                                        // failure stay on screen.
	                                        mContContainer.removeAllViews();
	                                        mFinishContainer.removeAllViews();
											
		                                    //连胜奖励及其领取状态
		                                    JSONArray jArry = json.getJSONArray("winstreak");
		                                    if (jArry != null && jArry.length() > 0) {
		                                        
		                                        // One row per entry, with a streak label, a coin
		                                        // amount and an earned status. Each cell has
		                                        // MATCH_PARENT width and weight 1, so the three
		                                        // cells split the row about equally, less their
		                                        // margins.
		                                        for (int i = 0; i < jArry.length(); i++) {
		                                            final JSONObject jobject = jArry.getJSONObject(i);
		                                            ViewHolder viewHolder = new ViewHolder();
		                                            viewHolder.servLayoutItem = new LinearLayout(context);
		                                            viewHolder.servLayoutItemLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		                                            viewHolder.servLayoutItemLP.topMargin = 16 * mWidth / 720;
		                                            
		                                            viewHolder.servLayoutItem.setLayoutParams(viewHolder.servLayoutItemLP);
		                                            viewHolder.servLayoutItem.setOrientation(LinearLayout.HORIZONTAL);
		                                            viewHolder.servLayoutItem.setGravity(Gravity.CENTER_VERTICAL);
		                                            mContContainer.addView(viewHolder.servLayoutItem);
		                                            
		                                            viewHolder.txtView1 = new TextView(context);
		                                            viewHolder.txtView1LP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		                                            viewHolder.txtView1LP.leftMargin = 26 * mWidth / 720;
		                                            viewHolder.txtView1.setLayoutParams(viewHolder.txtView1LP);
		                                            viewHolder.txtView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * mWidth / 720);
		                                            viewHolder.txtView1.setTextColor(0xFF00C1F7);
		                                            // %d accepts only integral values, so task and conis
		                                            // must arrive as JSON integers. Task 3 gives "3连胜".
		                                            viewHolder.txtView1.setText(String.format("%d连胜", jobject.opt("task")));
		                                            viewHolder.txtView1.setGravity(Gravity.CENTER);
		                                            viewHolder.servLayoutItem.addView(viewHolder.txtView1);
		                                            
		                                            viewHolder.txtView2 = new TextView(context);
		                                            viewHolder.txtView2LP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		                                            viewHolder.txtView2LP.rightMargin = 24 * mWidth / 720;
		                                            viewHolder.txtView2.setLayoutParams(viewHolder.txtView2LP);
		                                            viewHolder.txtView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * mWidth / 720);
		                                            viewHolder.txtView2.setTextColor(0xFFF08300);
		                                            viewHolder.txtView2.setText(String.format("%d乐币", jobject.opt("conis")));
		                                            viewHolder.txtView2.setGravity(Gravity.CENTER);
		                                            viewHolder.servLayoutItem.addView(viewHolder.txtView2);
		                                            
		                                            viewHolder.txtView3 = new TextView(context);
		                                            viewHolder.txtView3LP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		                                            viewHolder.txtView3LP.rightMargin = 26 * mWidth / 720;
		                                            viewHolder.txtView3.setLayoutParams(viewHolder.txtView3LP);
		                                            viewHolder.txtView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * mWidth / 720);
		                                            viewHolder.txtView3.setTextColor(0xFFE60012);
		                                            // complete == 1 shows 已获得 in black; any other number
		                                            // shows 暂未获得 in the red set above. A missing
		                                            // complete throws and stops the rebuild at this row.
		                                            int complete = jobject.getInt("complete");
		                                            if (complete == 1) {
		                                                viewHolder.txtView3.setText("已获得");
		                                                viewHolder.txtView3.setTextColor(0xFF000000);
		                                            } else {
		                                                viewHolder.txtView3.setText("暂未获得");
		                                            }
		                                            viewHolder.txtView3.setGravity(Gravity.CENTER);
		                                            viewHolder.servLayoutItem.addView(viewHolder.txtView3);

		                                        }
		                                    }
		                                    
		                                    
		                                    //完成胜局奖励及其领取状态
		                                    jArry = json.getJSONArray("battle");
		                                    
		                                    for (int i = 0; i < jArry.length(); i++) {
	                                            final JSONObject jobject = jArry.getJSONObject(i);
	                                            ViewHolder viewHolder = new ViewHolder();
	                                            viewHolder.servLayoutItem = new LinearLayout(context);
	                                            viewHolder.servLayoutItemLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	                                            viewHolder.servLayoutItemLP.topMargin = 16 * mWidth / 720;
	                                            
	                                            viewHolder.servLayoutItem.setLayoutParams(viewHolder.servLayoutItemLP);
	                                            viewHolder.servLayoutItem.setOrientation(LinearLayout.HORIZONTAL);
	                                            viewHolder.servLayoutItem.setGravity(Gravity.CENTER_VERTICAL);
	                                            mFinishContainer.addView(viewHolder.servLayoutItem);
	                                            
	                                            viewHolder.txtView1 = new TextView(context);
	                                            viewHolder.txtView1LP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
	                                            viewHolder.txtView1LP.leftMargin = 26 * mWidth / 720;
	                                            viewHolder.txtView1.setLayoutParams(viewHolder.txtView1LP);
	                                            viewHolder.txtView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * mWidth / 720);
	                                            viewHolder.txtView1.setTextColor(0xFF00C1F7);
	                                            // Same three-cell row as the streak list; task 10
	                                            // gives "胜10局".
	                                            viewHolder.txtView1.setText(String.format("胜%d局", jobject.opt("task")));
	                                            viewHolder.txtView1.setGravity(Gravity.CENTER);
	                                            viewHolder.servLayoutItem.addView(viewHolder.txtView1);
	                                            
	                                            viewHolder.txtView2 = new TextView(context);
	                                            viewHolder.txtView2LP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
	                                            viewHolder.txtView2LP.rightMargin = 24 * mWidth / 720;
	                                            viewHolder.txtView2.setLayoutParams(viewHolder.txtView2LP);
	                                            viewHolder.txtView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * mWidth / 720);
	                                            viewHolder.txtView2.setTextColor(0xFFF08300);
	                                            viewHolder.txtView2.setText(String.format("%d乐币", jobject.opt("conis")));
	                                            viewHolder.txtView2.setGravity(Gravity.CENTER);
	                                            viewHolder.servLayoutItem.addView(viewHolder.txtView2);
	                                            
	                                            viewHolder.txtView3 = new TextView(context);
	                                            viewHolder.txtView3LP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
	                                            viewHolder.txtView3LP.rightMargin = 24 * mWidth / 720;
	                                            viewHolder.txtView3.setLayoutParams(viewHolder.txtView3LP);
	                                            viewHolder.txtView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * mWidth / 720);
	                                            viewHolder.txtView3.setTextColor(0xFFE60012);
	                                            int complete = jobject.getInt("complete");
	                                            if (complete == 1) {
	                                                viewHolder.txtView3.setText("已获得");
	                                                viewHolder.txtView3.setTextColor(0xFF000000);
	                                            } else {
	                                                viewHolder.txtView3.setText("暂未获得");
	                                            }
	                                            viewHolder.txtView3.setGravity(Gravity.CENTER);
	                                            viewHolder.servLayoutItem.addView(viewHolder.txtView3);

	                                        }
		                                    
										} catch (JSONException e) {
											e.printStackTrace();
											// Exceptions thrown inside this Runnable cannot reach
											// the outer catch, which has finished by the time the
											// Runnable runs, so this catch posts the dialog
											// itself.
											mHandler.post(new Runnable() {
			                                    
			                                    @Override
			                                    public void run() {
			                                        // The flag is read when this Runnable runs, not when
			                                        // it was posted, so closing the panel first
			                                        // suppresses the dialog.
			                                        if (mIsViewAttached)
			                                        CommonUtil.showNetworkErrorDlg();
			                                        
			                                    }
			                                });
										}
									}
								});
                            }
                        } catch (Exception e) {
                            // Catches failures in parsing the body or reading result, which happen
                            // before anything is posted.
                            e.printStackTrace();
                            mHandler.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    if (mIsViewAttached)
                                    CommonUtil.showNetworkErrorDlg();
                                    
                                }
                            });
                        }
                        
                    }
                    else {
                        // Reached when status is non-zero or data is null.
                        mHandler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                if (mIsViewAttached)
                                CommonUtil.showNetworkErrorDlg();
                                
                            }
                        });
                        
                    }

                }
                
            }
	        
	    });
	}
	
	/**
	 * super registers the view with BattleFloatViewMgr and sets the inherited flag. This class's
	 * own flag is set next, and then a new request starts on every attach.
	 */
	@Override
	protected void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    mIsViewAttached = true;
	    
	    handleGetGift(mActivity, mMatchInfo);
	}
    
    @Override
    protected void onDetachedFromWindow() {
    	// Cleared before super unregisters the listener. Error Runnables still queued on mHandler
    	// then see the view as gone and skip the dialog.
    	mIsViewAttached = false;
        super.onDetachedFromWindow();
    }
	
	@Override
	public void onResume() {
	    // Same toggle as the base class: a GONE view is left alone.
	    if(getVisibility() == View.INVISIBLE) {
	        setVisibility(View.VISIBLE);
	    }
	}
	
	@Override
	public void onPause() {
	    if(getVisibility() == View.VISIBLE) {
	        setVisibility(View.INVISIBLE);
	    }
	}
	
	@Override
	public void onDestroy() {
	}
	
	/**
	 * Closes the panel through BattleFloatViewMgr and returns true, where the base default returns
	 * false.
	 */
	@Override
	public boolean onBackPressed() {
	    BattleFloatViewMgr.getInstance().removeBattleGiftWindow(mActivity);
	    return true;
	}
	
	/**
	 * Groups one row's layout, its three text cells and their params. A new instance is made for
	 * each row and dropped after the loop, so no views are reused.
	 */
	class ViewHolder {
        
        LinearLayout servLayoutItem;
        LinearLayout.LayoutParams servLayoutItemLP;
        TextView txtView1;
        LinearLayout.LayoutParams txtView1LP;
        TextView txtView2;
        LinearLayout.LayoutParams txtView2LP;
        TextView txtView3;
        LinearLayout.LayoutParams txtView3LP;
 
    }
}
