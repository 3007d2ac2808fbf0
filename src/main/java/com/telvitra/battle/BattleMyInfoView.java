/*
 * Builds the personal-info panel shown in a floating window: a title bar whose back button closes
 * the window, the user's avatar and name, and three setting rows, of which the logout row starts a
 * network request. Logout runs a GET on a worker thread started through CommonUtil. Each UI step
 * (closing the waiting window, a toast on success, an error dialog on failure) is posted back
 * through a Handler created when the view was built. The flag mIsViewAttached is cleared in
 * onDetachedFromWindow and checked inside each posted step, so nothing is shown for a panel that
 * is already off screen. Sizes are scaled either from the given width or from screen density.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitra.battle.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BattleMyInfoView extends LinearLayout{
	float mDensity;
	/**
	 * Ratio of the device density to STAND_DENSITY; density 3.0 gives 3.0 / 2 = 1.5, so views
	 * sized from bitmaps grow by half.
	 */
	float mDenZoom;
	private Bitmap bmNormal,bmPressed;
	/**
	 * 此处采用常规手机密度2.0为基准，所有控件尺寸和margin参照此基准适配。
	 */
	private static final float STAND_DENSITY = 2;
	public static final int ID_GIFT_USERICON=103;
	public static final int ID_GIFT_USERNAME=104;
	public static final int ID_GIFT_USERSCORE=105;
	private Activity mActivity;
	private String mPkgName;
	private String mUserName,mUserPsw;
	private ImageView usericonView;
	private BattleTitleView titleView;
	/**
	 * Created on the thread that builds the view, so runnables posted from LogoutThread run on
	 * that thread's looper, in the order they were posted.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Starts true and becomes false only on detach; every runnable posted by LogoutThread reads it
	 * before touching windows, toasts or dialogs.
	 */
	private boolean mIsViewAttached = true;

	public BattleMyInfoView(Activity act,String pkgname,int width,int height,
			String userinfo) {
		super(act);
		mActivity=act;
		mPkgName=pkgname;
		mUserName=ConfigManager.getUserName();
		mUserPsw=ConfigManager.getUserPsw();
		DisplayMetrics dm = new DisplayMetrics();
		mDensity = act.getApplicationContext().getResources()
				.getDisplayMetrics().density;
		mDenZoom = mDensity / STAND_DENSITY;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		// The title height is width*94/720 in integer math: width 1080 gives 141 px and width 720
		// gives exactly 94. The same /720 pattern scales every margin, padding and text size
		// below.
		RelativeLayout.LayoutParams pItem=new RelativeLayout.LayoutParams(width, width*94/720);
		pItem.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleView = new BattleTitleView(act, width*94/720);
		titleView.setId(10001);
		// 设置退出按钮的回调点击事件
		bmNormal = CommonUtil.getBitmap(this, "/res/raw/title_back_normal.png");
		bmPressed = CommonUtil
				.getBitmap(this, "/res/raw/title_back_pressed.png");
		// The listener receives the left icon plus the normal and pressed bitmaps; handleClick
		// closes this panel's window through the shared BattleFloatViewMgr.
		titleView.setBackBg(new OnTitleBtnTouchListener(
				titleView.getLeftView(), bmNormal, bmPressed) {
			@Override
			void handleClick() {
				BattleFloatViewMgr.getInstance().removeUserInfoWindow(
						mActivity);
			}
		});
		
		titleView.setCenterText("个人信息");
		titleView.hideMeunBG();
		

		addView(titleView,pItem);
		Drawable bg = CommonUtil.getNinePatchDrawable(this,
				"/res/raw/setting_bg.9.png");
		this.setBackgroundDrawable(bg);

		usericonView = new ImageView(act);
		usericonView.setId(10002);
		// The default avatar is kept unless the user is logged in and a cached avatar file loads;
		// a null from getLoacalBitmap leaves the default in place.
		Bitmap userBMP = CommonUtil.getBitmap(this,"/res/raw/icon_default_160.png");
		if (ConfigManager.isLogin) {
			// The cached file path is the avatar directory, a slash, the user name and the suffix
			// _size_1.
			String path=CommonUtil.getAvatarDir(mActivity)+"/"+ConfigManager.getUserName()+"_size_1";
			Bitmap temp=CommonUtil.getLoacalBitmap(path,true);
			if(temp!=null){
				userBMP=temp;
			}
		}
		usericonView.setBackgroundDrawable(new BitmapDrawable(CommonUtil
				.toRoundCorner(userBMP, 25)));
		// The icon size follows whichever bitmap was chosen, scaled by mDenZoom rather than by
		// width: a 160 px bitmap at density 3.0 gives 240 px.
		LayoutParams lpItem=new LayoutParams((int) (userBMP.getWidth() * mDenZoom),
				(int) (userBMP.getHeight() * mDenZoom));
		lpItem.topMargin=width*106/720;

		addView(usericonView, lpItem);

		TextView textUserName = new TextView(act);
		textUserName.setId(10003);
		LayoutParams lpTextName = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpTextName.topMargin=width*22/720;
		textUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX,width*30/720);
		textUserName.setText(mUserName);
		textUserName.setTextColor(0xff26a8e8);
		addView(textUserName, lpTextName);

		TextView usernameTxt = new TextView(act);
		usernameTxt.setPadding(width*30/720,
				width*15/720, 0, width*15/720);
		usernameTxt.setGravity(Gravity.CENTER_VERTICAL);
		usernameTxt.setBackgroundDrawable(CommonUtil.getNinePatchDrawable(this,
				"/res/raw/user_set_normal.9.png"));
		usernameTxt.setId(10004);
		usernameTxt.setTextColor(0xff86888a);
		usernameTxt.setText("   修改用户名");
		usernameTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,width*30/720);
		lpItem=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				width*80/720);
		lpItem.topMargin=width*50/720;
		lpItem.leftMargin=width*18/720;
		lpItem.rightMargin=width*18/720;
		addView(usernameTxt, lpItem);
		usernameTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		TextView pswTxt = new TextView(act);
		pswTxt.setPadding(width*30/720, width*15/720,
				0,  width*15/720);
		pswTxt.setBackgroundDrawable(CommonUtil.getNinePatchDrawable(this,
				"/res/raw/user_set_normal.9.png"));
		pswTxt.setId(10005);
		pswTxt.setGravity(Gravity.CENTER_VERTICAL);
		pswTxt.setTextColor(0xff86888a);
		pswTxt.setText("   修改密码");
		pswTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,width*30/720);
		lpItem=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				width*80/720);
		lpItem.topMargin=width*17/720;
		lpItem.leftMargin=width*18/720;
		lpItem.rightMargin=width*18/720;
		addView(pswTxt, lpItem);
		pswTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		TextView logoutTxt = new TextView(act);
		logoutTxt.setPadding(width*30/720, width*15/720,
				0,  width*15/720);
		logoutTxt.setGravity(Gravity.CENTER_VERTICAL);
		logoutTxt.setBackgroundDrawable(CommonUtil.getNinePatchDrawable(this,
				"/res/raw/user_set_normal.9.png"));
		logoutTxt.setTextColor(0xff86888a);
		logoutTxt.setText("   注销");
		logoutTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,width*30/720);
		lpItem=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				width*80/720);
		lpItem.topMargin=width*17/720;
		lpItem.leftMargin=width*18/720;
		lpItem.rightMargin=width*18/720;
		addView(logoutTxt, lpItem);
		logoutTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network is checked first. With a network but no login the tap does nothing;
				// without a network only a notice dialog appears, and its OK button closes it.
				if (CommonUtil.isNetworkAvailable(mActivity)) {
					if (ConfigManager.isLogin) {
						logout(true);
					}
				} else {
					BattleDialog dialog = BattleFloatViewMgr.getInstance().createDialogWindow(0);
					dialog.setContextText("联网后才能查看哦~");
					dialog.setOkText("知道了");
					dialog.setKDialogListener(new BattleDialog.KDialogListener() {
						@Override
						public void onDialogOkClosed() {
							BattleFloatViewMgr.getInstance().removeDialogWindow();
						}
						@Override
						public void onDialogCancelClosed() {
						}
					});
				}
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		// The flag is cleared before the superclass call, so any runnable still queued on mHandler
		// skips its UI work when it later runs.
		mIsViewAttached = false;
		super.onDetachedFromWindow();
	}

	/**
	 * 注销功能
	 * @param showToast 是否显示提示文字
	 */
	public void logout(boolean showToast) {
		String token = ConfigManager.getToken();
		// A null or empty token makes this a no-op: no waiting window, no request and no message.
		if (!TextUtils.isEmpty(token)) {
			String url = "http://www.gameserver.example/app/LogOut?token=" + token;
			// The waiting window opened here is closed only from LogoutThread, and only while the
			// view is still attached.
			BattleFloatViewMgr.getInstance().createWaitingWindow();
			CommonUtil.runHttpReqThread(new LogoutThread(url, showToast));
		}
	}

	/**
	 * Runs the logout request off the UI thread; the response must be JSON with an integer result
	 * field, where 0 means success.
	 */
	class LogoutThread extends Thread {
		private String url;
		private boolean showToast;

		public LogoutThread(String url, boolean showToast) {
			this.url = url;
			this.showToast = showToast;
		}

		@Override
		public void run() {
			// This is a blocking GET; a null result leads to the same retry dialog as a failed
			// logout.
			String result = CommonUtil.handleGet(url, 1);
			// Posted before any result handling, so the waiting window is removed ahead of the
			// toast or dialog queued later on the same handler.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mIsViewAttached) {
						BattleFloatViewMgr.getInstance().removeWaitingWindow(
								mActivity);
					}
				}
			});

			if (result != null) {
				try {
					int status = new JSONObject(result)
							.getInt("result");
					if (status == 0) {
						// The token is cleared on this worker thread even when the view is
						// detached or showToast is false; only the visible feedback depends on
						// those two values.
						ConfigManager.clearToken();
						if (showToast) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (mIsViewAttached) {
										Toast.makeText(mActivity, "注销成功", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					} else {// 注销失败
						// A non-zero result, a malformed response and a null response each produce
						// the same retry dialog, and only when showToast is true.
						if (showToast) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (mIsViewAttached) {
										BattleDialog dialog = BattleFloatViewMgr.getInstance().createDialogWindow(0);
										dialog.setContextText("注销出错，请重试");
										dialog.setOkText("知道了");
										dialog.setKDialogListener(new BattleDialog.KDialogListener() {
											@Override
											public void onDialogOkClosed() {
												BattleFloatViewMgr.getInstance().removeDialogWindow();
											}
											@Override
											public void onDialogCancelClosed() {
											}
										});
									}
								}
							});
						}
					}
				} catch (JSONException e) {
					// getInt throws JSONException when the body is not JSON or has no result
					// field, which leads here.
					if (showToast) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mIsViewAttached) {
									BattleDialog dialog = BattleFloatViewMgr.getInstance().createDialogWindow(0);
									dialog.setContextText("注销出错，请重试");
									dialog.setOkText("知道了");
									dialog.setKDialogListener(new BattleDialog.KDialogListener() {
										@Override
										public void onDialogOkClosed() {
											BattleFloatViewMgr.getInstance().removeDialogWindow();
										}
										@Override
										public void onDialogCancelClosed() {
										}
									});
								}
							}
						});
					}
				}
			} else {
				if (showToast) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mIsViewAttached) {
								BattleDialog dialog = BattleFloatViewMgr.getInstance().createDialogWindow(0);
								dialog.setContextText("注销出错，请重试");
								dialog.setOkText("知道了");
								dialog.setKDialogListener(new BattleDialog.KDialogListener() {
									@Override
									public void onDialogOkClosed() {
										BattleFloatViewMgr.getInstance().removeDialogWindow();
									}
									@Override
									public void onDialogCancelClosed() {
									}
								});
							}
						}
					});
				}
			}
		}
	}
}
