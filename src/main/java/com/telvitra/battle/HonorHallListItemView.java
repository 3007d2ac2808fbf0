/*
 * Builds one honor-hall row: a medal image with either a circular progress widget or a tappable
 * button over it, plus a description line below, all sized from the passed width. The owning
 * BattleHonorHallView fills the row through setMedalImage, setMedalDescText, setMedalProgress and
 * setGotMedal. Releasing the button opens a waiting window and calls handleGetMedal, which sends a
 * getmedal request. Its callback records the awarded medal in the hall view and posts visibility
 * changes and waiting-window removal to the shared Handler.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.util.CommonHttp;
import com.telvitra.battle.util.CommonHttpFuncParams;
import com.telvitra.battle.util.CommonHttpUrlParams;
import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.ConfigManager;
import com.telvitra.battle.util.HonorHallInfo;
import com.telvitra.battle.util.ZLog;
import com.telvitra.view.TasksCompletedView;

import org.json.JSONException;
import org.json.JSONObject;

public class HonorHallListItemView extends RelativeLayout {
	private ImageView imageMedal;
	private TextView textMedalDesc;
	private TasksCompletedView progressHonor;
	private RelativeLayout honorProLayout;
	private TextView textGetMedal;
	private Activity mActivity;
	private String mUserName;
	private Handler mHandler;
	private BattleHonorHallView mHallView;
	private HonorHallInfo mHallInfo;
	/**
	 * Used only by the public constructor so that it can call super(context) before building the
	 * children.
	 */
	private HonorHallListItemView(Context context) {
		super(context);
	}
	/**
	 * Every size is scaled as value * width / 720 with integer division; for example, width 1080
	 * gives the medal area 1080 * 355 / 720 = 532 px, since 532.5 is truncated.
	 */
	public HonorHallListItemView(BattleHonorHallView hallview,Activity context, int width, Handler handler,HonorHallInfo hallInfo) {
		this(context);
		mActivity = context;
		mHandler = handler;
		mHallInfo = hallInfo;
		mHallView = hallview;
		setGravity(Gravity.CENTER_VERTICAL);
		
		RelativeLayout honorLayout = new RelativeLayout(context);
		// This id is the anchor for textMedalDesc, whose BELOW rule refers to 20000, so the
		// description sits under the medal area.
		honorLayout.setId(20000);
		android.widget.RelativeLayout.LayoutParams lpLayoutRank = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, width * (355) / 720);
		lpLayoutRank.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		honorLayout.setLayoutParams(lpLayoutRank);
		addView(honorLayout);

		imageMedal = new ImageView(context);
		android.widget.RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
				width * (280) / 720, width * (355) / 720);
		lpImage.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageMedal.setLayoutParams(lpImage);
		honorLayout.addView(imageMedal);
		
		// Wraps the progress widget so that setGotMedal and setGotMedalDone can hide or show it as
		// one unit.
		honorProLayout = new RelativeLayout(context);
		android.widget.RelativeLayout.LayoutParams lphonorProLayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lphonorProLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		honorLayout.addView(honorProLayout,lphonorProLayout);
		
		progressHonor = new TasksCompletedView(context, width * (136) / 720, width * (136) / 720);
		android.widget.RelativeLayout.LayoutParams lpTextRank = new RelativeLayout.LayoutParams(
				width * (136) / 720, width * (136) / 720);
		lpTextRank.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressHonor.setLayoutParams(lpTextRank);
		honorProLayout.addView(progressHonor);


		// Both bitmaps are final so the touch listener can swap between them; the button's size is
		// this unpressed bitmap's own size scaled by width / 720.
		final Bitmap getMedalBmp = CommonUtil.getBitmap(this, "/res/raw/get_medal.png");
		final Bitmap getMedalBmpP = CommonUtil.getBitmap(this, "/res/raw/get_medal_p.png");
		textGetMedal = new TextView(context);

		android.widget.RelativeLayout.LayoutParams lptextGetMedal = new RelativeLayout.LayoutParams(
				getMedalBmp.getWidth() * width / 720,getMedalBmp.getHeight()* width / 720);
		lptextGetMedal.addRule(RelativeLayout.CENTER_IN_PARENT);
		textGetMedal.setBackgroundDrawable(new BitmapDrawable(getMedalBmp));
		textGetMedal.setLayoutParams(lptextGetMedal);
		textGetMedal.setGravity(Gravity.CENTER);
		textGetMedal.setTextSize(TypedValue.COMPLEX_UNIT_PX,40 * width / 720);
		textGetMedal.setTextColor(Color.WHITE);
		textGetMedal.setText("点亮");
		honorLayout.addView(textGetMedal);
	
		// The button starts hidden and becomes visible only through setGotMedal(true).
		textGetMedal.setVisibility(GONE);
		
		textGetMedal.setOnTouchListener(new OnTouchListener(){

			// Returning true consumes every event, so the UP event still reaches this listener.
			// DOWN shows the pressed image, and CANCEL or UP restores the normal one. Only UP
			// sends the request, so a cancelled gesture changes nothing else.
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN: 
					textGetMedal.setBackgroundDrawable(new BitmapDrawable(getMedalBmpP));
					break;
				case MotionEvent.ACTION_CANCEL:
					textGetMedal.setBackgroundDrawable(new BitmapDrawable(getMedalBmp));
					break;
				case MotionEvent.ACTION_UP:
					textGetMedal.setBackgroundDrawable(new BitmapDrawable(getMedalBmp));
					// The waiting window opened here is removed in each callback branch that
					// handles UrlID 0.
					BattleFloatViewMgr.getInstance().createWaitingWindow();
					handleGetMedal(mActivity,mHallInfo.medalid);
					break;
				}
				return true;
			}
			
		});
		
		textMedalDesc = new TextView(context);
		textMedalDesc.setId(1000);
		android.widget.RelativeLayout.LayoutParams lpMedalName = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpMedalName.addRule(RelativeLayout.BELOW, 20000);
		lpMedalName.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textMedalDesc.setLayoutParams(lpMedalName);
		textMedalDesc.setGravity(Gravity.CENTER);
		textMedalDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * width / 720);
		textMedalDesc.setTextColor(Color.BLACK);
		textMedalDesc.setText("累计赢100位好友");
		this.setPadding(0, 10 * width/720, 0, 0);
		addView(textMedalDesc);
		// This call replaces the padding set earlier: the top stays at 10 * width / 720, while the
		// bottom is a fixed 40 px that is not scaled by width.
		this.setPadding(0, 10 * width/720, 0, 40 );
		
	}
	
	// asks the server to award the medal, then shows it as obtained
	private void handleGetMedal(final Activity activity, final int medalid)
	{
		// The request carries the action name getmedal under key 1, the current match's gameid
		// under 4000, and this medal's id under 6005, along with the version code, channel and
		// token.
		CommonHttp http = new CommonHttp(activity);
		CommonHttpUrlParams url_param = new CommonHttpUrlParams();
		url_param.setParams(-2, "0");
		url_param.setParams(0, "3");
		url_param.setParams(3001,
				"" + CommonUtil.getTelviTraVersionCode(activity));
		url_param.setParams(3000, ""+ CommonUtil.getChannel(activity));
		url_param.setParams(1000,
				ConfigManager.getToken());
		url_param.setParams(1, "getmedal");
		url_param.setParams(4000, ""+BattleFloatViewMgr.mMatchInfo.gameid);
		url_param.setParams(6005, ""+medalid);
		url_param.setParams(5000, "-1");
		url_param.setParams(6006, "-1");
		url_param.setParams(6007, "-1");
		url_param.setParams(6002, "-1");
		url_param.setParams(6008, "1");
		url_param.setParams(1008, "-1");
		url_param.setParams(1001, "-1");
		CommonHttpFuncParams funcParams = new CommonHttpFuncParams();
		// CommonHttp's own loading display is off; the user sees the waiting window opened before
		// this call.
		funcParams.showLoading = false;
		http.handleGet(activity, url_param, funcParams,new CommonHttp.CommonHttpCallBack() {
					public void OnHttpData(int UrlID,
							CommonHttpUrlParams param, int status, byte[] data) {
						// Responses with any other UrlID are ignored.
						if (UrlID == 0) {
							if (status == 0 && data != null) {
								String str = new String(data);
								JSONObject json;
								
								try {
									json = new JSONObject(str);
									ZLog.e("handleStartBattle: " + json.toString());
									// A result of 0 leads to the award path. Any other result, a
									// JSON parse failure, a non-zero status or null data each show
									// the network error dialog and remove the waiting window.
									int result = json.getInt("result");
									if(result==0)
									{
										final String url = json.getString("pic");
										// This medalid from the response shadows the method
										// parameter, and it is the value recorded in the hall
										// view.
										final int medalid = json.getInt("medalid");
										// The medal picture is downloaded from the returned URL
										// before any UI change; all UI changes below go through
										// mHandler.post.
										byte[] response = CommonUtil.handleGet3(url, 1);
										if (response != null) {
											Bitmap bm = BitmapFactory.decodeByteArray(response, 0, response.length);
											if(bm != null) {
												mHallView.setMedalListGot(medalid,bm);
											} else {
												Bitmap bmp =  CommonUtil.getBitmap(HonorHallListItemView.this, "/res/raw/medal_default_done.png");
												mHallView.setMedalListGot(medalid,bmp);
											}
											// Once the medal is recorded, the row hides both
											// progress and button, and the waiting window is
											// removed.
											mHandler.post(new Runnable() {
												public void run() {
													setGotMedalDone();
													BattleFloatViewMgr.getInstance().removeWaitingWindow(mActivity);
												}
											});
										} else {
											// With no picture bytes the end state is the same, but
											// here the default image is loaded and recorded inside
											// the posted runnable.
											mHandler.post(new Runnable() {
												public void run() {
													BattleFloatViewMgr.getInstance().removeWaitingWindow(mActivity);
													setGotMedalDone();
													Bitmap bmp =  CommonUtil.getBitmap(HonorHallListItemView.this, "/res/raw/medal_default_done.png");
													mHallView.setMedalListGot(medalid,bmp);
												}
											});
										}
									} else {
										mHandler.post(new Runnable() {
											public void run() {
												CommonUtil.showNetworkErrorDlg();
												BattleFloatViewMgr.getInstance().removeWaitingWindow(mActivity);
											}
										});
									}
								} catch (JSONException e) {
									e.printStackTrace();
									mHandler.post(new Runnable() {
										public void run() {
											CommonUtil.showNetworkErrorDlg();
											BattleFloatViewMgr.getInstance().removeWaitingWindow(mActivity);
										}
									});
								}
							} else {
								mHandler.post(new Runnable() {
									public void run() {
										CommonUtil.showNetworkErrorDlg();
										BattleFloatViewMgr.getInstance().removeWaitingWindow(mActivity);
									}
								});
							}
						}
					}
		});
	}
	
	/**
	 * Forwards both values to TasksCompletedView, which is visible only while setGotMedal(false)
	 * is in effect.
	 */
	public void setMedalProgress(int progress,String txt)
	{
		progressHonor.setProgress(progress,txt);
	}
	
	public void setMedalDescText(String medlaname)
	{
		textMedalDesc.setText(medlaname);
	}
	
	public void setMedalImage(Bitmap bm) {
		imageMedal.setBackgroundDrawable(new BitmapDrawable(bm));
	}
	
	/**
	 * Leaves only the medal image and description visible.
	 */
	public void setGotMedalDone() {
		honorProLayout.setVisibility(GONE);
		textGetMedal.setVisibility(GONE);
	}
	
	/**
	 * Exactly one of the two overlays is visible afterwards: true shows the button and hides
	 * progress, and false does the reverse.
	 */
	public void setGotMedal(boolean cangot) {
		if(cangot) {
			honorProLayout.setVisibility(GONE);
			textGetMedal.setVisibility(VISIBLE);
		}else {
			honorProLayout.setVisibility(VISIBLE);
			textGetMedal.setVisibility(GONE);
		}
	}
}
