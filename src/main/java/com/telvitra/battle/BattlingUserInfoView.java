/*
 * Shows the profile panel before a battle, but first uses the incoming user info to decide whether
 * the panel is needed at all. The userinfo string is split as token|name|password. If that, or
 * ConfigManager, yields a usable name, the view starts a login request and returns without
 * building any child views. Otherwise it starts an init request and builds the title bar, avatar,
 * name and password rows, and a note. Both requests run on background threads through
 * CommonUtil.runHttpReqThread, save their results in ConfigManager, and post UI work back through
 * mHandler. A successful login replaces this window with the battle window. A successful init
 * fills in the text fields and starts an avatar download.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.GetAvatarThread;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BattlingUserInfoView extends BaseRelativeLayout {

	float mDensity;

	public static final int ID_GIFT_USERICON = 103;

	public static final int ID_GIFT_USERNAME = 104;

	public static final int ID_GIFT_USERSCORE = 105;

	private static final float STAND_DENSITY = 2.0f;

	private Activity mActivity;

	private Bitmap bmNormal;

	private Bitmap bmPressed;

	private BattleTitleView titleView;

	private TextView pswTxtVal;

	private TextView nameTxtVal;

	float mDenZoom;

	private BroadcastReceiver mReceiver;

	private ImageView usericonView;

	private String mUserName;

	private String mUserToken;

	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the view.
	 * Posted runnables run on that thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Cleared on detach. Most posted runnables check it before touching views or removing the
	 * waiting window.
	 */
	private boolean mIsViewAttached = true;

	private String mPkgName;

	private String mUserPsw;

	public BattlingUserInfoView(final Activity activity, String pkgname, int width, int height, String userinfo) {
		super(activity);
		mActivity = activity;
		
		mPkgName = pkgname;
		mUserName = ConfigManager.getUserName();
		ZLog.e("BattlingUserInfoView: userinfo " + (TextUtils.isEmpty(userinfo) ? "empty" : "set"));
		if (!TextUtils.isEmpty(userinfo)) {
			// Limit -1 keeps trailing empty fields, so "tok|name|" yields three elements with an
			// empty password. The string must contain at least two '|' separators, or reading
			// index 1 or 2 throws ArrayIndexOutOfBoundsException.
			String[] usrparams = userinfo.split("\\|", -1);
			mUserToken = usrparams[0];
			mUserName = usrparams[1];
			mUserPsw = usrparams[2];
		}
		// The literal text "null" counts as no name; Java string concatenation of a null name in
		// the token|name|password format produces it. The login branch returns at once, so
		// titleView, the text fields and mReceiver stay null in that case.
		if (TextUtils.isEmpty(mUserName) || mUserName.equals("null")) {
			initUserInfo();
		} else {
			login();
			return;
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		Context appContext = activity.getApplicationContext();
		mDensity = appContext.getResources().getDisplayMetrics().density;
		mDenZoom = mDensity / STAND_DENSITY;
		// Same 94:720 ratio as the other title bar: width 1080 gives a height of 141 px.
		LayoutParams lp1 = new LayoutParams(width, width * 94 / 720);
		lp1.addRule(ALIGN_PARENT_TOP);
		titleView = new BattleTitleView(activity, width * 94 / 720);
		titleView.setId(10001);
		bmNormal = CommonUtil.getBitmap(this, "/res/raw/title_back_normal.png");
		bmPressed = CommonUtil.getBitmap(this, "/res/raw/title_back_pressed.png");
		// The back click unregisters and nulls mReceiver so onDetachedFromWindow skips it. It then
		// reopens the battle window with a token|name|password string from ConfigManager, the same
		// format the constructor parses.
		titleView.setBackBg(new OnTitleBtnTouchListener(titleView.getLeftView(), bmNormal, bmPressed) {
			@Override
			void handleClick() {
				mActivity.unregisterReceiver(mReceiver);
				mReceiver = null;
				BattleFloatViewMgr.getInstance().removeUserInfoWindow(mActivity);
				BattleFloatViewMgr.getInstance().createBattleWindow(mActivity, mPkgName ,ConfigManager.getToken() + "|" + ConfigManager.getUserName() + "|" + ConfigManager.getUserPsw());
			}
		});
		titleView.setCenterText("个人信息");
		titleView.hideMeunBG();

		addView(titleView, lp1);

		Drawable bg1 = CommonUtil.getNinePatchDrawable(this, "/res/raw/setting_bg.9.png");
		setBackgroundDrawable(bg1);

		RelativeLayout layout1 = new RelativeLayout(activity);
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Content starts 60 scaled units below the title bar: 60 px at density 2.0, or 90 px at
		// density 3.0.
		lp2.topMargin = (int) (60 * mDenZoom);
		lp2.addRule(BELOW, 10001);

		// userIcon
		usericonView = new ImageView(activity);
		usericonView.setId(10002);
		Bitmap userBMP = CommonUtil.getBitmap(this, "/res/raw/icon_default_160.png");
		usericonView.setBackgroundDrawable(new BitmapDrawable(userBMP));
		LayoutParams lp_userIcon = new LayoutParams((int) (userBMP.getWidth() * mDenZoom), (int) (userBMP.getHeight() * mDenZoom));
		lp_userIcon.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout1.addView(usericonView, lp_userIcon);

		// 用户名
		LinearLayout layoutName = new LinearLayout(activity);
		layoutName.setId(10003);
		layoutName.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp_layoutName = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_layoutName.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_layoutName.topMargin = (int) (60 * mDenZoom);
		lp_layoutName.addRule(BELOW, 10002);

		TextView nameTxt = new TextView(activity);
		nameTxt.setTextColor(0xFF30B5EE);
		nameTxt.setText("用户名");
		nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		LinearLayout.LayoutParams lp_nameTxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutName.addView(nameTxt, lp_nameTxt);
		nameTxtVal = new TextView(activity);
		nameTxtVal.setTextColor(0xFF86888A);
		// InitThread's posted runnable overwrites this text after a successful init response, as
		// long as the view is still attached.
		nameTxtVal.setText("demo_user");
		nameTxtVal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		LinearLayout.LayoutParams lp_nameTxtVal = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_nameTxtVal.setMargins((int) (30 * mDenZoom), 0, 0, 0);
		layoutName.addView(nameTxtVal, lp_nameTxtVal);
		layout1.addView(layoutName, lp_layoutName);

		// 密码
		LinearLayout layoutpsw = new LinearLayout(activity);
		layoutpsw.setId(10004);
		layoutpsw.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp_layoutpsw = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_layoutpsw.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_layoutpsw.topMargin = (int) (10 * mDenZoom);
		lp_layoutpsw.addRule(BELOW, 10003);
		TextView pswTxt = new TextView(activity);
		pswTxt.setTextColor(0xFF30B5EE);
		pswTxt.setText("密    码");
		pswTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		LinearLayout.LayoutParams lp_pswTxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutpsw.addView(pswTxt, lp_pswTxt);
		pswTxtVal = new TextView(activity);
		pswTxtVal.setTextColor(0xFF86888A);
		pswTxtVal.setText("demo_user");
		pswTxtVal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		LinearLayout.LayoutParams lp_pswTxtVal = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_pswTxtVal.setMargins((int) (30 * mDenZoom), 0, 0, 0);
		layoutpsw.addView(pswTxtVal, lp_pswTxtVal);
		layout1.addView(layoutpsw, lp_layoutpsw);

		TextView sign = new TextView(activity);
		LayoutParams lp5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp5.addRule(CENTER_HORIZONTAL);
		lp5.addRule(CENTER_HORIZONTAL);
		lp5.topMargin = (int) (40 * mDenZoom);
		lp5.leftMargin = (int) (40 * mDenZoom);
		lp5.rightMargin = (int) (40 * mDenZoom);
		// Anchors the note below the password row (id 10004), which is itself below the name row
		// (id 10003).
		lp5.addRule(BELOW, 10004);
		sign.setTextColor(0xFF86888A);
		sign.setText("找乐为您生成了个人信息" + "\n" + "可在“菜单”-“我的信息”中修改");
		sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		layout1.addView(sign, lp5);

		addView(layout1, lp2);

		// Reloads the avatar file for the current ConfigManager user name when the avatar-ready
		// broadcast arrives.
		mReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				Bitmap bmAvatar = CommonUtil.getLoacalBitmap(CommonUtil.getAvatarDir(mActivity) + "/" + ConfigManager.getUserName()
						+ "_size_1", false);
				usericonView.setBackgroundDrawable(new BitmapDrawable(CommonUtil.toRoundCorner(bmAvatar, 25)));
			}
		};
		mActivity.registerReceiver(mReceiver, new IntentFilter("GET_AVATAR_SIZE_1_DONE_ACTION"));
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs on every attach, whichever branch the constructor took. Each request thread later
		// posts removeWaitingWindow, guarded by mIsViewAttached.
		BattleFloatViewMgr.getInstance().createWaitingWindow();
	}

	protected void onDetachedFromWindow() {
		mIsViewAttached = false;
		// mReceiver is null if the back click already unregistered it, or if the login branch
		// never created it.
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDetachedFromWindow();
	}

	public void initUserInfo() {
		String imei = CommonUtil.getPhoneIMEI(mActivity);
		String imsi = CommonUtil.getPhoneIMSI(mActivity);
		String androidId = CommonUtil.getAndroidId(mActivity);
		String simNumber = CommonUtil.getSimNumber(mActivity);

		// The four device identifiers are joined with '&' and Base64-encoded into the userdata
		// parameter. A null identifier is concatenated as the text "null".
		String initParam = CommonUtil.base64Encode(imei + "&" + imsi + "&" + androidId + "&" + simNumber);

		String url = "http://game-service.example/app/InitUser?ver=1&userdata=" + initParam;

		InitThread thread = new InitThread(url);
		CommonUtil.runHttpReqThread(thread);
	}

	/**
	 * Returns an empty string only if the UTF-8 encoding fails. UTF-8 is a charset every Java
	 * platform must support, so the catch does not run in practice.
	 */
	public String getLoginUrl(Context context) {
		String url = "";
		String imei = CommonUtil.getPhoneIMEI(context);
		String imsi = CommonUtil.getPhoneIMSI(context);
		String androidId = CommonUtil.getAndroidId(context);
		String simNumber = CommonUtil.getSimNumber(context);

		String loginParam;
		try {
			// Name and password are URL-encoded before joining, so an '&' inside them cannot split
			// the payload. For example, "a&b" becomes "a%26b".
			loginParam = CommonUtil.base64Encode(URLEncoder.encode(ConfigManager.getUserName(), "UTF-8") + "&"
					+ URLEncoder.encode(ConfigManager.getUserPsw(), "UTF-8") + "&" + imei + "&" + imsi + "&" + androidId + "&" + simNumber);
			url = "http://game-service.example/app/LogIn?ver=1&userdata=" + loginParam;
		} catch (UnsupportedEncodingException e) {
		}
		return url;
	}

	public void login() {
		LoginThread lt = new LoginThread(getLoginUrl(mActivity));
		CommonUtil.runHttpReqThread(lt);
	}

	public void handleFailed() {

	}

	/**
	 * Asks the server to generate an account. On result 0 it stores the token, decoded name and
	 * decoded password in ConfigManager and marks the user logged in. The panel then shows the
	 * name and the password_tip value, not the password itself.
	 */
	class InitThread extends Thread {
		private String url;

		private String userPsw;

		private String userName;

		public InitThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			String re = CommonUtil.handleGet(url, 1);
			ZLog.e("InitThread: " + (re != null ? "response received" : "no response"));
			if (re != null) {
				JSONObject json;
				try {
					json = new JSONObject(re);
					int ret = json.getInt("result");
					if (ret == 0) {
						CommonUtil.pswCorrect(mActivity);
						String token = json.getString("token");
						userName = URLDecoder.decode(json.getString("username"), "UTF-8");
						userPsw = json.getString("password_tip");// 密码提示标示
						String userPswEncode = URLDecoder.decode(json.getString("password"), "UTF-8");
						ConfigManager.putToken(token);
						ConfigManager.putUserName(userName);
						ConfigManager.putUserPsw(userPswEncode);
						ConfigManager.isLogin = true;
						// run() executes on a background thread, so the view updates are posted to
						// mHandler's thread.
						mHandler.post(new Runnable() {
							public void run() {
								if (mIsViewAttached) {
									pswTxtVal.setText(userPsw);
									nameTxtVal.setText(userName);
								}
							}
						});

						// Starts the avatar download with the new token and name, without waiting
						// for the posted UI update.
						CommonUtil.runHttpReqThread(new GetAvatarThread(mActivity, token, userName, 2));
					}
				} catch (JSONException e1) {
					handleFailed();
				} catch (UnsupportedEncodingException e) {
					handleFailed();
				}
			}
			// Runs after success, a non-zero result, a parse failure or a null response alike, so
			// the waiting window is removed in every outcome while the view is attached.
			mHandler.post(new Runnable() {
				public void run() {
					if (mIsViewAttached) {
						BattleFloatViewMgr.getInstance().removeWaitingWindow(mActivity);
					}
				}
			});
		}
	}

	/**
	 * Logs in with the name and password stored in ConfigManager. On result 0 it saves the
	 * returned credentials, then on mHandler's thread swaps this window for the battle window.
	 * This swap does not check mIsViewAttached.
	 */
	class LoginThread extends Thread {

		private String url;

		public LoginThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			String re = CommonUtil.handleGet(url, 1);
			if (re != null) {
				JSONObject json;
				try {
					json = new JSONObject(re);
					int ret;
					ret = json.getInt("result");
					if (ret == 0) {
						String userName = URLDecoder.decode(json.getString("username"), "UTF-8");
						String userPsw = URLDecoder.decode(json.getString("password"), "UTF-8");
						String token = json.getString("token");
						ConfigManager.putUserName(userName);
						ConfigManager.putUserPsw(userPsw);
						ConfigManager.putToken(token);
						ConfigManager.isLogin = true;
						mHandler.post(new Runnable() {
							public void run() {
								BattleFloatViewMgr.getInstance().removeUserInfoWindow(mActivity);
								// Passes the battle window the same token|name|password format the
								// constructor splits, built from the values the server just
								// returned.
								BattleFloatViewMgr.getInstance().createBattleWindow(mActivity, mPkgName, token + "|" + userName + "|" + userPsw);
							}
						});

						CommonUtil.runHttpReqThread(new GetAvatarThread(mActivity, token, userName, 2));
					} else {
						handleFailed();
					}
				} catch (JSONException e) {
					handleFailed();
				} catch (UnsupportedEncodingException e) {
					handleFailed();
				}
			} else {
				// fail
				handleFailed();
			}
			mHandler.post(new Runnable() {
				public void run() {
					if (mIsViewAttached) {
						BattleFloatViewMgr.getInstance().removeWaitingWindow(mActivity);
					}
				}
			});
		}
	}
}
