/*
 * Builds a vertical login form for a floating window: a title bar with back and confirm buttons, a
 * username field and a password field, each with a live validation tip. Text watchers on the two
 * fields set lockName and lockPsw, and handleLock folds them into lock, which the confirm button
 * checks before calling login. login base64-encodes the URL-encoded name and password plus four
 * device values into a query and runs LoginThread. The back button's dialog instead calls
 * initUserInfo, whose InitThread asks the server for a generated account. Both worker threads do
 * the HTTP GET off the UI thread, post UI work through mHandler, and store successful results in
 * ConfigManager.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitra.battle.BattleDialog.KDialogListener;
import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.GetAvatarThread;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BattleLoginView extends LinearLayout {

	/**
	 * Reference density for design sizes: mDenZoom is density / 2.0, so a 60 margin stays 60 px at
	 * density 2.0 and becomes 90 px at density 3.0.
	 */
	private static final float STAND_DENSITY = 2.0f;

	// 标题栏
	private BattleTitleView titleView;
	/**
	 * Normal and pressed images for the back button, handed to its OnTitleBtnTouchListener so it
	 * can swap them on touch.
	 */
	private Bitmap bmNormal;
	private Bitmap bmPressed;

	// 用户名EditText
	private EditText editName;
	private TextView textNameTip;

	// 密码EditText
	private EditText editPsw;
	private TextView textPswTip;

	// 用户头像
	private ImageView image;

	/**
	 * Starts true so the confirm button does nothing until both watchers have cleared lockName and
	 * lockPsw and handleLock has recomputed this flag.
	 */
	private boolean lock = true;
	private boolean lockName = true;
	private boolean lockPsw = true;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the view; the timer and worker threads post UI work to it.
	 */
	private Handler mHandler = new Handler();

	private String mUserName;
	private String mUserPsw;
	private String mUserToken;

	private String mPkgName;
	private Activity mActivity;

	public static final int ID_GIFT_USERICON = 103;
	public static final int ID_GIFT_USERNAME = 104;
	public static final int ID_GIFT_USERSCORE = 105;

	float mDensity;
	/**
	 * Scale from actual density to STAND_DENSITY, applied to margins and icon padding.
	 */
	float mDenZoom;
	/**
	 * Cleared in onDetachedFromWindow; posted runnables that show results or errors check it so
	 * they don't show toasts, dialogs or tips for a view that has left its window.
	 */
	private boolean mIsViewAttached = true;

	/**
	 * Sizes derive from width: the title bar and each input row are width*94/720 px tall, e.g. 94
	 * px for width 720 and 141 px for width 1080 (integer division).
	 */
	public BattleLoginView(Activity context, String pkgname, int width,
			int height, String userinfo) {
		super(context);
		mActivity = context;
		mPkgName = pkgname;

		mUserName = ConfigManager.getUserName();

		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();

		setOrientation(LinearLayout.VERTICAL);

		float denzoom = dm.density;
		mDensity = denzoom;
		mDenZoom = denzoom / STAND_DENSITY;

		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
				width, width * 94 / 720);
		titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleView = new BattleTitleView(context, width * 94 / 720);
		titleView.setId(10001);

		bmNormal = CommonUtil
				.getBitmap(this, "/res/raw/title_back_normal.png");
		bmPressed = CommonUtil.getBitmap(this,
				"/res/raw/title_back_pressed.png");

		// Back button: shows a dialog saying that going back creates a default account; on OK it
		// either shows a turn-on-network dialog or opens the waiting window, starts initUserInfo
		// and closes the dialog.
		titleView.setBackBg(new OnTitleBtnTouchListener(titleView.getLeftView(),
				bmNormal, bmPressed) {

			@Override
			void handleClick() {
				BattleDialog dialog = BattleFloatViewMgr.getInstance()
						.createDialogWindow();
				dialog.setContextText("返回后系统会生成一个默认的账号");
				dialog.setOkText("知道了");
				dialog.setKDialogListener(new KDialogListener() {

					@Override
					public void onDialogOkClosed() {
						if (!CommonUtil
								.isNetworkAvailable(BattleLoginView.this.mActivity)) {
							BattleDialog dialog = BattleFloatViewMgr
									.getInstance().createDialogWindow();
							dialog.setContextText("请开启网络后重试");
							dialog.setOkText("知道了");
							dialog.setKDialogListener(new KDialogListener() {

								@Override
								public void onDialogOkClosed() {
									BattleFloatViewMgr.getInstance()
											.removeDialogWindow(
													BattleLoginView.this.mActivity);
								}

								@Override
								public void onDialogCancelClosed() {

								}
							});
						} else {
							// InitThread also posts its own createWaitingWindow and later removes
							// it after the request.
							BattleFloatViewMgr.getInstance()
									.createWaitingWindow();
							BattleLoginView.this.initUserInfo();
							BattleFloatViewMgr.getInstance().removeDialogWindow(
									BattleLoginView.this.mActivity);
						}
					}

					@Override
					public void onDialogCancelClosed() {

					}
				});
			}
		});
		titleView.setCenterText("登录");

		Bitmap bmMeunNormal = CommonUtil.getBitmap(this,
				"/res/raw/btn_confirm_normal.png");
		Bitmap bmMeunPressed = CommonUtil.getBitmap(this,
				"/res/raw/btn_confirm_press.png");
		// Confirm button: ignored while lock is true; with input valid, it shows a network dialog
		// when offline, otherwise starts login.
		OnTitleBtnTouchListener listener = new OnTitleBtnTouchListener(
				titleView.getRightView(), bmMeunNormal, bmMeunPressed) {

			@Override
			void handleClick() {
				if (!lock) {
					if (!CommonUtil
							.isNetworkAvailable(BattleLoginView.this.mActivity)) {
						BattleDialog dialog = BattleFloatViewMgr.getInstance()
								.createDialogWindow();
						dialog.setContextText("请开启网络后重试");
						dialog.setOkText("知道了");
						dialog.setKDialogListener(new KDialogListener() {

							@Override
							public void onDialogOkClosed() {
								BattleFloatViewMgr.getInstance()
										.removeDialogWindow(
												BattleLoginView.this.mActivity);
							}

							@Override
							public void onDialogCancelClosed() {

							}
						});
					} else {
						login();
					}
				}
			}
		};
		titleView.setMeunBg(listener);

		this.addView(titleView, titleParam);

		// The nine-patch background stretches to the form's size.
		Drawable bg = CommonUtil.getNinePatchDrawable(BattleLoginView.this,
				"/res/raw/setting_bg.9.png");
		this.setBackgroundDrawable(bg);

		editName = new EditText(context);
		editName.setBackgroundDrawable(context.getResources().getDrawable(
				android.R.drawable.editbox_background_normal));
		editName.setTextColor(0xff30b5ee);
		editName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		editName.setSingleLine(true);
		editName.setHint("输入用户名");
		// 12 design pixels scaled by mDenZoom, e.g. 18 px at density 3.0.
		editName.setCompoundDrawablePadding((int) (12 * mDenZoom));
		int editHeight = width * 94 / 720;
		Bitmap tmp = CommonUtil.getBitmap(this, "/res/raw/icon_input_name.png");
		// Icons are scaled to a square of the row height so they match the field, e.g. 94x94 for
		// width 720.
		Bitmap namebmp = Bitmap.createScaledBitmap(tmp, editHeight, editHeight,
				false);
		Drawable nameDrawable = new BitmapDrawable(namebmp);
		editName.setCompoundDrawablesWithIntrinsicBounds(nameDrawable, null,
				null, null);
		LinearLayout.LayoutParams nameTxtParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, editHeight);
		nameTxtParam.topMargin = (int) (60 * mDenZoom);
		nameTxtParam.leftMargin = (int) (60 * mDenZoom);
		nameTxtParam.rightMargin = (int) (60 * mDenZoom);
		this.addView(editName, nameTxtParam);

		textNameTip = new TextView(context);
		textNameTip.setTextColor(0xff86888A);
		textNameTip.setText(" 用户名不能包含特殊符号和空格，长度为1~50");
		textNameTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		LinearLayout.LayoutParams nameTxtValParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		nameTxtValParam.leftMargin = (int) (60 * mDenZoom);
		this.addView(textNameTip, nameTxtValParam);

		editPsw = new EditText(context);
		editPsw.setBackgroundDrawable(context.getResources().getDrawable(
				android.R.drawable.editbox_background_normal));
		editPsw.setTextColor(0xff30b5ee);
		editPsw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		editPsw.setSingleLine(true);
		// Password variation makes the field mask the typed characters.
		editPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editPsw.setHint("输入密码");
		editPsw.setCompoundDrawablePadding((int) (12 * mDenZoom));
		tmp = CommonUtil.getBitmap(this, "/res/raw/icon_input_psw.png");
		Bitmap pswbmp = Bitmap.createScaledBitmap(tmp, editHeight,
				editHeight, false);
		Drawable pswDrawable = new BitmapDrawable(pswbmp);
		editPsw.setCompoundDrawablesWithIntrinsicBounds(pswDrawable, null,
				null, null);
		LinearLayout.LayoutParams pswTxtParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, editHeight);
		pswTxtParam.topMargin = (int) (30 * mDenZoom);
		pswTxtParam.leftMargin = (int) (60 * mDenZoom);
		pswTxtParam.rightMargin = (int) (60 * mDenZoom);
		this.addView(editPsw, pswTxtParam);

		textPswTip = new TextView(context);
		textPswTip.setTextColor(0xff86888A);
		textPswTip.setText(" 密码不能包含中文和空格，长度为6~16位");
		textPswTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		LinearLayout.LayoutParams pswTxtValParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pswTxtValParam.leftMargin = (int) (60 * mDenZoom);
		pswTxtValParam.rightMargin = (int) (60 * mDenZoom);
		this.addView(textPswTip, pswTxtValParam);

		// One-shot timer: after 500 ms it cancels itself, ending the timer thread, and posts
		// showSoftInput to mHandler so the call runs on the handler's thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) (BattleLoginView.this.mActivity
								.getSystemService(Context.INPUT_METHOD_SERVICE));
						inputManager.showSoftInput(editName, 0);
					}
				});
			}
		}, 500);

		// Checks run in order on the trimmed text: empty, inner space, CommonUtil.hasIllegalChar,
		// then length over 50; the first failure shows a red tip and sets lockName, otherwise the
		// grey default tip returns and lockName clears. Because of the trim, " ab " passes while
		// "a b" fails, and login also trims before sending.
		editName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().trim().length() == 0) {
					textNameTip.setText("用户名不能为空");
					textNameTip.setTextColor(Color.parseColor("#ffff0000"));
					lockName = true;
					handleLock();
				} else if (s.toString().trim().contains(" ")) {
					textNameTip.setText("用户名不能包含空格");
					textNameTip.setTextColor(Color.parseColor("#ffff0000"));
					lockName = true;
					handleLock();
				}  else if (CommonUtil.hasIllegalChar(s.toString()
						.trim())) {
					textNameTip.setText("用户名包含非法字符");
					textNameTip.setTextColor(Color.parseColor("#ffff0000"));
					lockName = true;
					handleLock();
				}  else if (s.toString().trim().length() > 50) {
					textNameTip.setText("用户名过长");
					textNameTip.setTextColor(Color.parseColor("#ffff0000"));
					lockName = true;
					handleLock();
				} else {
					textNameTip.setText("用户名不能包含特殊符号和空格，长度为1~50");
					textNameTip.setTextColor(0xff86888A);
					lockName = false;
					handleLock();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Set after the watcher is attached so a prefilled stored name runs through validation and
		// can clear lockName; a stored value of "null" is shown as an empty field.
		editName.setText(ConfigManager.getUserName().equals("null") ? ""
				: ConfigManager.getUserName());
		// Puts the cursor after the prefilled name.
		editName.setSelection(editName.getText().toString().length());

		// Checks run in order on the trimmed text: empty, inner space, shorter than 6, longer than
		// 16, then CommonUtil.isCN. E.g. "abc12" reports too short, a 17-character string reports
		// too long, and "abcdef" passes; a 3-character Chinese entry reports too short before the
		// character check is reached.
		editPsw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().trim().length() == 0) {
					textPswTip.setText("密码不能为空");
					textPswTip.setTextColor(Color.parseColor("#ffff0000"));
					lockPsw = true;
					handleLock();
				} else if (s.toString().trim().contains(" ")) {
					textPswTip.setText("密码不能包含空格");
					textPswTip.setTextColor(Color.parseColor("#ffff0000"));
					lockPsw = true;
					handleLock();
				}  else if (s.toString().trim().length() < 6) {
					textPswTip.setText("密码过短");
					textPswTip.setTextColor(Color.parseColor("#ffff0000"));
					lockPsw = true;
					handleLock();
				} else if (s.toString().trim().length() > 16) {
					textPswTip.setText("密码过长");
					textPswTip.setTextColor(Color.parseColor("#ffff0000"));
					lockPsw = true;
					handleLock();
				} else if (CommonUtil.isCN(s.toString().trim())) {
					textPswTip.setText("密码包含非法字符");
					textPswTip.setTextColor(Color.parseColor("#ffff0000"));
					lockPsw = true;
					handleLock();
				} else {
					// A valid password empties the tip, so the red color has no visible text to
					// apply to.
					textPswTip.setText("");
					textPswTip.setTextColor(Color.parseColor("#ffff0000"));
					lockPsw = false;
					handleLock();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Joins the values of getPhoneIMEI, getPhoneIMSI, getAndroidId and getSimNumber with '&',
	 * base64-encodes them with CommonUtil and sends them to the InitUser endpoint; no name or
	 * password is included.
	 */
	public void initUserInfo() {
		String deviceId = CommonUtil.getPhoneIMEI(this.mActivity);
		String subscriberId = CommonUtil.getPhoneIMSI(this.mActivity);
		String androidId = CommonUtil.getAndroidId(this.mActivity);
		String simNumber = CommonUtil.getSimNumber(this.mActivity);

		String content = deviceId + "&" + subscriberId + "&" + androidId + "&"
				+ simNumber;

		String base64 = CommonUtil.base64Encode(content);

		String url = "http://www.arenaplay.example/app/InitUser?ver=1&userdata="
				+ base64;
		CommonUtil.runHttpReqThread(new InitThread(url));
	}

	/**
	 * Requests a generated account; on result 0 it stores token, name and password, marks the
	 * client logged in, shows the user info window and starts avatar fetches.
	 */
	class InitThread extends Thread {

		private String url;
		private String userName;
		/**
		 * Fields rather than locals because the posted success runnable reads them after run has
		 * assigned them.
		 */
		private String userPsw;

		public InitThread(String url) {
			this.url = url;
			// Runs when the thread object is built, before the request, so a pending or failed
			// init leaves the client marked as logged out.
			ConfigManager.isLogin = false;
		}

		@Override
		public void run() {
			BattleLoginView.this.mHandler.post(new Runnable() {

				@Override
				public void run() {

					BattleFloatViewMgr.getInstance().createWaitingWindow();

				}
			});

			// A null result skips parsing, so only the waiting-window removals run and no message
			// is shown.
			String result = CommonUtil.handleGet(url, 1);

			// the response carries the token and password, so only its presence is logged
			ZLog.e("InitThread: " + (result == null ? "no response" : "response received"));

			BattleLoginView.this.mHandler.post(new Runnable() {

				@Override
				public void run() {
					BattleFloatViewMgr.getInstance().removeWaitingWindow(
							mActivity);
				}
			});
			BattleLoginView.this.mHandler.post(new Runnable() {

				@Override
				public void run() {

					BattleFloatViewMgr.getInstance().removeWaitingWindow(
							mActivity);

				}
			});

			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// getInt and getString throw JSONException when a key is missing, which leads
					// to the error toast below.
					int status = json.getInt("result");

					if (status == 0) {
						CommonUtil.pswCorrect(BattleLoginView.this.mActivity);

						final String token = json.getString("token");
						userName = URLDecoder.decode(json.getString("username"),
								"UTF-8");
						// userPsw takes password_tip, which is what the user info window displays;
						// the stored password is the URL-decoded "password" field instead.
						userPsw = json.getString("password_tip");
						final String userPswEncode = URLDecoder.decode(
								json.getString("password"), "UTF-8");

						ConfigManager.putToken(token);
						ConfigManager.putUserName(userName);
						ConfigManager.putUserPsw(userPswEncode);

						// Set only after token, name and password are stored.
						ConfigManager.isLogin = true;

						BattleLoginView.this.mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (mIsViewAttached) {
									BattleFloatViewMgr.getInstance()
											.createUserInfoWindow(mActivity,
													userName, userPsw);
								}

							}
						});
						// Reads back the token and name just stored; the last argument is 0 here
						// and 1 in the next call.
						CommonUtil.runHttpReqThread(new GetAvatarThread(
								BattleLoginView.this.mActivity, ConfigManager
										.getToken(), ConfigManager
										.getUserName(), 0));

						CommonUtil.runHttpReqThread(new GetAvatarThread(
								BattleLoginView.this.mActivity, ConfigManager
										.getToken(), ConfigManager
										.getUserName(), 1));
					} else {
						ConfigManager.isLogin = false;
					}
				} catch (JSONException e) {
					BattleLoginView.this.mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (mIsViewAttached) {
								Toast.makeText(BattleLoginView.this.mActivity, "联网出错了，请稍后重试",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (UnsupportedEncodingException e) {
				}

			}

			// Guarded final removal of the waiting window, run after the result has been handled.
			BattleLoginView.this.mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mIsViewAttached) {
						BattleFloatViewMgr.getInstance().removeWaitingWindow(
							mActivity);
					}				
				}
			});
		}
	}

	/**
	 * Builds the same LogIn query as login but from the name and password stored in ConfigManager;
	 * returns an empty string if UTF-8 encoding throws.
	 */
	public String getLoginUrl(Context context) {
		String url = "";

		String deviceId = CommonUtil.getPhoneIMEI(context);
		String subscriberId = CommonUtil.getPhoneIMSI(context);
		String androidId = CommonUtil.getAndroidId(context);
		String simNumber = CommonUtil.getSimNumber(context);

		try {
			// URL-encoding the name and password first keeps '&' inside them from being read as a
			// separator, e.g. "u&1" becomes "u%261"; the device values are joined unencoded.
			String content = URLEncoder.encode(ConfigManager.getUserName(),
					"UTF-8")
					+ "&"
					+ URLEncoder.encode(ConfigManager.getUserPsw(), "UTF-8")
					+ "&"
					+ deviceId
					+ "&"
					+ subscriberId
					+ "&"
					+ androidId
					+ "&" + simNumber;

			String base64 = CommonUtil.base64Encode(content);

			url = "http://www.arenaplay.example/app/LogIn?ver=1&userdata=" + base64;
		} catch (UnsupportedEncodingException e) {
		}

		return url;
	}

	/**
	 * Sends the trimmed field contents, not the stored credentials, in the same layout as
	 * getLoginUrl; nothing is sent if UTF-8 encoding throws.
	 */
	public void login() {

		String deviceId = CommonUtil.getPhoneIMEI(this.mActivity);
		String subscriberId = CommonUtil.getPhoneIMSI(this.mActivity);
		String androidId = CommonUtil.getAndroidId(this.mActivity);
		String simNumber = CommonUtil.getSimNumber(this.mActivity);

		try {
			String content = URLEncoder.encode(editName.getText().toString()
					.trim(), "UTF-8")
					+ "&"
					+ URLEncoder.encode(editPsw.getText().toString().trim(),
							"UTF-8")
					+ "&"
					+ deviceId
					+ "&"
					+ subscriberId
					+ "&"
					+ androidId
					+ "&" + simNumber;

			String base64 = CommonUtil.base64Encode(content);

			String url = "http://www.arenaplay.example/app/LogIn?ver=1&userdata="
					+ base64;

			CommonUtil.runHttpReqThread(new LoginThread(url));
		} catch (UnsupportedEncodingException e) {
		}

	}

	/**
	 * Handles the LogIn response: null means a network error dialog; result 0 stores credentials
	 * and closes the user info window; 4 passes the password tip to CommonUtil.pswError; 3 marks
	 * the name as unknown; any other code shows the expired-login dialog.
	 */
	class LoginThread extends Thread {

		private String url;

		public LoginThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			String result = CommonUtil.handleGet(url, 1);

			// The waiting window is removed before the result is inspected, so it closes on every
			// outcome, including a null result.
			BattleLoginView.this.mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mIsViewAttached) {
						BattleFloatViewMgr.getInstance().removeWaitingWindow(
							mActivity);
					}			
				}
			});

			if (result == null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mIsViewAttached) {
							BattleDialog dialog = BattleFloatViewMgr
									.getInstance().createDialogWindow();
							dialog.setContextText("联网出错了，请稍后重试");
							dialog.setOkText("知道了");
							dialog.setKDialogListener(new KDialogListener() {

								@Override
								public void onDialogOkClosed() {
									BattleFloatViewMgr.getInstance()
											.removeDialogWindow(
													BattleLoginView.this.mActivity);
								}

								@Override
								public void onDialogCancelClosed() {

								}
							});
						}
					}
				});
			} else {
				try {
					JSONObject json = new JSONObject(result);
					int status = json.getInt("result");

					if (status == 0) {

						// Runs on this worker thread, unlike pswError, which is posted to
						// mHandler.
						CommonUtil.pswCorrect(BattleLoginView.this.mActivity);

						final String userName = URLDecoder.decode(
								json.getString("username"), "UTF-8");
						final String userPsw = URLDecoder.decode(
								json.getString("password"), "UTF-8");
						final String token = json.getString("token");

						// Stores the server's decoded name and password, so later getLoginUrl
						// calls use the values returned here rather than those typed.
						ConfigManager.putUserName(userName);
						ConfigManager.putUserPsw(userPsw);
						ConfigManager.putToken(token);

						ConfigManager.isLogin = true;

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (mIsViewAttached) {
									Toast.makeText(BattleLoginView.this.mActivity, "登录成功",
											Toast.LENGTH_SHORT).show();
									BattleFloatViewMgr.getInstance().removeUserInfoWindow(
											BattleLoginView.this.mActivity);
								}
										
							}
						});

						// Started directly with start() using the local token and name rather than
						// through runHttpReqThread.
						new GetAvatarThread(BattleLoginView.this.mActivity,
								token, userName, 0).start();

						new GetAvatarThread(BattleLoginView.this.mActivity,
								token, userName, 1).start();
					} else if (status == 4) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (mIsViewAttached) {
									CommonUtil
											.pswError(BattleLoginView.this.mActivity, textPswTip);
								}						
							}
						});

					} else if (status == 3) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (mIsViewAttached) {
									textNameTip.setText("用户名不存在");
									textNameTip.setTextColor(Color
											.parseColor("#ffff0000"));
								}						
							}
						});
					} else {
						// Only result 5 clears isLogin; another non-zero code such as 2 keeps the
						// earlier flag but still shows the same dialog.
						if (status == 5) {
							ConfigManager.isLogin = false;
						}

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (mIsViewAttached) {
									BattleDialog dialog = BattleFloatViewMgr
											.getInstance().createDialogWindow();
									dialog.setContextText("上次登录已失效，请重新登录");
									dialog.setOkText("重新登录");
									dialog.setKDialogListener(new KDialogListener() {

										@Override
										public void onDialogOkClosed() {
											BattleFloatViewMgr.getInstance()
													.removeDialogWindow(
															BattleLoginView.this.mActivity);
										}

										@Override
										public void onDialogCancelClosed() {

										}
									});
								}						
							}
						});
					}
				} catch (JSONException e) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (mIsViewAttached) {
								Toast.makeText(BattleLoginView.this.mActivity, "联网出错了，请稍后重试",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
	}

	/**
	 * lock is true if either field is invalid; the confirm button then shows its pressed image as
	 * a disabled look, and the normal image once both fields pass. The bitmap is reloaded through
	 * CommonUtil.getBitmap on each call, which happens on every text change.
	 */
	public void handleLock() {
		if (lockName || lockPsw) {
			lock = true;
			titleView.setMeunImg(CommonUtil.getBitmap(titleView,
					"/res/raw/btn_confirm_press.png"));
		} else {
			lock = false;
			titleView.setMeunImg(CommonUtil.getBitmap(titleView,
					"/res/raw/btn_confirm_normal.png"));
		}
	}
	
	@Override  
	protected void onAttachedToWindow() {        
	    super.onAttachedToWindow();        
	}
	
	@Override  
	protected void onDetachedFromWindow() {   
	    // Cleared before super so any runnable still queued sees the view as gone.
	    mIsViewAttached = false;
	    super.onDetachedFromWindow(); 
	}
}
