/*
 * Builds one row of a daily-task list in code: a coin icon, a coin amount, a task description
 * above a progress bar with a percentage label, and a get-coins button. Every size is scaled from
 * the width passed in, as if the row were laid out on a 720-pixel-wide design. The owner fills the
 * row through the setters and setGetCoinsStatus. When the button is enabled and released,
 * handleGetCoins sends a getcoins GET through CommonHttp. It then passes the server's result, or
 * -1 on any failure, to the registered GetCoinsCallBack together with the task id.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.util.CommonHttp;
import com.telvitra.battle.util.CommonHttpUrlParams;
import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.ConfigManager;
import com.telvitra.battle.util.ZLog;

import org.json.JSONObject;

public class TasksListItemView extends LinearLayout {
	private Activity mActivity;
	private Handler mHandler;
	private ImageView imageName;
	private TextView textCoins;
	private TextView textTaskDese;
	private ProgressBar taskProgress;
	private TextView textProgress;
	private TextView textHandle;
	/**
	 * Receives the outcome of each get-coins request; while it is null, responses are still parsed
	 * but nobody is told.
	 */
	private GetCoinsCallBack mGetCoinsCallBack = null;
	/**
	 * Read when the button is released rather than when the listener is attached, so the latest
	 * setTaskId value is the one sent.
	 */
	private int taskid;
	public void setGetCoinsCallBack(GetCoinsCallBack voteCallBack)
	{
		mGetCoinsCallBack = voteCallBack;
	}
	/**
	 * Only reached through the public constructor, because a row needs the width to size itself.
	 */
	private TasksListItemView(Context context) {
		super(context);
	}

	public TasksListItemView(Activity context, int width, Handler handler) {
		this(context);
		mActivity = context;
		mHandler = handler;
		setGravity(Gravity.CENTER_VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Each size below is width * n / 720 with integer division; for width 1080 the icon is
		// 88*1080/720 = 132 px square and its left margin is 39 px.
		imageName = new ImageView(context);
		ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
				(width * 88) / 720, (width * 88) / 720);
		LinearLayout.LayoutParams lpImageName = (LinearLayout.LayoutParams) lp;
		lpImageName.leftMargin = (width * 26) / 720;
		imageName.setLayoutParams(lpImageName);
		Bitmap bm = CommonUtil.getBitmap(this, "/res/raw/lebi4.png");
		imageName.setBackgroundDrawable(new BitmapDrawable(bm));
		addView(imageName);
		textCoins = new TextView(context);
		lp = new LinearLayout.LayoutParams((width * 130) / 720,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lpName = (LinearLayout.LayoutParams) lp;
		lpName.leftMargin = (width * 10) / 720;
		textCoins.setLayoutParams(lpName);
		textCoins.setGravity(Gravity.LEFT);
		// Text sizes are in raw pixels, so they scale with the row width and not with the user's
		// font-size setting.
		textCoins.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 40) / 720);
		textCoins.setTextColor(0xffe76106);
		textCoins.setSingleLine();
		textCoins.setEllipsize(TextUtils.TruncateAt.END);
		addView(textCoins);
		// The middle column stacks the description above the progress area and centers both
		// vertically in the row.
		LinearLayout layoutTaskinfo = new LinearLayout(context);
		layoutTaskinfo.setOrientation(LinearLayout.VERTICAL);
		layoutTaskinfo.setGravity(Gravity.CENTER_VERTICAL);
		lp = new LinearLayout.LayoutParams((width * 232) / 720,
				ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams lpLayoutName = (LinearLayout.LayoutParams) lp;
		lpLayoutName.leftMargin = (width * 10) / 720;
		layoutTaskinfo.setLayoutParams(lpLayoutName);
		addView(layoutTaskinfo);
		textTaskDese = new TextView(context);
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lpScore = (LinearLayout.LayoutParams) lp;
		textTaskDese.setLayoutParams(lpScore);
		textTaskDese.setGravity(Gravity.CENTER);
		textTaskDese.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 36) / 720);
		textTaskDese.setTextColor(0xff000000);
		layoutTaskinfo.addView(textTaskDese);
		Bitmap bgBmp = CommonUtil.getBitmap(this,
				"/res/raw/battle_new_progress_bg.png");
		RelativeLayout progressLayout = new RelativeLayout(context);
		// The progress area is as tall as the background image scaled the same way, so a 30 px
		// tall image becomes 45 px at width 1080.
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(bgBmp.getHeight() * width) / 720);
		LinearLayout.LayoutParams lpprogressLayout = (LinearLayout.LayoutParams) lp;
		lpprogressLayout.topMargin = (width * 10) / 720;
		layoutTaskinfo.addView(progressLayout, lpprogressLayout);
		// Task progress bar
		taskProgress = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		RelativeLayout.LayoutParams lpuserExpProgress = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		progressLayout.addView(taskProgress, lpuserExpProgress);
		Drawable progressBGDraw = new BitmapDrawable(CommonUtil.getBitmap(this,
				"/res/raw/battle_progress_fg.png"));
		// The ClipDrawable shows only the left part of the foreground image, in proportion to
		// progress; with the default maximum of 100, progress 40 shows the left 40%.
		ClipDrawable progressDraw = new ClipDrawable(progressBGDraw,
				Gravity.LEFT, ClipDrawable.HORIZONTAL);
		taskProgress.setBackgroundDrawable(new BitmapDrawable(bgBmp));
		taskProgress.setProgressDrawable(progressDraw);
		// Added to the same RelativeLayout after the bar, so the centered percentage text is drawn
		// on top of it.
		textProgress = new TextView(context);
		textProgress.getPaint().setFakeBoldText(true);
		RelativeLayout.LayoutParams lptextProgress = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		textProgress.setLayoutParams(lptextProgress);
		textProgress.setGravity(Gravity.CENTER);
		textProgress.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 18) / 720);
		textProgress.setTextColor(0xff000000);
		progressLayout.addView(textProgress);
		
		// Get-coins button.
		Bitmap getCoinBmp = CommonUtil.getBitmap(this, "/res/raw/start_page_getgift.png");
		textHandle = new TextView(context);
		// The button takes the image's own size scaled by width/720; its picture and touch
		// handling are replaced later by setGetCoinsStatus.
		lp = new LinearLayout.LayoutParams(
				(getCoinBmp.getWidth() * width) / 720,
				(getCoinBmp.getHeight() * width) / 720);
		textHandle.setBackgroundDrawable(new BitmapDrawable(getCoinBmp));
		LinearLayout.LayoutParams lptextHandle = (LinearLayout.LayoutParams)lp;
		lptextHandle.leftMargin = (width * 25) / 720;
		textHandle.setLayoutParams(lptextHandle);
		textHandle.setGravity(Gravity.CENTER);
		addView(textHandle);
	}
	
	public void setTaskId(int id)
	{
		taskid = id;
	}

	public void setCoins(String coins) {
		textCoins.setText(coins);
	}

	public void setTaskDesc(String desc) {
		textTaskDese.setText(desc);
	}

	/**
	 * Moves the bar only; the percentage label keeps whatever text it had.
	 */
	public void setTaskProgress(int progress) {
		taskProgress.setProgress(progress);
	}
	/**
	 * votestatus picks the button state: 0 is greyed out with no touch handling, 1 is pressable,
	 * and 2 shows the finished image. Any other value leaves the button as it was. The bar always
	 * takes percent, but the label only changes when percent is above 0, so a later call with 0
	 * keeps the previous label.
	 */
	public void setGetCoinsStatus(int votestatus, int percent)
	{
		taskProgress.setProgress(percent);	
		if(percent > 0){
			textProgress.setText(new StringBuilder(String.valueOf(percent)).append("%").toString());
		}
		if (votestatus == 0) {
			Bitmap getCoinsBmpdisable = CommonUtil.getBitmap(this, "/res/raw/start_page_getgift_diable.png");
			textHandle.setBackgroundDrawable(new BitmapDrawable(getCoinsBmpdisable));
			textHandle.setOnTouchListener(null);
		} else if (votestatus == 1) {
			final Bitmap getCoinsBmpP = CommonUtil.getBitmap(this,
					"/res/raw/start_page_getgift_p.png");
			final Bitmap getCoinsBmp = CommonUtil.getBitmap(this,
					"/res/raw/start_page_getgift.png");
			textHandle
					.setBackgroundDrawable(new BitmapDrawable(getCoinsBmp));
			// Returning true consumes the whole gesture so ACTION_UP is delivered. Down swaps in
			// the pressed image and cancel restores the normal one. Up restores it and requests
			// the coins, wherever the finger is lifted.
			textHandle.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						textHandle
								.setBackgroundDrawable(new BitmapDrawable(
										getCoinsBmpP));
						break;

					case MotionEvent.ACTION_CANCEL:
						textHandle
								.setBackgroundDrawable(new BitmapDrawable(
										getCoinsBmp));
						break;

					case MotionEvent.ACTION_UP:
						textHandle
								.setBackgroundDrawable(new BitmapDrawable(
										getCoinsBmp));
						handleGetCoins(mActivity,taskid);
						break;
					}
					return true;
				}
			});
		} else if (votestatus == 2) {
			Bitmap finishBmp = CommonUtil.getBitmap(this,
					"/res/raw/daytask_finish.png");
			textHandle.setBackgroundDrawable(new BitmapDrawable(finishBmp));
			textHandle.setOnTouchListener(null);
		}
	}
	/**
	 * Builds the request from the app version, channel, stored token and the current match's game
	 * id and battle type, so BattleFloatViewMgr.mMatchInfo must be set first. Key -2 is read by
	 * CommonHttp as the URL id; here it is 0, which the UrlID check in the callback relies on.
	 */
	private void handleGetCoins(Activity activity, final int id) {
		CommonHttp http = new CommonHttp(activity);
		CommonHttpUrlParams url_param = new CommonHttpUrlParams();
		url_param.setParams(-2, "0");
		url_param.setParams(0, "3");
		url_param.setParams(3001, ""+CommonUtil.getTelviTraVersionCode(activity));
		url_param.setParams(3000,
				"" + CommonUtil.getChannel(activity));
		url_param.setParams(1000,
				ConfigManager.getToken());
		url_param.setParams(1, "getcoins");
		url_param.setParams(4000, ""
				+ BattleFloatViewMgr.mMatchInfo.gameid);
		url_param.setParams(6005, "" + id);
		url_param.setParams(5000, "-1");
		url_param.setParams(6006, "-1");
		url_param.setParams(6007, "-1");
		url_param.setParams(6002, "-1");
		url_param.setParams(6008, "0");
		url_param.setParams(1001, "-1");
		url_param.setParams(1008, ""+BattleFloatViewMgr.mMatchInfo.battletype);
		// No function params are passed, so CommonHttp's defaults apply: one attempt, a 10-second
		// timeout and the waiting window shown.
		http.handleGet(activity, url_param, null,
				new CommonHttp.CommonHttpCallBack() {
					@Override
					public void OnHttpData(int UrlID, CommonHttpUrlParams param,
							int status, byte[] data) {
						// This runs on CommonHttp's request or timer thread, not the UI thread, so
						// an onGetCoinsFinish that touches views has to post to the main thread.
						if (UrlID == 0) {
							// Status is 0 only when bytes arrived; -1 (no body) and -2 (timeout)
							// both go to the else branch and report -1.
							if (status == 0 && data != null) {
								String text = new String(data);
								try {
									JSONObject json = new JSONObject(text);
									ZLog.e(json.toString());
									// A body that is not JSON or lacks an integer result field
									// throws, and the catch below reports -1.
									int result = json.getInt("result");
									if(mGetCoinsCallBack != null)
									{
										mGetCoinsCallBack.onGetCoinsFinish(result,id);
									}
								} catch (Exception e) {
									e.printStackTrace();
									if(mGetCoinsCallBack != null)
									{
										mGetCoinsCallBack.onGetCoinsFinish(-1,id);
									}
								}
							} else {
								if(mGetCoinsCallBack != null)
								{
									mGetCoinsCallBack.onGetCoinsFinish(-1,id);
								}
							}
						}
					}
				});
	}
	/**
	 * Implemented by the list owner; result is the server's result field or -1, and taskid is the
	 * row's id at the moment of release.
	 */
	public interface GetCoinsCallBack
	{
		public void onGetCoinsFinish(int result,int taskid);
	}
}
