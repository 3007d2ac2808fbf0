/*
 * Builds a vertical password-change form for a floating window: a title bar with back and submit
 * buttons, three password fields and two tip labels. Text watchers check each field after trimming
 * (not empty, no inner space, 6 to 16 characters, CommonUtil.isCN false), set a per-field lock
 * flag and call handleLock. handleLock enables submit only when all three pass and the new and
 * confirm entries match. Submitting calls setUserPsw, which shows a waiting window and runs
 * SetUserPswThread off the UI thread; its results return through mHandler, and each posted UI step
 * first checks mIsViewAttached, which onDetachedFromWindow clears.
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
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitra.battle.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BattleSetPswView extends LinearLayout {

	/**
	 * Reference density for sizes written in pixels; mDenZoom scales them to the device, so
	 * density 3 gives 1.5 and a 60 margin becomes 90 px.
	 */
	private static final float STAND_DENSITY = 2;

	float mDensity;
	/**
	 * Multiplier applied to every margin and padding below; truncated to int at each use.
	 */
	float mDenZoom;

	private BattleTitleView titleView;
	private EditText editOldPsw, editNewPsw, editConfirmPsw;
	private TextView textOldPswTip, textNewPswTip;
	private ImageView image;
	private Bitmap bmNormal;
	private Bitmap bmPressed;

	/**
	 * All flags start true, so submit stays disabled until every field's watcher has accepted
	 * input; lock is the combined gate that the submit handler reads.
	 */
	private boolean lock = true, lockOldPsw = true, lockNewPsw = true,
			lockConfirmPsw = true;

	private Activity mActivity;
	private String mPkgName;
	private String mUserName;
	private String mUserPsw;
	private String mUserToken;

	/**
	 * Created by the no-argument constructor on the thread that builds the view, so work posted
	 * from SetUserPswThread and the Timer runs on that thread's looper.
	 */
	private Handler mHandler = new Handler();

	public final static int ID_GIFT_USERICON = 103;
	public final static int ID_GIFT_USERNAME = 104;
	public final static int ID_GIFT_USERSCORE = 105;

	/**
	 * Cleared on detach; every runnable posted by the request thread tests it before creating or
	 * removing windows.
	 */
	private boolean mIsViewAttached = true;

	/**
	 * Title and field heights derive from width alone as width * 94 / 720, e.g. 720 gives 94 px
	 * and 1080 gives 141 px.
	 */
	public BattleSetPswView(Activity activity, String pkgname, int width,
			int height, String userinfo) {
		super(activity);

		mActivity = activity;
		mPkgName = pkgname;

		mUserName = ConfigManager.getUserName();

		DisplayMetrics dm = new DisplayMetrics();
		dm = activity.getApplicationContext().getResources()
				.getDisplayMetrics();

		this.setOrientation(LinearLayout.VERTICAL);
		mDensity = dm.density;
		// scale factor relative to the layout's reference density
		mDenZoom = mDensity / STAND_DENSITY;

		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
				width, width * 94 / 720);
		titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleView = new BattleTitleView(activity, width * 94 / 720);
		titleView.setId(10001);
		bmNormal = CommonUtil.getBitmap(this,
				"/res/raw/title_back_normal.png");
		bmPressed = CommonUtil.getBitmap(this,
				"/res/raw/title_back_pressed.png");
		// The back button closes the whole user info window through BattleFloatViewMgr.
		titleView.setBackBg(new OnTitleBtnTouchListener(titleView.getLeftView(),
				bmNormal, bmPressed) {
			void handleClick() {
				BattleFloatViewMgr.getInstance().removeUserInfoWindow(
						mActivity);
			}
		});
		titleView.setCenterText("修改密码");

		Bitmap bmMeunNormal = CommonUtil.getBitmap(this,
				"/res/raw/btn_modify_normal.png");
		Bitmap bmMeunPressed = CommonUtil.getBitmap(this,
				"/res/raw/btn_modify_press.png");
		// The submit handler does nothing while lock is true. Without a network it only shows a
		// dialog; otherwise it sends the old and new passwords, and the confirm field is used only
		// for validation.
		titleView.setMeunBg(new OnTitleBtnTouchListener(titleView.getRightView(),
				bmMeunNormal, bmMeunPressed) {
			void handleClick() {
				if (!lock) {
					boolean networkAvailable = CommonUtil
							.isNetworkAvailable(mActivity);
					if (!networkAvailable) {
						BattleDialog dialog = BattleFloatViewMgr.getInstance()
								.createDialogWindow();
						dialog.setContextText("请开启网络后重试");
						dialog.setOkText("重新登录");
						dialog.setKDialogListener(new BattleDialog.KDialogListener() {
							@Override
							public void onDialogOkClosed() {
								BattleFloatViewMgr.getInstance()
										.removeDialogWindow(mActivity);
							}

							@Override
							public void onDialogCancelClosed() {
							}
						});
					} else {
						try {
							// Values are trimmed, then URL-encoded as UTF-8 before setUserPsw
							// joins them with "&", so an "&" typed in a password travels as %26
							// rather than as a separator.
							setUserPsw(URLEncoder.encode(editOldPsw.getText()
									.toString().trim(), "UTF-8"), URLEncoder
									.encode(editNewPsw.getText().toString()
											.trim(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
						}
					}
				}
			}
		});
		this.addView(titleView, titleParam);

		Drawable bg = CommonUtil.getNinePatchDrawable(BattleSetPswView.this,
				"/res/raw/setting_bg.9.png");

		this.setBackgroundDrawable(bg);

		editOldPsw = new EditText(activity);
		editOldPsw.setBackgroundDrawable(activity.getResources().getDrawable(
				android.R.drawable.editbox_background_normal));
		editOldPsw
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		editOldPsw
				.setRawInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		editOldPsw.setTextColor(0xff30b5ee);
		editOldPsw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		editOldPsw.setSingleLine(true);
		editOldPsw.setHint("输入密码");
		editOldPsw.setCompoundDrawablePadding((int) (12 * mDenZoom));
		// Fields share the title bar height, and the lock icon is scaled to an editHeight square,
		// e.g. 94 x 94 for width 720.
		int editHeight = width * 94 / 720;

		Bitmap bm = CommonUtil.getBitmap(this, "/res/raw/icon_input_psw.png");
		// One scaled bitmap backs the icon drawables of all three fields; each field gets its own
		// BitmapDrawable wrapper.
		Bitmap namepsw = Bitmap.createScaledBitmap(bm, editHeight, editHeight,
				false);
		editOldPsw.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(
				namepsw), null, null, null);

		LinearLayout.LayoutParams nameTxtParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, editHeight
				);
		// At density 2 these margins are 60 px; at density 3 they become 90 px.
		nameTxtParam.topMargin = (int) (60 * mDenZoom);
		nameTxtParam.leftMargin = (int) (60 * mDenZoom);
		nameTxtParam.rightMargin = (int) (60 * mDenZoom);
		this.addView(editOldPsw, nameTxtParam);

		textOldPswTip = new TextView(activity);
		textOldPswTip.setTextColor(0xffff0000);
		textOldPswTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

		LinearLayout.LayoutParams nameTxtValParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		nameTxtValParam.leftMargin = (int) (60 * mDenZoom);
		this.addView(textOldPswTip, nameTxtValParam);

		editNewPsw = new EditText(activity);
		editNewPsw.setBackgroundDrawable(activity.getResources().getDrawable(
				android.R.drawable.editbox_background_normal));
		editNewPsw.setTextColor(0xff30b5ee);
		editNewPsw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		editNewPsw.setSingleLine(true);
		editNewPsw.setHint("输入新密码");
		editNewPsw.setCompoundDrawablePadding((int) (12 * mDenZoom));
		editNewPsw.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(
				namepsw), null, null, null);

		LinearLayout.LayoutParams pswTxtParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, editHeight
				);
		pswTxtParam.topMargin = (int) (30 * mDenZoom);
		pswTxtParam.leftMargin = (int) (60 * mDenZoom);
		pswTxtParam.rightMargin = (int) (60 * mDenZoom);
		this.addView(editNewPsw, pswTxtParam);

		editConfirmPsw = new EditText(activity);
		editConfirmPsw.setBackgroundDrawable(activity.getResources()
				.getDrawable(android.R.drawable.editbox_background_normal));
		editConfirmPsw.setTextColor(0xff30b5ee);
		editConfirmPsw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		editConfirmPsw.setSingleLine(true);
		editConfirmPsw.setHint("输入密码");
		editConfirmPsw.setCompoundDrawablePadding((int) (12 * mDenZoom));
		editConfirmPsw.setCompoundDrawablesWithIntrinsicBounds(
				new BitmapDrawable(namepsw), null, null, null);
		LinearLayout.LayoutParams confirmTxtParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, editHeight
				);
		confirmTxtParam.leftMargin = (int) (60 * mDenZoom);
		confirmTxtParam.rightMargin = (int) (60 * mDenZoom);
		// No top margin, so the confirm field sits directly under the new-password field.
		this.addView(editConfirmPsw, confirmTxtParam);

		textNewPswTip = new TextView(activity);
		textNewPswTip.setTextColor(0xff86888a);
		// Gray default guidance; both new-password watchers restore this text and color when the
		// two entries match.
		textNewPswTip.setText(" 密码不能包含中文和空格，长度为6~16位");
		textNewPswTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

		LinearLayout.LayoutParams pswTxtValParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pswTxtValParam.leftMargin = (int) (60 * mDenZoom);
		pswTxtValParam.rightMargin = (int) (60 * mDenZoom);
		this.addView(textNewPswTip, pswTxtValParam);

		// One-shot timer: after 500 ms it cancels itself and posts to mHandler, because
		// showSoftInput must run on the UI thread rather than the Timer's thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) mActivity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(editOldPsw, 0);
					}
				});
			}
		}, 500);

		// Checks run in a fixed order and the first failure sets the message, e.g. "ab c" reports
		// the space before its short length. Trimming means "  abcdef  " passes as six characters.
		editOldPsw.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().trim().length() == 0) {
					textOldPswTip.setText("密码不能为空");
					lockOldPsw = true;
					handleLock();
				} else if (s.toString().trim().contains(" ")) {
					textOldPswTip.setText("密码不能包含空格");
					lockOldPsw = true;
					handleLock();
				} else if (s.toString().trim().length() < 6) {
					textOldPswTip.setText("密码过短");
					lockOldPsw = true;
					handleLock();
				} else if (s.toString().trim().length() > 16) {
					textOldPswTip.setText("密码过长");
					lockOldPsw = true;
					handleLock();
				} else if (CommonUtil.isCN(s.toString().trim())) {
					textOldPswTip.setText("密码包含非法字符");
					lockOldPsw = true;
					handleLock();
				} else {
					// Clearing the tip hides any earlier error once the old password is
					// acceptable.
					textOldPswTip.setText("");
					lockOldPsw = false;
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

		// Shares textNewPswTip with the confirm watcher and paints it red on each error. On
		// success it compares with the confirm field and shows either a mismatch message or the
		// gray guidance.
		editNewPsw.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().trim().length() == 0) {
					textNewPswTip.setText("密码不能为空");
					textNewPswTip.setTextColor(Color.parseColor("#ffff0000"));
					lockNewPsw = true;
					handleLock();
				} else if (s.toString().trim().contains(" ")) {
					textNewPswTip.setText("密码不能包含空格");
					textNewPswTip.setTextColor(Color.parseColor("#ffff0000"));
					lockNewPsw = true;
					handleLock();
				} else if (s.toString().trim().length() < 6) {
					textNewPswTip.setText("密码过短");
					textNewPswTip.setTextColor(Color.parseColor("#ffff0000"));
					lockNewPsw = true;
					handleLock();
				} else if (s.toString().trim().length() > 16) {
					textNewPswTip.setText("密码过长");
					textNewPswTip.setTextColor(Color.parseColor("#ffff0000"));
					lockNewPsw = true;
					handleLock();
				} else if (CommonUtil.isCN(s.toString().trim())) {
					textNewPswTip.setText("密码包含非法字符");
					textNewPswTip.setTextColor(Color.parseColor("#ffff0000"));
					lockNewPsw = true;
					handleLock();
				} else {
					// The flag is cleared before the comparison; handleLock compares the two
					// fields itself, so a mismatch still keeps submit disabled.
					lockNewPsw = false;
					handleLock();
					if (editNewPsw.getText().toString().trim()
							.equals(editConfirmPsw.getText().toString().trim())) {
						textNewPswTip.setText("密码不能包含中文和空格，长度为6~16位");
						textNewPswTip.setTextColor(0xff86888a);
					} else {
						textNewPswTip.setText("两次输入的密码不一致");
						textNewPswTip.setTextColor(Color.parseColor("#ffff0000"));
					}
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

		// Same rules as the new-password watcher but sets lockConfirmPsw. Both write one label, so
		// an edit in either field replaces whatever message the other left there.
		editConfirmPsw.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().trim().length() == 0) {
					textNewPswTip.setText("密码不能为空");
					textNewPswTip.setTextColor(Color.parseColor("#ffff0000"));
					lockConfirmPsw = true;
					handleLock();
				} else if (s.toString().trim().contains(" ")) {
					textNewPswTip.setText("密码不能包含空格");
					textNewPswTip.setTextColor(Color.parseColor("#ffff0000"));
					lockConfirmPsw = true;
					handleLock();
				} else if (s.toString().trim().length() < 6) {
					textNewPswTip.setText("密码过短");
					textNewPswTip.setTextColor(Color.parseColor("#ffff0000"));
					lockConfirmPsw = true;
					handleLock();
				} else if (s.toString().trim().length() > 16) {
					textNewPswTip.setText("密码过长");
					textNewPswTip.setTextColor(Color.parseColor("#ffff0000"));
					lockConfirmPsw = true;
					handleLock();
				} else if (CommonUtil.isCN(s.toString().trim())) {
					textNewPswTip.setText("密码包含非法字符");
					textNewPswTip.setTextColor(Color.parseColor("#ffff0000"));
					lockConfirmPsw = true;
					handleLock();
				} else {
					lockConfirmPsw = false;
					handleLock();
					if (editNewPsw.getText().toString().trim()
							.equals(editConfirmPsw.getText().toString().trim())) {
						textNewPswTip.setText("密码不能包含中文和空格，长度为6~16位");
						textNewPswTip.setTextColor(0xff86888a);
					} else {
						textNewPswTip.setText("两次输入的密码不一致");
						textNewPswTip.setTextColor(Color.parseColor("#ffff0000"));
					}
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
	 * Combines the three flags with a trimmed equality check of new and confirm, e.g. valid old,
	 * "abcdef" and "abcdeg" gives lock true. The right title button shows the pressed image while
	 * locked and the normal image when submit is allowed.
	 */
	public void handleLock() {
		if (lockOldPsw || lockNewPsw || lockConfirmPsw
				|| !editNewPsw.getText().toString().trim()
						.equals(editConfirmPsw.getText().toString().trim())) {
			lock = true;
			titleView.setMeunImg(CommonUtil.getBitmap(titleView,
					"/res/raw/btn_modify_press.png"));
		} else {
			lock = false;
			titleView.setMeunImg(CommonUtil.getBitmap(titleView,
					"/res/raw/btn_modify_normal.png"));
		}
	}

	/**
	 * Expects both arguments already URL-encoded. Builds token&old&new from
	 * ConfigManager.getToken(), base64-encodes it with CommonUtil into the userdata query value,
	 * and opens the waiting window before the thread starts, since the thread is what closes it.
	 */
	public void setUserPsw(String userPsw, String newUserPsw) {
		String url = "https://www.gameportal.example/app/SetPassword?ver=1&userdata="
				+ CommonUtil
						.base64Encode(ConfigManager.getToken() + "&" + userPsw
								+ "&" + newUserPsw);
		BattleFloatViewMgr.getInstance().createWaitingWindow();
		CommonUtil.runHttpReqThread(new SetUserPswThread(url));
	}

	/**
	 * Performs the request on a worker thread and routes each outcome back to the UI through
	 * mHandler.
	 */
	class SetUserPswThread extends Thread {

		private String url;

		public SetUserPswThread(String url) {
			this.url = url;
		}

		public void run() {
			// A null result is handled below as a network failure rather than a server reply.
			String result = CommonUtil.handleGet(url, 1);
			// The waiting window is closed first on every path, before the response is parsed.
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
					JSONObject json = new JSONObject(result);
					// Codes handled: 0 saves the new credentials, 4 marks the old password wrong,
					// 5 ends the login, and any other value shows a generic error.
					int status = json.getInt("result");
					if (status == 0) {
						// Username and password come back URL-encoded and are decoded; the token
						// is stored as received. All three are written through ConfigManager on
						// this worker thread before the success toast is posted.
						String userName = URLDecoder.decode(json
								.getString("username"), "UTF-8");
						String userPsw = URLDecoder.decode(
								json.getString("password"), "UTF-8");
						String token = json.getString("token");
						CommonUtil.pswCorrect(mActivity);

						ConfigManager.putUserName(userName);
						ConfigManager.putUserPsw(userPsw);
						ConfigManager.putToken(token);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mIsViewAttached) {
									// Duration 0 equals Toast.LENGTH_SHORT; the user info window
									// closes right after the toast.
									Toast.makeText(mActivity, "修改成功", 0).show();
									BattleFloatViewMgr.getInstance()
											.removeUserInfoWindow(mActivity);
								}
							}
						});

					} else if (status == 4) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mIsViewAttached) {
									// CommonUtil.pswError receives the old-password tip label, so
									// the error shows beside the first field.
									CommonUtil.pswError(mActivity,
											textOldPswTip);
								}
							}
						});
					} else if (status == 5) {
						// The login flag is cleared at once on this thread, even when the view is
						// already detached and no dialog follows.
						ConfigManager.isLogin = false;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mIsViewAttached) {
									BattleDialog dialog = BattleFloatViewMgr
											.getInstance().createDialogWindow();
									dialog.setContextText("上次登录已失效，请重新登录");
									dialog.setOkText("重新登录");
									dialog
											.setKDialogListener(new BattleDialog.KDialogListener() {
												@Override
												public void onDialogOkClosed() {
													BattleFloatViewMgr
															.getInstance()
															.removeDialogWindow(
																	mActivity);
												}

												@Override
												public void onDialogCancelClosed() {
												}
											});
								}
							}
						});

					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mIsViewAttached) {
									BattleDialog dialog = BattleFloatViewMgr
											.getInstance().createDialogWindow();
									dialog.setContextText("修改密码出错，请重试");
									dialog.setOkText("知道了");
									dialog
											.setKDialogListener(new BattleDialog.KDialogListener() {
												@Override
												public void onDialogOkClosed() {
													BattleFloatViewMgr
															.getInstance()
															.removeDialogWindow(
																	mActivity);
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
					// Malformed JSON, a missing key or a non-integer result all fall back to the
					// same generic error dialog.
					postPswErrorDialog();
				} catch (UnsupportedEncodingException e) {
				}
			} else {
				// No response body at all: a network error dialog is shown instead of parsing.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mIsViewAttached) {
							BattleDialog dialog = BattleFloatViewMgr
									.getInstance().createDialogWindow();
							dialog.setContextText("联网出错了，请稍后重试");
							dialog.setOkText("知道了");
							dialog.setKDialogListener(new BattleDialog.KDialogListener() {
								@Override
								public void onDialogOkClosed() {
									BattleFloatViewMgr.getInstance()
											.removeDialogWindow(mActivity);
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

	/**
	 * Posts the generic change-failed dialog to the UI thread, skipping it once the view has been
	 * detached.
	 */
	private void postPswErrorDialog() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mIsViewAttached) {
					BattleDialog dialog = BattleFloatViewMgr.getInstance()
							.createDialogWindow();
					dialog.setContextText("修改密码出错，请重试");
					dialog.setOkText("知道了");
					dialog.setKDialogListener(new BattleDialog.KDialogListener() {
						@Override
						public void onDialogOkClosed() {
							BattleFloatViewMgr.getInstance()
									.removeDialogWindow(mActivity);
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
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Set before the superclass call; runnables still queued in mHandler read it and skip
		// their window work.
		mIsViewAttached = false;
		super.onDetachedFromWindow();
	}

}
