/*
 * Builds a "my record" panel for the battle feature: a title bar with a back button, an
 * avatar-and-name card, and a score card. Every size is given in a 720-pixel-wide design and
 * scaled to screenWidth. The constructor builds the whole view tree, registers a broadcast
 * receiver that swaps in the avatar after a download, and then calls handleMyInfo to fetch the
 * player's stats over HTTP. The HTTP callback hands the JSON to handleGetUserInfo, which posts
 * text updates through mHandler. Those updates are guarded by mIsViewAttached, which
 * onDetachedFromWindow clears at the same time as it unregisters the receiver. A failed request
 * shows a dialog whose retry button runs the request again.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvitra.battle.util.CommonHttp;
import com.telvitra.battle.util.CommonHttpUrlParams;
import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.GetAvatarThread;
import com.telvitra.battle.util.MatchInfo;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps references to the value text views so that handleGetUserInfo can fill them in after the
 * network reply arrives, well after the constructor has returned.
 */
public class MyScoreView extends BaseLinearLayout {
	/**
	 * Set on the avatar view so that the name label can be placed with a RIGHT_OF rule; it only
	 * needs to be unique among the children of layoutName.
	 */
	public static final int ID_IMAGE_NAME = 100001;
	private Activity mContext;
	private MatchInfo mMatchInfo;

	/**
	 * Created when the view is constructed, so it is bound to the constructing thread's Looper;
	 * network callbacks post every widget change and dialog through it.
	 */
	private Handler mHandler = new Handler();
	private ImageView imageName;
	private TextView textHistoryValue;
	private TextView textScore;
	private TextView textScoreValue;
	private TextView textWinCont;
	private TextView textWinContValue;
	private TextView textWinPercent;
	private TextView textWinPercentValue;
	private TextView textRunPercent;
	private TextView textRunPercentValue;
	private TextView textWin;
	private TextView textDraw;
	private TextView textLoss;
	private TextView textRun;

	/**
	 * Registered on the Activity in the constructor and unregistered in onDetachedFromWindow.
	 */
	private BroadcastReceiver mReceiver;
	/**
	 * Starts true and is never set back to true; once the view is detached, every posted update
	 * becomes a no-op.
	 */
	private boolean mIsViewAttached = true;

	/**
	 * Used only through this(ctx) from the public constructor, so every instance gets the
	 * Activity, the width and the match info.
	 */
	private MyScoreView(Context ctx) {
		super(ctx);
	}

