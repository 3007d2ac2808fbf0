/*
 * Builds a vertical panel for changing the account's user name: a title bar with back and submit
 * buttons, then a name field and a password field, each followed by a tip line. Text watchers on
 * both fields check the input on every change and set one flag per field, and handleLock combines
 * the two flags into the lock that gates the submit button and swaps its image. Submitting calls
 * setUserName, which packs the stored token, the password and the name into a request URL and runs
 * SetUserNameThread off the UI thread. That thread does the HTTP request, saves the returned name,
 * password and token to ConfigManager on success, and posts each UI change back through mHandler,
 * skipping it once the view is detached.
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

import com.telvitra.battle.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BattleSetUserNameView extends LinearLayout {

    public static final int ID_GIFT_USERICON = 103;
    public static final int ID_GIFT_USERNAME = 104;
    public static final int ID_GIFT_USERSCORE = 105;

    /**
     * Baseline density for the pixel sizes in this view: margins are written for density 2.0 and
     * scaled by mDenZoom for other screens.
     */
    private static final float STAND_DENSITY = 2.0f;

    private EditText editName;
    private TextView textNameTip;
    private EditText editPsw;
    private TextView textPswTip;
    private ImageView image;

    /**
     * Submit gate, true unless both lockName and lockPsw are false; only handleLock writes it. All
     * three flags start locked, so submitting does nothing until both watchers have passed their
     * field.
     */
    private boolean lock = true;
    private boolean lockName = true;
    private boolean lockPsw = true;

    private Activity mActivity;

    /**
     * Created with no Looper argument, so it posts to the thread that built the view, which is
     * where the worker thread's UI updates must run.
     */
    private Handler mHandler = new Handler();

    private String mPkgName;
    private String mUserName;
    private String mUserPsw;
    private String mUserToken;
    float mDensity;
    float mDenZoom;
    private BattleTitleView titleView;

    private Bitmap bmNormal;
    private Bitmap bmPressed;

    /**
     * Cleared in onDetachedFromWindow; every runnable the worker posts checks it first, so a reply
     * that arrives after the window is closed touches no views or dialogs.
     */
    private boolean mIsViewAttached = true;

    /**
     * Only ctx, pkgname and width shape the view. width sets the title and field heights, while
     * margins come from the screen density.
     */
    public BattleSetUserNameView(Activity ctx, String pkgname, int width,
                                 int height, String userinfo) {
        super(ctx);
        mActivity = ctx;
        mPkgName = pkgname;

        mUserName = ConfigManager.getUserName();

        DisplayMetrics dm = new DisplayMetrics();
        dm = ctx.getApplicationContext().getResources().getDisplayMetrics();

        setOrientation(VERTICAL);

        mDensity = dm.density;
        // Scale factor against the 2.0 baseline, e.g. density 3.0 gives 1.5, so the 60-unit
        // margins below become 90 px and the 12-unit icon padding 18 px.
        mDenZoom = mDensity / STAND_DENSITY;
        RelativeLayout.LayoutParams titleParam;

        // Title height is a fixed ratio of the given width, e.g. width 720 gives 94 px and width
        // 1080 gives 1080*94/720 = 141 px. Integer division truncates.
        titleParam = new RelativeLayout.LayoutParams(width,
                width * 94 / 720);
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleView = new BattleTitleView(ctx, width * 94 / 720);
        titleView.setId(10001);

        bmNormal = CommonUtil.getBitmap(this, "/res/raw/title_back_normal.png");
        bmPressed = CommonUtil.getBitmap(this, "/res/raw/title_back_pressed.png");

        // Back button closes the whole user-info window through the shared window manager rather
        // than just this view.
        titleView.setBackBg(new OnTitleBtnTouchListener(titleView.getLeftView(), bmNormal, bmPressed) {

            @Override
            void handleClick() {
                BattleFloatViewMgr.getInstance().removeUserInfoWindow(mActivity);
            }
        });

        titleView.setCenterText("\u4fee\u6539\u7528\u6237\u540d");

        Bitmap bmMeunNormal = CommonUtil.getBitmap(this, "/res/raw/btn_modify_normal.png");
        Bitmap bmMeunPressed = CommonUtil.getBitmap(this, "/res/raw/btn_modify_press.png");
        titleView.setMeunBg(new OnTitleBtnTouchListener(titleView.getRightView(), bmMeunNormal, bmMeunPressed) {

            @Override
            void handleClick() {
                // While locked the click is ignored entirely. When unlocked, the network check
                // runs before any request so an offline user gets a dialog instead of a failed
                // request.
                if (!lock) {
                    // 错误提示
                    if (!CommonUtil.isNetworkAvailable(mActivity)) {
                        BattleDialog dialog = BattleFloatViewMgr.getInstance()
                                .createDialogWindow();
                        dialog.setContextText("\u8bf7\u5f00\u542f\u7f51\u7edc\u540e\u91cd\u8bd5");
                        dialog.setOkText("\u77e5\u9053\u4e86");
                        dialog.setKDialogListener(new BattleDialog.KDialogListener() {

                            @Override
                            public void onDialogOkClosed() {
                                BattleFloatViewMgr.getInstance().removeDialogWindow(mActivity);
                            }

                            @Override
                            public void onDialogCancelClosed() {
                            }
                        });
                    } else {
                        // The values are trimmed here just as the watchers trim them before
                        // validating, so the text sent is the same text that passed validation.
                        setUserName(editName.getText().toString().trim(), editPsw
                                .getText().toString().trim());
                    }
                }
            }
        });
        addView(titleView, titleParam);

        // 背景
        Drawable bg = CommonUtil.getNinePatchDrawable(this,
                "/res/raw/setting_bg.9.png");
        this.setBackgroundDrawable(bg);

        // 用户名
        editName = new EditText(ctx);
        editName.setBackgroundDrawable(ctx.getResources().getDrawable(
                android.R.drawable.editbox_background_normal));
        editName.setTextColor(0xFF30B5EE);
        editName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editName.setSingleLine(true);
        editName.setHint("\u8f93\u5165\u7528\u6237\u540d");
        editName.setCompoundDrawablePadding((int) (12 * mDenZoom));

        int editHeight = width * 94 / 720;
        Bitmap namebmp = CommonUtil.getBitmap(this,
                "/res/raw/icon_input_name.png");
        // The field icon is scaled to a square as tall as the field, e.g. 94x94 for width 720, so
        // it fills the left edge of the edit box.
        namebmp = Bitmap.createScaledBitmap(namebmp, editHeight, editHeight,
                false);
        editName.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(
                namebmp), null, null, null);

        LayoutParams nameTxtParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                editHeight);
        // Margins in baseline units times mDenZoom, truncated to int.
        nameTxtParam.topMargin = (int) (60 * mDenZoom);
        nameTxtParam.leftMargin = (int) (60 * mDenZoom);
        nameTxtParam.rightMargin = (int) (60 * mDenZoom);
        addView(editName, nameTxtParam);

        // 用户名提示
        textNameTip = new TextView(ctx);
        textNameTip.setTextColor(0xFF86888A);
        textNameTip.setText(" \u7528\u6237\u540d\u4e0d\u80fd\u5305\u542b\u7279\u6b8a\u7b26\u53f7\u548c\u7a7a\u683c\uff0c\u957f\u5ea6\u4e3a1~50");
        textNameTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        LayoutParams nameTxtValParam = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        nameTxtValParam.leftMargin = (int) (60 * mDenZoom);
        addView(textNameTip, nameTxtValParam);

        // 密码
        editPsw = new EditText(ctx);
        editPsw.setBackgroundDrawable(ctx.getResources().getDrawable(
                android.R.drawable.editbox_background_normal));
        editPsw.setTextColor(0xFF30B5EE);
        editPsw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editPsw.setSingleLine(true);
        editPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editPsw.setHint("\u8f93\u5165\u5bc6\u7801");
        editPsw.setCompoundDrawablePadding((int) (12 * mDenZoom));

        Bitmap pswbmp = CommonUtil.getBitmap(this,
                "/res/raw/icon_input_psw.png");
        pswbmp = Bitmap
                .createScaledBitmap(pswbmp, editHeight, editHeight, false);
        editPsw.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(
                pswbmp), null, null, null);

        LayoutParams pswTxtParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                editHeight);
        pswTxtParam.topMargin = (int) (30 * mDenZoom);
        pswTxtParam.leftMargin = (int) (60 * mDenZoom);
        pswTxtParam.rightMargin = (int) (60 * mDenZoom);
        addView(editPsw, pswTxtParam);

        // 密码提示
        textPswTip = new TextView(ctx);
        textPswTip.setTextColor(0xFF86888A);
        textPswTip.setText(" \u5bc6\u7801\u4e0d\u80fd\u5305\u542b\u4e2d\u6587\u548c\u7a7a\u683c\uff0c\u957f\u5ea6\u4e3a6~16\u4f4d");
        textPswTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        LayoutParams pswTxtValParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        pswTxtValParam.leftMargin = (int) (60 * mDenZoom);
        pswTxtValParam.rightMargin = (int) (60 * mDenZoom);
        addView(textPswTip, pswTxtValParam);

        // Opens the soft keyboard for the name field after a 500 ms delay rather than at once,
        // giving the view time to be laid out and focused first.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs only once, so cancelling the timer from inside it ends the timer's
                // background thread.
                timer.cancel();
                // Timer tasks run on the timer's own thread, so the keyboard call is handed to
                // mHandler to run on the UI thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) mActivity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(editName, 0);
                    }
                });
            }
        }, 500);

        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Checks run in this order and the first failure wins, each setting a red tip and
                // locking the name. For example "   " trims to empty and hits the first branch,
                // "ab cd" hits the space branch, and a 51-character name with no illegal
                // characters reaches the length branch.
                if (s.toString().trim().length() == 0) {
                    textNameTip.setText("\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a");
                    textNameTip.setTextColor(Color.parseColor("#ffff0000"));
                    lockName = true;
                    handleLock();
                }
                else if (s.toString().trim().contains(" ")) {
                    textNameTip.setText("\u7528\u6237\u540d\u4e0d\u80fd\u5305\u542b\u7a7a\u683c");
                    textNameTip.setTextColor(Color.parseColor("#ffff0000"));
                    lockName = true;
                    handleLock();
                }
                else if (CommonUtil.hasIllegalChar(s.toString().trim())) {
                    textNameTip.setText("\u7528\u6237\u540d\u5305\u542b\u975e\u6cd5\u5b57\u7b26");
                    textNameTip.setTextColor(Color.parseColor("#ffff0000"));
                    lockName = true;
                    handleLock();
                }
                else if (s.toString().trim().length() > 50) {
                    textNameTip.setText("\u7528\u6237\u540d\u8fc7\u957f");
                    textNameTip.setTextColor(Color.parseColor("#ffff0000"));
                    lockName = true;
                    handleLock();
                }
                else {
                    textNameTip.setText("\u7528\u6237\u540d\u4e0d\u80fd\u5305\u542b\u7279\u6b8a\u7b26\u53f7\u548c\u7a7a\u683c\uff0c\u957f\u5ea6\u4e3a1~50");
                    textNameTip.setTextColor(0xFF86888A);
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
        // The listener is added before this setText, so the stored name is validated at once and
        // lockName reflects it. A stored value equal to the string "null" is shown as an empty
        // field, which then fails the empty check.
        editName.setText(ConfigManager.getUserName().equals("null") ? "" : ConfigManager
                .getUserName());
        // Puts the cursor after the prefilled text so typing appends to it.
        editName.setSelection(editName.getText().toString().length());

        // Same first-failure-wins scheme for the password. editPsw is never prefilled, so lockPsw
        // stays true and submit stays locked until the user types a valid password.
        editPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().trim().length() == 0) {
                    textPswTip.setText("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                    textPswTip.setTextColor(Color.parseColor("#ffff0000"));
                    lockPsw = true;
                    handleLock();
                } else if (s.toString().trim().contains(" ")) {
                    textPswTip.setText("\u5bc6\u7801\u4e0d\u80fd\u5305\u542b\u7a7a\u683c");
                    lockPsw = true;
                    handleLock();
                }
                else if (s.toString().trim().length() < 6) {
                    textPswTip.setText("\u5bc6\u7801\u8fc7\u77ed");
                    textPswTip.setTextColor(Color.parseColor("#ffff0000"));
                    lockPsw = true;
                    handleLock();
                } else if (s.toString().trim().length() > 16) {
                    textPswTip.setText("\u5bc6\u7801\u8fc7\u957f");
                    textPswTip.setTextColor(Color.parseColor("#ffff0000"));
                    lockPsw = true;
                    handleLock();
                } else if (CommonUtil.isCN(s.toString().trim())) {
                    textPswTip.setText("\u5bc6\u7801\u5305\u542b\u975e\u6cd5\u5b57\u7b26");
                    textPswTip.setTextColor(Color.parseColor("#ffff0000"));
                    lockPsw = true;
                    handleLock();
                } else {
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

    @Override
    protected void onDetachedFromWindow() {
        // Must be cleared before the super call so that runnables already queued on mHandler see
        // the view as detached.
        mIsViewAttached = false;
        super.onDetachedFromWindow();
    }

    /**
     * Called after every watcher decision, so lock and the submit image always match the latest
     * state of both fields. The normal image means ready and the pressed image means locked.
     */
    public void handleLock() {
        if (lockName == false && lockPsw == false) {
            lock = false;
            titleView.setMeunImg(CommonUtil.getBitmap(titleView,
                    "/res/raw/btn_modify_normal.png"));
        } else {
            lock = true;
            titleView.setMeunImg(CommonUtil.getBitmap(titleView,
                    "/res/raw/btn_modify_press.png"));
        }
    }

    /**
     * Runs on the UI thread. It only builds the URL and starts the request; the result is handled
     * in SetUserNameThread.
     */
    public void setUserName(String userName, String userPsw) {
        String baseUrl = "http://www.gamehub.example/app/SetUserName?ver=1&userdata=";
        String data;
        try {
            // Payload is token, password and name joined by '&'. Each value is URL-encoded first,
            // so an '&' typed in a value becomes %26 and cannot be read as a separator; for
            // example token T, password "p&ss1234", name "abc" gives "T&p%26ss1234&abc".
            data = new StringBuilder().append(ConfigManager.getToken()).append("&")
                    .append(URLEncoder.encode(userPsw, "UTF-8")).append("&")
                    .append(URLEncoder.encode(userName, "UTF-8")).toString();

            // The joined payload is passed through CommonUtil.base64Encode before it is appended
            // to the userdata query parameter.
            String endurl = CommonUtil.base64Encode(data);
            String getTokenUrl = baseUrl + endurl;
            // The waiting window opens before the worker starts. The worker removes it once the
            // request returns, whatever the outcome.
            BattleFloatViewMgr.getInstance().createWaitingWindow();
            CommonUtil.runHttpReqThread(new SetUserNameThread(getTokenUrl));
        } catch (UnsupportedEncodingException e) {
        }

    }

    /**
     * Worker that performs the request and reads the JSON reply. Network and parsing happen on
     * this thread; every view or dialog change is posted to mHandler.
     */
    class SetUserNameThread extends Thread {
        private String userName;
        private String url;

        public SetUserNameThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // Blocks this worker thread until the request finishes. A null result is treated as a
            // network failure in the final else.
            String resstr = CommonUtil.handleGet(url, 1);
            // The waiting window is removed as soon as the response is in, before parsing, so it
            // closes on every path. This step does not check mIsViewAttached.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    BattleFloatViewMgr.getInstance().removeWaitingWindow(
                            mActivity);
                }
            });
            if (resstr != null) {
                JSONObject json;
                try {
                    json = new JSONObject(resstr);
                    // The result code selects the outcome: 0 success, 3 shown on the name tip, 4
                    // shown on the password tip, 5 logs the user out, and any other value shows a
                    // generic error dialog.
                    int result = json.getInt("result");
                    if (result == 0) {
                        // On success, the decoded name, decoded password and raw token from the
                        // reply are written to ConfigManager on this worker thread. That happens
                        // even if the view is already detached; only the toast and window close
                        // below depend on it.
                        CommonUtil.pswCorrect(mActivity);
                        userName = URLDecoder.decode(json.getString("username"),
                                "UTF-8");
                        String userPsw = URLDecoder.decode(
                                json.getString("password"), "UTF-8");
                        String token = json.getString("token");
                        ConfigManager.putUserName(userName);
                        ConfigManager.putUserPsw(userPsw);
                        ConfigManager.putToken(token);

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsViewAttached) {
                                    Toast.makeText(mActivity, "\u4fee\u6539\u6210\u529f",
                                            Toast.LENGTH_SHORT).show();
                                    BattleFloatViewMgr.getInstance()
                                            .removeUserInfoWindow(mActivity);
                                }
                            }
                        });
                    } else if (result == 3) {
                        // The server's rejection for code 3 is shown as red text on the name tip.
                        // Unlike the local checks, this does not change lockName, so the user can
                        // resubmit.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsViewAttached) {
                                    textNameTip.setText("\u7528\u6237\u540d\u5df2\u5b58\u5728");
                                    textNameTip.setTextColor(Color.parseColor("#ffff0000"));
                                }
                            }
                        });
                    } else if (result == 4) {
                        // 密码错误
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsViewAttached) {
                                    // Password feedback for code 4 is delegated to
                                    // CommonUtil.pswError, which receives the password tip view to
                                    // update.
                                    CommonUtil.pswError(mActivity, textPswTip);
                                }
                            }
                        });
                    } else if (result == 5) {
                        // token 过期
                        ConfigManager.isLogin = false;
                        // isLogin was cleared on the worker thread just before this post, so the
                        // logged-out state holds even if the view is gone. The dialog's OK only
                        // closes the dialog itself.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsViewAttached) {
                                    BattleDialog dialog = BattleFloatViewMgr
                                            .getInstance().createDialogWindow();
                                    dialog.setContextText("\u4e0a\u6b21\u767b\u5f55\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                                    dialog.setOkText("\u91cd\u65b0\u767b\u5f55");
                                    dialog.setKDialogListener(new BattleDialog.KDialogListener() {

                                        @Override
                                        public void onDialogOkClosed() {
                                            BattleFloatViewMgr.getInstance()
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
                        // Fallback for any result code not matched above, including codes this
                        // view does not know about.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsViewAttached) {
                                    BattleDialog dialog = BattleFloatViewMgr
                                            .getInstance().createDialogWindow();
                                    dialog.setContextText("\u4fee\u6539\u7528\u6237\u540d\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5");
                                    dialog.setOkText("\u77e5\u9053\u4e86");
                                    dialog.setKDialogListener(new BattleDialog.KDialogListener() {

                                        @Override
                                        public void onDialogOkClosed() {
                                            BattleFloatViewMgr.getInstance()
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
                } catch (JSONException e1) {
                    // A reply that is not valid JSON, or that lacks the result, username, password
                    // or token fields, ends here and shows a short toast instead of a dialog.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsViewAttached) {
                                Toast.makeText(mActivity, "\u4fee\u6539\u7528\u6237\u540d\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                }
            } else {
                // handleGet returned null, so a network-error dialog is shown. Its OK button only
                // removes the dialog, leaving the form open for another try.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsViewAttached) {
                            BattleDialog dialog = BattleFloatViewMgr
                                    .getInstance().createDialogWindow();
                            dialog.setContextText("\u8054\u7f51\u51fa\u9519\u4e86\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                            dialog.setOkText("\u77e5\u9053\u4e86");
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
}