	/**
	 * Design values are multiplied before the division so integer truncation happens once: with
	 * screenWidth 1080 the title height is 94 * 1080 / 720 = 141 px.
	 */
	public MyScoreView(Activity ctx, int screenWidth, MatchInfo matchInfo) {
		this(ctx);
		mContext = ctx;
		mMatchInfo = matchInfo;
		setBackgroundColor(0xffdddddd);
		 
		
		setOrientation(LinearLayout.VERTICAL);
		// add title item
		BattleTitleView titleView = new BattleTitleView(ctx, 94 * screenWidth / 720);
		LayoutParams paramsTitle = new LayoutParams(LayoutParams.MATCH_PARENT, 94 * screenWidth / 720);
		titleView.setLayoutParams(paramsTitle);
		titleView.setCenterText("我的战绩");
		
		Bitmap rightBitmapNor = CommonUtil.getBitmap(titleView, "/res/raw/title_back_normal.png");
		Bitmap rightBitmapPre = CommonUtil.getBitmap(titleView, "/res/raw/title_back_pressed.png");
		// The title's left view acts as the back button and closes this window, the same as
		// onBackPressed does.
		titleView.setBackBg(new OnTitleBtnTouchListener(titleView.getLeftView(), rightBitmapNor, rightBitmapPre) {

			@Override
			void handleClick() {
				BattleFloatViewMgr.getInstance().removeMyScoreWindow(MyScoreView.this.getContext());
			}
			
		});
		addView(titleView);
		
		// A ScrollView accepts only one direct child, so every section below is placed in
		// layoutScroll.
		ScrollView scroll = new ScrollView(ctx);
		addView(scroll);
		
		LinearLayout layoutScroll = new LinearLayout(ctx);
		layoutScroll.setOrientation(LinearLayout.VERTICAL);		
		scroll.addView(layoutScroll);
				
				

		RelativeLayout layoutName = new RelativeLayout(ctx);

		Bitmap bmnamebg = CommonUtil.getBitmap(titleView, "/res/raw/battle_ranking_top.png");
		layoutName.setBackgroundDrawable(new BitmapDrawable(bmnamebg));
		// The card is 468 wide with a 126 left margin, so 126 + 468 + 126 = 720, which centres it
		// horizontally in the design width.
		LayoutParams paramsLayoutName = new LayoutParams(468 * screenWidth / 720, 342 * screenWidth / 720);
		paramsLayoutName.topMargin = 33 * screenWidth / 720;
		paramsLayoutName.leftMargin = 126 * screenWidth / 720;
		layoutName.setLayoutParams(paramsLayoutName);
		layoutScroll.addView(layoutName);
		
		// Refresh the avatar once it has been downloaded
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Bitmap loacalBitmap = CommonUtil.getLoacalBitmap(CommonUtil.getAvatarDir(context) + "/" + ConfigManager.getUserName() + "_size_1", false);
				if (loacalBitmap != null) {
					imageName.setBackgroundDrawable(new BitmapDrawable(CommonUtil.toRoundCorner(loacalBitmap, 25)));
				} 
				
			}
			
		};
		// The receiver only fires for intents carrying this exact action string.
		ctx.registerReceiver(mReceiver, new IntentFilter("GET_AVATAR_SIZE_1_DONE_ACTION"));
		imageName = new ImageView(ctx);
		imageName.setId(ID_IMAGE_NAME);
		RelativeLayout.LayoutParams paramsImageName = new RelativeLayout.LayoutParams(160 * screenWidth / 720, 160 * screenWidth / 720);
		paramsImageName.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsImageName.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsImageName.leftMargin = 38 * screenWidth / 720;
		paramsImageName.topMargin = 105 * screenWidth / 720;
		imageName.setLayoutParams(paramsImageName);
		Bitmap bmIcon = CommonUtil.getBitmap(titleView, "/res/raw/icon_default_160.png");
		imageName.setBackgroundDrawable(new BitmapDrawable(bmIcon));
		
		// A cached avatar is used straight away. Otherwise GetAvatarThread is started, and the
		// receiver above updates the image when its broadcast arrives.
		Bitmap loacalBitmap = CommonUtil.getLoacalBitmap(CommonUtil.getAvatarDir(ctx) + "/" + ConfigManager.getUserName() + "_size_1", true);
		if (loacalBitmap != null) {
			imageName.setBackgroundDrawable(new BitmapDrawable(CommonUtil.toRoundCorner(loacalBitmap, 25)));
		} else {
			CommonUtil.runHttpReqThread(new GetAvatarThread(ctx, ConfigManager.getToken(), ConfigManager.getUserName(), 2));
		}
		layoutName.addView(imageName);

		TextView textName = new TextView(ctx);
		RelativeLayout.LayoutParams paramsTextName = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// This rule resolves against the id set on imageName, so that id must stay in place before
		// the view is laid out.
		paramsTextName.addRule(RelativeLayout.RIGHT_OF, ID_IMAGE_NAME);
		paramsTextName.addRule(RelativeLayout.ALIGN_PARENT_TOP); 
		paramsTextName.leftMargin = 24 * screenWidth / 720;
		paramsTextName.topMargin = 145 * screenWidth / 720;
		textName.setLayoutParams(paramsTextName);
		// The size is given in raw pixels so it scales with screenWidth the same way as the
		// margins, not with the user's font setting.
		textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46 * screenWidth / 720);
		textName.setText(ConfigManager.getUserName());
		textName.setSingleLine();
		textName.setEllipsize(TextUtils.TruncateAt.END);
		textName.setTextColor(0xff31adf6);
		layoutName.addView(textName);

		LinearLayout layoutHistory = new LinearLayout(ctx);

		Bitmap bmlayoutHistory = CommonUtil.getBitmap(titleView, "/res/raw/battle_ranking_top1.png");
		// The strip's size comes from the bitmap's own pixel dimensions, treated as 720-based
		// design units and scaled like every other measure.
		RelativeLayout.LayoutParams paramsLayoutHistory = new RelativeLayout.LayoutParams(bmlayoutHistory.getWidth() * screenWidth / 720, bmlayoutHistory.getHeight() * screenWidth
				/ 720);
		paramsLayoutHistory.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paramsLayoutHistory.leftMargin = 18 * screenWidth / 720;
		layoutHistory.setGravity(Gravity.CENTER);
		layoutHistory.setBackgroundDrawable(new BitmapDrawable(bmlayoutHistory));

		TextView textHistoryKey = new TextView(ctx);
		// The key's right padding and the value's left padding each add 25 design pixels, which
		// keeps the label and the number apart inside the centred strip.
		textHistoryKey.setPadding(0, 0, 25 * screenWidth / 720, 0);
		RelativeLayout.LayoutParams paramsTextHistoryKey = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textHistoryKey.setLayoutParams(paramsTextHistoryKey);
		textHistoryKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * screenWidth / 720);

		textHistoryKey.setText("历史对局");
		textHistoryKey.setTextColor(0xff000000);
		layoutHistory.addView(textHistoryKey);
		layoutHistory.setLayoutParams(paramsLayoutHistory);

		// Left empty until handleGetUserInfo writes the total game count.
		textHistoryValue = new TextView(ctx);
		textHistoryValue.setPadding(25 * screenWidth / 720, 0, 0, 0);
		RelativeLayout.LayoutParams paramsTextHistoryValue = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTextHistoryValue.leftMargin = 100 * screenWidth / 720;
		textHistoryValue.setLayoutParams(paramsTextHistoryValue);
		textHistoryValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * screenWidth / 720);

		textHistoryValue.setTextColor(0xff000000);
		layoutHistory.addView(textHistoryValue);
		layoutHistory.setLayoutParams(paramsLayoutHistory);
		layoutName.addView(layoutHistory);

		LinearLayout layoutScore = new LinearLayout(ctx);

		// The card is 570 wide with a 64 left margin, and its 62-pixel bottom padding leaves room
		// below the last row of numbers.
		LayoutParams paramsLayoutScore = new LayoutParams(570 * screenWidth / 720, LayoutParams.WRAP_CONTENT);
		paramsLayoutScore.topMargin = 44 * screenWidth / 720;
		paramsLayoutScore.leftMargin = 64 * screenWidth / 720;
		layoutScore.setLayoutParams(paramsLayoutScore);
		layoutScore.setPadding(0, 0, 0, 62 * screenWidth / 720);
		Bitmap bmLayoutScore = CommonUtil.getBitmap(titleView, "/res/raw/battle_ranking_score.png");
		layoutScore.setBackgroundDrawable(new BitmapDrawable(bmLayoutScore));
		layoutScore.setOrientation(LinearLayout.VERTICAL);
		layoutScroll.addView(layoutScore);
		
		// Two vertical columns side by side: layoutScoreKey holds the labels and layoutScoreValue
		// holds the numbers. Rows line up because the key and value of each row share a text size
		// and a top margin, 123 for the first row and 20 for the others.
		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layoutScore.addView(layout);
		
		LinearLayout layoutScoreKey = new LinearLayout(ctx);
		layoutScoreKey.setOrientation(LinearLayout.VERTICAL);
		LinearLayout layoutScoreValue = new LinearLayout(ctx);
		layoutScoreValue.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams paramsTextScoreValue = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsTextScoreValue.leftMargin = 48 * screenWidth / 720;
		// The value column takes its 123 offset from its own layout params, while the first label
		// takes it from its text params; both must change together to keep the first row aligned.
		paramsTextScoreValue.topMargin = 123 * screenWidth / 720;
		layoutScoreValue.setLayoutParams(paramsTextScoreValue);
		
		layout.addView(layoutScoreKey);
		layout.addView(layoutScoreValue);

		textScore = new TextView(ctx);
		LinearLayout.LayoutParams paramsTextScore = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsTextScore.topMargin = 123 * screenWidth / 720;
		paramsTextScore.leftMargin = 63 * screenWidth / 720;
		textScore.setLayoutParams(paramsTextScore);
		layoutScoreKey.addView(textScore);
		textScore.setTextColor(0xFF000000);
		textScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * screenWidth / 720);
		textScore.setText("最高战绩");

		textScoreValue = new TextView(ctx);
		LinearLayout.LayoutParams paramsTextScoreValu = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textScoreValue.setLayoutParams(paramsTextScoreValu);
		textScoreValue.setTextColor(0xFF000000);
		textScoreValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * screenWidth / 720);
		layoutScoreValue.addView(textScoreValue);
		

		textWinCont = new TextView(ctx);
		LinearLayout.LayoutParams paramsTextWinCont = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsTextWinCont.topMargin = 20 * screenWidth / 720;
		paramsTextWinCont.leftMargin = 63 * screenWidth / 720;
		textWinCont.setLayoutParams(paramsTextWinCont);
		layoutScoreKey.addView(textWinCont);
		textWinCont.setTextColor(0xFF24A1EB);
		textWinCont.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * screenWidth / 720);
		textWinCont.setText("最高连胜");

		textWinContValue = new TextView(ctx);
		LinearLayout.LayoutParams paramsTextWinContValue = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textWinContValue.setLayoutParams(paramsTextWinContValue);
		// The margin is set after setLayoutParams, but on the same object, so it still applies
		// when the view is first laid out.
		paramsTextWinContValue.topMargin = 20 * screenWidth / 720;
		textWinContValue.setTextColor(0xFF000000);
		textWinContValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * screenWidth / 720);
		layoutScoreValue.addView(textWinContValue);
		
		
		textWinPercent = new TextView(ctx);
		LinearLayout.LayoutParams paramsWinPercent = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsWinPercent.topMargin = 20 * screenWidth / 720;
		paramsWinPercent.leftMargin = 63 * screenWidth / 720;
		textWinPercent.setLayoutParams(paramsWinPercent);
		layoutScoreKey.addView(textWinPercent);
		textWinPercent.setTextColor(0xFFE60012);
		textWinPercent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * screenWidth / 720);
		textWinPercent.setText("胜率");

		textWinPercentValue = new TextView(ctx);
		LinearLayout.LayoutParams paramsTextWinPercentValue = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsTextWinPercentValue.topMargin = 20 * screenWidth / 720;
		textWinPercentValue.setLayoutParams(paramsTextWinPercentValue);
		textWinPercentValue.setTextColor(0xFFE60012);
		textWinPercentValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * screenWidth / 720);
		layoutScoreValue.addView(textWinPercentValue);
		
		
		textRunPercent = new TextView(ctx);
		LinearLayout.LayoutParams paramsRunPercent = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsRunPercent.topMargin = 20 * screenWidth / 720;
		paramsRunPercent.leftMargin = 63 * screenWidth / 720;
		textRunPercent.setLayoutParams(paramsRunPercent);
		layoutScoreKey.addView(textRunPercent);
		textRunPercent.setTextColor(0xFF00E69E);
		textRunPercent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * screenWidth / 720);
		textRunPercent.setText("逃跑率");

		textRunPercentValue = new TextView(ctx);
		LinearLayout.LayoutParams paramsTextRunPercentValue = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsTextRunPercentValue.topMargin = 20 * screenWidth / 720;
		textRunPercentValue.setLayoutParams(paramsTextRunPercentValue);
		textRunPercentValue.setTextColor(0xFF00E69E);
		textRunPercentValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * screenWidth / 720);
		layoutScoreValue.addView(textRunPercentValue);
		
 
		// Icon row, in the order win, draw, loss, run. Icon centres line up with the text cells
		// below: the first icon is centred at 63 + 31 = 94 and the first text cell at 41 + 52.5 =
		// 93.5. The second icon is centred at 63 + 62 + 72 + 31 = 228 and the second cell at 41 +
		// 105 + 30 + 52.5 = 228.5.
		LinearLayout layoutBottomImage = new LinearLayout(ctx);

		LinearLayout.LayoutParams paramsLayoutImages = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsLayoutImages.topMargin = 20 * screenWidth / 720;
		paramsLayoutImages.leftMargin = 63 * screenWidth / 720;
		paramsLayoutImages.rightMargin = 39 * screenWidth / 720;
		layoutBottomImage.setLayoutParams(paramsLayoutImages);
		layoutBottomImage.setOrientation(LinearLayout.HORIZONTAL);
		layoutScore.addView(layoutBottomImage);

		ImageView imageWin = new ImageView(ctx);

		Bitmap bmWin = CommonUtil.getBitmap(titleView, "/res/raw/image_battle_ranking_win.png");
		imageWin.setBackgroundDrawable(new BitmapDrawable(bmWin));
		LayoutParams paramsImageWin = new LayoutParams(62 * screenWidth / 720, 55 * screenWidth / 720);
		imageWin.setLayoutParams(paramsImageWin);
		layoutBottomImage.addView(imageWin);

		ImageView imageDraw = new ImageView(ctx);

		Bitmap bmDraw = CommonUtil.getBitmap(titleView, "/res/raw/image_battle_ranking_draw.png");
		imageDraw.setBackgroundDrawable(new BitmapDrawable(bmDraw));
		LayoutParams paramsImageDraw = new LayoutParams(62 * screenWidth / 720, 55 * screenWidth / 720);
		paramsImageDraw.leftMargin = 72 * screenWidth / 720;
		imageDraw.setLayoutParams(paramsImageDraw);
		layoutBottomImage.addView(imageDraw);

		ImageView imageLoss = new ImageView(ctx);

		Bitmap bmLoss = CommonUtil.getBitmap(titleView, "/res/raw/image_battle_ranking_loss.png");
		imageLoss.setBackgroundDrawable(new BitmapDrawable(bmLoss));
		LayoutParams paramsImageLoss = new LayoutParams(62 * screenWidth / 720, 55 * screenWidth / 720);
		paramsImageLoss.leftMargin = 72 * screenWidth / 720;
		imageLoss.setLayoutParams(paramsImageLoss);
		layoutBottomImage.addView(imageLoss);

		ImageView imageRun = new ImageView(ctx);

		Bitmap bmRun = CommonUtil.getBitmap(titleView, "/res/raw/image_battle_ranking_run.png");
		imageRun.setBackgroundDrawable(new BitmapDrawable(bmRun));
		LayoutParams paramsImageRun = new LayoutParams(62 * screenWidth / 720, 55 * screenWidth / 720);
		paramsImageRun.leftMargin = 72 * screenWidth / 720;
		imageRun.setLayoutParams(paramsImageRun);
		layoutBottomImage.addView(imageRun);

		LinearLayout layoutBottomText = new LinearLayout(ctx);
		layoutBottomText.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams paramsLayoutText = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsLayoutText.topMargin = 10 * screenWidth / 720;
		paramsLayoutText.leftMargin = 41 * screenWidth / 720;
		paramsLayoutText.rightMargin = 17 * screenWidth / 720;
		layoutBottomText.setLayoutParams(paramsLayoutText);
		layoutScore.addView(layoutBottomText);

		// These four counters follow the icon order above, and each is 105 design pixels wide with
		// centred text so it sits under its icon.
		textWin = new TextView(ctx);
		LinearLayout.LayoutParams paramsTextWin = new LayoutParams(105 * screenWidth / 720, LayoutParams.WRAP_CONTENT);
		textWin.setLayoutParams(paramsTextWin);
		textWin.setGravity(Gravity.CENTER);
		textWin.setTextColor(0xFF000000);
		textWin.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * screenWidth / 720);
		layoutBottomText.addView(textWin);

		textDraw = new TextView(ctx);
		LinearLayout.LayoutParams paramsTextDraw = new LayoutParams(105 * screenWidth / 720, LayoutParams.WRAP_CONTENT);
		paramsTextDraw.leftMargin = 30 * screenWidth / 720;
		textDraw.setLayoutParams(paramsTextDraw);
		textDraw.setGravity(Gravity.CENTER);
		textDraw.setTextColor(0xFF000000);
		textDraw.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * screenWidth / 720);
		layoutBottomText.addView(textDraw);

		textLoss = new TextView(ctx);
		LinearLayout.LayoutParams paramsTextLoss = new LayoutParams(105 * screenWidth / 720, LayoutParams.WRAP_CONTENT);
		paramsTextLoss.leftMargin = 30 * screenWidth / 720;
		textLoss.setLayoutParams(paramsTextLoss);
		textLoss.setGravity(Gravity.CENTER);
		textLoss.setTextColor(0xFF000000);
		textLoss.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * screenWidth / 720);
		layoutBottomText.addView(textLoss);

		textRun = new TextView(ctx);
		LinearLayout.LayoutParams paramsTextRun = new LayoutParams(105 * screenWidth / 720, LayoutParams.WRAP_CONTENT);
		paramsTextRun.leftMargin = 30 * screenWidth / 720;
		textRun.setLayoutParams(paramsTextRun);
		textRun.setGravity(Gravity.CENTER);
		textRun.setTextColor(0xFF000000);
		textRun.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * screenWidth / 720);
		layoutBottomText.addView(textRun);

		// The request starts only after every value view exists, because the success path writes
		// to all of them.
		handleMyInfo(mContext);
	}

	/**
	 * Only delegates to the superclass; mIsViewAttached is not reset here, so a view that is
	 * detached and then attached again stays muted.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Builds the stats query from numeric parameter keys, using the app version code, the channel,
	 * the login token and mMatchInfo.gameid. The same callback handles both success and failure,
	 * and a retry calls this method again with the same Activity.
	 */
	private void handleMyInfo(Activity activity) {
		CommonHttp http = new CommonHttp(activity);

		CommonHttpUrlParams url_param = new CommonHttpUrlParams(); 
		url_param.setParams(-2, "0");
		url_param.setParams(0, "1");
		url_param.setParams(3001, "" + CommonUtil.getTelviTraVersionCode(activity));
		url_param.setParams(3000, "" + CommonUtil.getChannel(activity));
		url_param.setParams(1000, ConfigManager.getToken());
		url_param.setParams(1, "info");
		url_param.setParams(4000, "" + mMatchInfo.gameid);

		url_param.setParams(6005, "-1");
		url_param.setParams(5000, "-1");
		url_param.setParams(6006, "-1");
		url_param.setParams(6007, "-1");
		url_param.setParams(6002, "-1");

		// Only callbacks with UrlID 0 are acted on; any other id is ignored.
		http.handleGet(activity, url_param, null, new CommonHttp.CommonHttpCallBack() {

			@Override
			public void OnHttpData(int UrlID, CommonHttpUrlParams param, int status, byte[] data) {
				if (UrlID == 0) {
					// Success means status 0 with a non-null body. The body is decoded with the
					// platform default charset before parsing.
					if (status == 0 && data != null) {
						final String str = new String(data);
						// This is called on the callback's thread; handleGetUserInfo does its own
						// posting to mHandler for anything that touches views.
						handleGetUserInfo(str);
					}else{						
						// The error dialog is built through mHandler because it is view work.
						// Retry closes the dialog and sends a fresh request, with no limit on
						// attempts. Cancel ends the process.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								BattleDialog createDialogWindow = BattleFloatViewMgr.getInstance().createDialogWindow(0);
								createDialogWindow.setContextText("联网失败，请稍后再试");
								createDialogWindow.setOkText("重试");
								createDialogWindow.setCancelText("退出游戏");
								createDialogWindow.setKDialogListener(new BattleDialog.KDialogListener() {
									
									@Override
									public void onDialogOkClosed() {
										BattleFloatViewMgr.getInstance().removeDialogWindow();
										handleMyInfo(mContext);
									}
									
									@Override
									public void onDialogCancelClosed() {
										// Terminates the whole process, not just this panel.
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
		// The flag is cleared before unregistering so that runnables already queued on mHandler
		// skip their view updates from this point on.
		mIsViewAttached = false;
		getContext().unregisterReceiver(mReceiver);
		super.onDetachedFromWindow();
	}


	/**
	 * The rates default to "0.00%" and are replaced only when at least one game was played, so a
	 * player with no games never triggers a division by zero.
	 */
	private void handleGetUserInfo(String str) {
		if (str != null) {
			String str_win_percent="0.00%";
			String str_run_percent="0.00%";
			String str_data = new String(str);
			try {
				JSONObject json_data = new JSONObject(str_data);
				// getInt throws JSONException when a key is missing, and the catch below then
				// leaves every field unchanged. winstreak is read with optInt instead, so a
				// missing value shows as 0.
				int result = json_data.getInt("result");
				if (result == 0) {
					final int score = json_data.getInt("maxscore");
					final int wincont = json_data.optInt("winstreak");
					final int win = json_data.getInt("win");
					final int loss = json_data.getInt("loss");
					final int runaway = json_data.getInt("runaway");
					final int draw = json_data.getInt("draw");
					
					// Example: win 3, loss 1, runaway 0, draw 0 gives base 4, a win rate of
					// "75.00%" and a run rate of "0.00%". The pattern "##0.00" always prints two
					// decimals, so 1 win out of 3 games gives "33.33%".
					int base = win + loss + runaway + draw;
					if(base>0){
						DecimalFormat fnum = new DecimalFormat("##0.00");		
						str_win_percent = fnum.format(win * 100.0 / base) + "%";
						str_run_percent = fnum.format(runaway * 100.0 / base) + "%";
					}
					// The anonymous Runnable can only capture effectively final locals, so the
					// possibly reassigned rate strings are copied here.
					final String str_win_percent1 = str_win_percent;
					final String str_run_percent1 = str_run_percent;
					
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if(mIsViewAttached ){
								
								textScoreValue.setText("" + (score ));
								textWinContValue.setText("" + (wincont));
								textWinPercentValue.setText(str_win_percent1);
								textRunPercentValue.setText(str_run_percent1);
								textWin.setText("" + win);
								textDraw.setText("" + draw);
								textLoss.setText("" + loss);
								textRun.setText("" + runaway);
								// The history total is the same sum as base, computed again from
								// the captured counts.
								textHistoryValue.setText("" + (win + draw + loss  + runaway));
							}
						}

					});
				} else if (result == 5) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if(mIsViewAttached){
								CommonUtil.showTokenErrDialog();
							}
						}

					});
				}
			} catch (JSONException e) {
				// A malformed reply is only logged; the value fields keep whatever they showed
				// before.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only an INVISIBLE panel is made visible again; a GONE panel is left as it is.
	 */
	@Override
	public void onResume() {
		if(getVisibility()==View.INVISIBLE){
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		// Hides the panel only when it is VISIBLE, the counterpart of onResume.
		if(getVisibility()==View.VISIBLE){
			setVisibility(View.INVISIBLE);
		}		
	}

	/**
	 * Intentionally empty: the receiver is released in onDetachedFromWindow, not here.
	 */
	@Override
	public void onDestroy() { 
	}

	@Override
	public boolean onBackPressed() {
		// The back key closes the window the same way as the title's back button, and the method
		// then returns true.
		BattleFloatViewMgr.getInstance().removeMyScoreWindow(getContext());
		return true;
	}
	
}
