/*
 * Builds the battle feature's home screen in code as a RelativeLayout: a header holding a tappable
 * avatar and name, and a white panel with four image buttons for solo play, battle, ranking and my
 * score. Every size is scaled from the width passed in, against a 720-unit reference. Actions that
 * need an account run at once when ConfigManager.isLogin is set. Otherwise the wanted action is
 * stored in mActionType, and either LoginThread (stored name and password) or InitThread (new
 * account from device identifiers) is started. Both threads make the blocking HTTP call off the
 * main thread and post their UI changes through mHandler. A receiver, registered only while the
 * view is attached, reloads the avatar when its broadcast arrives.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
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

public class BattleGuideView extends RelativeLayout {

    public static final int ID_IMAGE_ICON = 121;
    public static final int ID_LAYOUT_BOTTOM = 122;

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the view.
     * Runnables posted from LoginThread and InitThread therefore run on that thread, which is what
     * lets them touch loginTxt and the float windows.
     */
    private Handler mHandler = new Handler();
    private Activity mActivity;

    private ImageView singleImg;
    private ImageView battleImg;
    private ImageView rankingImg;
    private ImageView scoreImg;
    private ImageView loginImg;
    private TextView loginTxt;
    /**
     * Reference width for every size in the layout. A pixel value is width * n / 720 in integer
     * arithmetic; for width 1080, the 748 header becomes 1122 and the 76 avatar becomes 114.
     */
    private int mWidth;
    private String mPkgName;

    // Action to run after a deferred login: 1 = ranking, 2 = my score, 3 = battle
    private int mActionType = 0;

    /**
     * Cleared in onDetachedFromWindow. The worker threads read it inside posted runnables so they
     * skip some UI work once the view has left its window. It starts true, so work posted before
     * the first attach still runs.
     */
    private boolean mIsViewAttached = true;

    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow. Those two calls
     * must stay paired, or unregistering fails or the activity keeps a receiver after the view is
     * gone.
     */
    private BroadcastReceiver mReceiver;

    private TextView text;

    /**
     * Used only through this(activity) by the public constructor, so every instance also carries
     * the Activity, package name and width.
     */
    private BattleGuideView(Context context) {
        super(context);
    }

    /**
     * Builds the whole view tree at once, then tries an automatic login if needed. The resource
     * paths are read through CommonUtil with this view as the anchor, so they must exist under
     * /res/raw.
     */
    public BattleGuideView(Activity activity, String pkgname, int width, int height, String userinfo) {
        this(activity);

        mWidth = width;
        mActivity = activity;
        mPkgName = pkgname;

        // Rebuilds the header avatar from the cached "<user>_size_1" file in the avatar directory
        // each time the broadcast arrives. It rounds corners with radius 25, while the first draw
        // in the constructor uses 10.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Bitmap bmAvatar = CommonUtil.getLoacalBitmap(CommonUtil.getAvatarDir(mActivity) + "/" + ConfigManager.getUserName() + "_" + "size_1", false);
                loginImg.setImageBitmap(CommonUtil.toRoundCorner(bmAvatar, 25));
            }
        };

        RelativeLayout topLayout = new RelativeLayout(activity);
        topLayout.setId(1000);
        topLayout.setBackgroundDrawable(CommonUtil.getDrawableFromFile(this, "/res/raw/home_bg.png"));
        // The header's id 1000 is what bottomLayout's BELOW rule points at. The height for width
        // 720 is 748 px, and for width 1000 it is 748000 / 720 = 1038 after truncation.
        RelativeLayout.LayoutParams lptopLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, width * 748 / 720);
        lptopLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(topLayout, lptopLayout);

        RelativeLayout loginLayout = new RelativeLayout(activity);
        loginLayout.setBackgroundColor(0x10000000);
        // The translucent login strip is 120/720 of the width tall, so it is 120 px at width 720.
        // It is added into topLayout further down, after its content is built.
        RelativeLayout.LayoutParams lploginLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, width * 120 / 720);
        lptopLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        RelativeLayout loginContent = new RelativeLayout(activity);
        RelativeLayout.LayoutParams lploginContent = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lploginContent.addRule(RelativeLayout.CENTER_VERTICAL);
        loginLayout.addView(loginContent, lploginContent);

        // Offline and not logged in shows a needs-network dialog. In every other case it opens the
        // account info window when logged in, or the login window when not. A logged-in user who
        // is offline still gets the info window.
        loginContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!CommonUtil.isNetworkAvailable(mActivity) && !ConfigManager.isLogin) {
                    BattleDialog dialog = BattleFloatViewMgr.getInstance().createDialogWindow();
                    dialog.setContextText("联网后才能登录哦~");
                    dialog.setOkText("知道了");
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

                    if (ConfigManager.isLogin) {
                        BattleFloatViewMgr.getInstance().createMyInfoWindow(mActivity, "com.dotgears.flappybird_zl", "");
                    } else {
                        BattleFloatViewMgr.getInstance().createLogin1Window(mActivity, "com.dotgears.flappybird_zl", "");
                    }
                }
            }
        });

        loginImg = new ImageView(activity);
        loginImg.setId(2000);
        // Starts from the bundled default icon. It switches to the cached avatar only when the
        // user is logged in and the file loads to a non-null bitmap, so a missing cache keeps the
        // default.
        Bitmap userBMP = CommonUtil.getBitmap(this, "/res/raw/icon_default_76.png");
        if (ConfigManager.isLogin) {
            Bitmap bmAvatar = CommonUtil.getLoacalBitmap(CommonUtil.getAvatarDir(activity) + "/" + ConfigManager.getUserName() + "_" + "size_1", true);
            if (bmAvatar != null) {
                userBMP = bmAvatar;
            }
        }
        loginImg.setImageBitmap(CommonUtil.toRoundCorner(userBMP, 10));
        // A square of 76/720 of the width, 76 px at width 720. The id 2000 set above is the anchor
        // for the name label's RIGHT_OF rule.
        RelativeLayout.LayoutParams lploginImg = new RelativeLayout.LayoutParams(width * 76 / 720, width * 76 / 720);
        lploginImg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lploginImg.leftMargin = width * 30 / 720;
        loginContent.addView(loginImg, lploginImg);

        loginTxt = new TextView(activity);
        if (ConfigManager.isLogin) {
            loginTxt.setText(ConfigManager.getUserName());
        } else {
            loginTxt.setText("点击登录");
        }
        loginTxt.setTextColor(Color.WHITE);
        loginTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        RelativeLayout.LayoutParams lploginTxt = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lploginTxt.addRule(RelativeLayout.CENTER_VERTICAL);
        lploginTxt.addRule(RelativeLayout.RIGHT_OF, 2000);
        lploginTxt.leftMargin = width * 20 / 720;
        loginContent.addView(loginTxt, lploginTxt);

        topLayout.addView(loginLayout, lploginLayout);

        RelativeLayout bottomLayout = new RelativeLayout(activity);
        bottomLayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams lpbottomLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpbottomLayout.addRule(RelativeLayout.BELOW, 1000);
        addView(bottomLayout, lpbottomLayout);

        LinearLayout buttonLayout1 = new LinearLayout(activity);
        RelativeLayout.LayoutParams lpButtonLayout1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpButtonLayout1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Places the ranking/score row under buttonLayout2 (id 10000). RelativeLayout resolves the
        // rule by id, so it holds even though buttonLayout2 is added to bottomLayout after this
        // row.
        lpButtonLayout1.addRule(RelativeLayout.BELOW, 10000);
        lpButtonLayout1.topMargin = width * 40 / 720;
        buttonLayout1.setLayoutParams(lpButtonLayout1);
        bottomLayout.addView(buttonLayout1);

        rankingImg = new ImageView(activity);
        rankingImg.setImageBitmap(CommonUtil.getBitmap(this, "/res/raw/ranking_normal.png"));
        LinearLayout.LayoutParams lprankingImg = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lprankingImg.rightMargin = width * 100 / 720;
        lprankingImg.weight = 1.0f;
        buttonLayout1.addView(rankingImg, lprankingImg);
        // Swaps in the pressed image on ACTION_DOWN and restores it on ACTION_UP. It returns false
        // so the event is not consumed, and the click listener below still fires.
        rankingImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rankingImg.setImageBitmap(CommonUtil.getBitmap(BattleGuideView.this, "/res/raw/ranking_press.png"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rankingImg.setImageBitmap(CommonUtil.getBitmap(BattleGuideView.this, "/res/raw/ranking_normal.png"));
                }
                return false;
            }
        });
        rankingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before the login check, so even a logged-in user is
                // stopped with a dialog while offline.
                if (!CommonUtil.isNetworkAvailable(mActivity)) {
                    BattleDialog dialog = BattleFloatViewMgr.getInstance().createDialogWindow();
                    dialog.setContextText("联网后才能查看哦~");
                    dialog.setOkText("知道了");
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
                    if (ConfigManager.isLogin) {
                        BattleFloatViewMgr.getInstance().createBattleRankingWindow(mActivity, "com.dotgears.flappybird_zl");
                    } else {
                        // Records the deferred action before starting a thread, so LoginThread can
                        // open the ranking window once login succeeds. A stored name that is
                        // empty, or the literal text "null", counts as no account, and a new one
                        // is created through initUserInfo instead.
                        mActionType = 1;
                        if (!TextUtils.isEmpty(ConfigManager.getUserName()) && !ConfigManager.getUserName().equals("null")) {
                            login();
                        } else {
                            initUserInfo();
                        }
                    }
                }
            }
        });

        scoreImg = new ImageView(activity);
        scoreImg.setImageBitmap(CommonUtil.getBitmap(this, "/res/raw/score_normal.png"));
        LinearLayout.LayoutParams lpscore = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpscore.weight = 1.0f;
        buttonLayout1.addView(scoreImg, lpscore);
        scoreImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    scoreImg.setImageBitmap(CommonUtil.getBitmap(BattleGuideView.this, "/res/raw/score_press.png"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    scoreImg.setImageBitmap(CommonUtil.getBitmap(BattleGuideView.this, "/res/raw/score_normal.png"));
                }
                return false;
            }
        });
        scoreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isNetworkAvailable(mActivity)) {
                    BattleDialog dialog = BattleFloatViewMgr.getInstance().createDialogWindow();
                    dialog.setContextText("联网后才能查看哦~");
                    dialog.setOkText("知道了");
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
                    if (ConfigManager.isLogin) {
                        BattleFloatViewMgr.getInstance().createMyScoreWindow(mActivity, "com.dotgears.flappybird_zl");
                    } else {
                        // Action 2 makes a later successful LoginThread open the my-score window.
                        // It follows the same choice between login() and initUserInfo() as the
                        // ranking button.
                        mActionType = 2;
                        if (!TextUtils.isEmpty(ConfigManager.getUserName()) && !ConfigManager.getUserName().equals("null")) {
                            login();
                        } else {
                            initUserInfo();
                        }
                    }
                }
            }
        });

        LinearLayout buttonLayout2 = new LinearLayout(activity);
        // The id 10000 is what buttonLayout1's BELOW rule refers to. This solo/battle row sits at
        // the top of bottomLayout, 50/720 of the width down.
        buttonLayout2.setId(10000);
        RelativeLayout.LayoutParams lpButtonLayout2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpButtonLayout2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpButtonLayout2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpButtonLayout2.topMargin = width * 50 / 720;
        buttonLayout2.setLayoutParams(lpButtonLayout2);
        bottomLayout.addView(buttonLayout2);

        singleImg = new ImageView(activity);
        singleImg.setImageBitmap(CommonUtil.getBitmap(this, "/res/raw/single_normal.png"));
        LinearLayout.LayoutParams lpsingleImg = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpsingleImg.rightMargin = width * 100 / 720;
        lpsingleImg.weight = 1.0f;
        buttonLayout2.addView(singleImg, lpsingleImg);
        singleImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    singleImg.setImageBitmap(CommonUtil.getBitmap(BattleGuideView.this, "/res/raw/single_press.png"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    singleImg.setImageBitmap(CommonUtil.getBitmap(BattleGuideView.this, "/res/raw/single_normal.png"));
                }
                return false;
            }
        });
        // The only button that works without a network or login. It calls the two CommonUtil
        // helpers and then removes the guide window through the manager.
        singleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.crateFromSinglePlay_();
                CommonUtil.putGiftsCount(mActivity, 9);
                BattleFloatViewMgr.getInstance().removeGuideWindow(mActivity);
            }
        });

        battleImg = new ImageView(activity);
        battleImg.setImageBitmap(CommonUtil.getBitmap(this, "/res/raw/battle_normal.png"));
        LinearLayout.LayoutParams lpbattle = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpbattle.weight = 1.0f;
        buttonLayout2.addView(battleImg, lpbattle);
        battleImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    battleImg.setImageBitmap(CommonUtil.getBitmap(BattleGuideView.this, "/res/raw/battle_press.png"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    battleImg.setImageBitmap(CommonUtil.getBitmap(BattleGuideView.this, "/res/raw/battle_normal.png"));
                }
                return false;
            }
        });
        battleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isNetworkAvailable(mActivity)) {
                    BattleDialog dialog = BattleFloatViewMgr.getInstance().createDialogWindow();
                    dialog.setContextText("联网后才能大家一起玩哦~");
                    dialog.setOkText("知道了");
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
                    // Logged in goes straight to the battle window for mPkgName, after removing
                    // the user info window. Otherwise action 3 is stored, so a later successful
                    // LoginThread runs these same three calls.
                    if (ConfigManager.isLogin) {
                        CommonUtil.crateFromSingleBattle_();
                        BattleFloatViewMgr.getInstance().removeUserInfoWindow(mActivity);
                        BattleFloatViewMgr.getInstance().createBattleWindow(mActivity, mPkgName, "");
                    } else {
                        // When InitThread runs instead of LoginThread, this stored action is not
                        // read. A new account shows the user info window rather than the battle
                        // window.
                        mActionType = 3;
                        if (!TextUtils.isEmpty(ConfigManager.getUserName()) && !ConfigManager.getUserName().equals("null")) {
                            login();
                        } else {
                            initUserInfo();
                        }
                    }
                }
            }
        });

        // 自动登录
        if (CommonUtil.isNetworkAvailable(mActivity) && !ConfigManager.isLogin) {
            // Runs while the view is still being built, with mActionType at 0. A successful login
            // here only updates the name label and starts the avatar downloads, with no window
            // opened.
            if (!TextUtils.isEmpty(ConfigManager.getUserName()) && !ConfigManager.getUserName().equals("null")) {
                login();
            } else {
                initUserInfo();
            }
        }
    }

    /**
     * Requests a new account. IMEI, IMSI, Android id and SIM number are joined with '&', Base64
     * encoded, and sent as the userdata query parameter of the InitUser request on a worker
     * thread.
     */
    public void initUserInfo() {

        String imei = CommonUtil.getPhoneIMEI(mActivity);
        String imsi = CommonUtil.getPhoneIMSI(mActivity);
        String android_id = CommonUtil.getAndroidId(mActivity);
        String sim_number = CommonUtil.getSimNumber(mActivity);
        String userInfo = CommonUtil.base64Encode(imei + "&" + imsi + "&" + android_id + "&" + sim_number);

        String url = "http://www.gameserver.example/app/InitUser" + "?ver=1&userdata=" + userInfo;
        InitThread initThread = new InitThread(url);
        CommonUtil.runHttpReqThread(initThread);
    }

    /**
     * Builds the LogIn URL from the stored name and password plus the same four device values. The
     * name and password are URL-encoded first, so an '&' inside them becomes %26 and cannot be
     * read as a field separator. The whole string is then Base64 encoded.
     */
    public String getLoginUrl(Context context) {

        String url = "";

        String imei = CommonUtil.getPhoneIMEI(context);
        String imsi = CommonUtil.getPhoneIMSI(context);
        String android_id = CommonUtil.getAndroidId(context);
        String sim_number = CommonUtil.getSimNumber(context);

        try {

            String userInfo = CommonUtil.base64Encode(URLEncoder.encode(ConfigManager.getUserName(), "UTF-8") + "&" + URLEncoder.encode(ConfigManager.getUserPsw(), "UTF-8") + "&" + imei + "&" + imsi + "&" + android_id + "&" + sim_number);

            url = "http://www.gameserver.example/app/LogIn" + "?ver=1&userdata=" + userInfo;

        } catch (UnsupportedEncodingException e) {
        }

        // UTF-8 is a charset every Java platform must support, so the encoding exception is not
        // expected. If it were thrown, this would return an empty string.
        return url;
    }

    /**
     * Fire-and-forget: the result is handled entirely inside LoginThread, which posts back to the
     * main thread.
     */
    public void login() {
        String url = getLoginUrl(mActivity);
        LoginThread loginThread = new LoginThread(url);
        CommonUtil.runHttpReqThread(loginThread);
    }

    /**
     * Can be called from a worker thread, so it posts to mHandler. On the main thread it hides the
     * waiting window and opens the login window, letting the user type credentials after an
     * automatic attempt fails.
     */
    public void handleFailed() {

        mHandler.post(new Runnable() {

            @Override
            public void run() {

                BattleFloatViewMgr.getInstance().removeWaitingWindow(mActivity);
                BattleFloatViewMgr.getInstance().createLogin1Window(mActivity, mPkgName, "");
            }
        });
    }

    class LoginThread extends Thread {

        private String url;

        public LoginThread(String url) {
            this.url = url;
            // Clears the flag on the calling thread when the thread is created, before run starts.
            // Buttons pressed during the request therefore take the not-logged-in path.
            ConfigManager.isLogin = false;
        }

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BattleFloatViewMgr.getInstance().createWaitingWindow();
                }
            });

            // Blocking GET on this worker thread. A null result means no usable response and is
            // handled as a failure below.
            String result = CommonUtil.handleGet(url, 1);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BattleFloatViewMgr.getInstance().removeWaitingWindow(mActivity);
                }
            });
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    final int status = json.getInt("result");
                    // Status 0 is success. Status 1, any other status, a JSON error, a decoding
                    // error or a null response all end in handleFailed.
                    if (status == 0) {

                        // The server returns name and password URL-encoded. They are decoded
                        // before being stored, which is the form getLoginUrl expects to encode
                        // again on the next login.
                        final String userName = URLDecoder.decode(json.getString("username"), "UTF-8");
                        final String userPsw = URLDecoder.decode(json.getString("password"), "UTF-8");
                        String token = json.getString("token");

                        ConfigManager.putUserName(userName);
                        ConfigManager.putUserPsw(userPsw);
                        ConfigManager.putToken(token);
                        ConfigManager.isLogin = true;

                        // Name and action are applied on the main thread. This runnable does not
                        // check mIsViewAttached, so it updates loginTxt and may open a window even
                        // after detach.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                loginTxt.setText(userName);
                                if (mActionType == 1) {
                                    BattleFloatViewMgr.getInstance().createBattleRankingWindow(mActivity, "com.dotgears.flappybird_zl");
                                } else if (mActionType == 2) {
                                    BattleFloatViewMgr.getInstance().createMyScoreWindow(mActivity, "com.dotgears.flappybird_zl");
                                } else if (mActionType == 3) {
                                    CommonUtil.crateFromSingleBattle_();
                                    BattleFloatViewMgr.getInstance().removeUserInfoWindow(mActivity);
                                    BattleFloatViewMgr.getInstance().createBattleWindow(mActivity, mPkgName, "");
                                }
                            }
                        });

                        // Requests the avatar in two variants, 0 and 1, on their own threads with
                        // the new token. Size 1 matches the "_size_1" file that the receiver and
                        // constructor load.
                        GetAvatarThread avatarThread = new GetAvatarThread(mActivity, token, userName, 0);
                        avatarThread.start();

                        avatarThread = new GetAvatarThread(mActivity, token, userName, 1);
                        avatarThread.start();
                    } else if (status == 1) {
                        handleFailed();
                    } else {
                        handleFailed();
                    }
                } catch (JSONException e) {
                    handleFailed();
                } catch (UnsupportedEncodingException e) {
                    handleFailed();
                }
            } else {
                handleFailed();
            }

            // The waiting window was already removed right after the request. This second removal
            // runs only while the view is still attached.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsViewAttached) {
                        BattleFloatViewMgr.getInstance().removeWaitingWindow(mActivity);
                    }
                }
            });
        }
    }

    /**
     * Creates an account instead of logging in. On success it stores the token, name and password,
     * marks the user logged in, and shows the new credentials in the user info window.
     */
    class InitThread extends Thread {

        private String url;
        /**
         * Kept as fields rather than locals so the anonymous Runnable posted below can read values
         * assigned after construction.
         */
        private String userName;
        private String userPsw;

        public InitThread(String url) {
            this.url = url;
            // Like LoginThread, this clears the login flag on the caller's thread before the
            // request begins.
            ConfigManager.isLogin = false;
        }

        @Override
        public void run() {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BattleFloatViewMgr.getInstance().createWaitingWindow();
                }
            });

            String result = CommonUtil.handleGet(url, 1);

            // Logs only whether a response arrived, not its content.
            ZLog.e("InitThread: " + (result != null ? "response received" : "no response"));

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BattleFloatViewMgr.getInstance().removeWaitingWindow(mActivity);
                }
            });

            // Unlike LoginThread, a null response does nothing here except remove the waiting
            // window, so no login window is opened.
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);

                    int status = json.getInt("result");
                    if (status == 0) {

                        // Called before any field is read, so it runs even if parsing the fields
                        // below then throws a JSONException.
                        CommonUtil.pswCorrect(mActivity);

                        String token = json.getString("token");
                        userName = URLDecoder.decode(json.getString("username"), "UTF-8");
                        // The plain password hint is only shown in the user info window. The
                        // URL-decoded "password" is what gets stored for later logins.
                        userPsw = json.getString("password_tip");

                        String userPswEncode = URLDecoder.decode(json.getString("password"), "UTF-8");

                        ConfigManager.putToken(token);
                        ConfigManager.putUserName(userName);
                        ConfigManager.putUserPsw(userPswEncode);
                        ConfigManager.isLogin = true;

                        // Updates the label and opens the info window only if the view is still
                        // attached.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsViewAttached) {
                                    loginTxt.setText(userName);

                                    BattleFloatViewMgr.getInstance().createUserInfoWindow(mActivity, userName, userPsw);
                                }
                            }
                        });

                        // Reads token and name back from ConfigManager, which already holds the
                        // values stored just above. These requests go through runHttpReqThread
                        // instead of being started directly.
                        GetAvatarThread avatarThread = new GetAvatarThread(mActivity, ConfigManager.getToken(), ConfigManager.getUserName(), 0);
                        CommonUtil.runHttpReqThread(avatarThread);

                        avatarThread = new GetAvatarThread(mActivity, ConfigManager.getToken(), ConfigManager.getUserName(), 1);
                        CommonUtil.runHttpReqThread(avatarThread);
                    } else {
                        ConfigManager.isLogin = false;
                    }
                } catch (JSONException e) {
                    handleFailed();
                } catch (UnsupportedEncodingException e) {
                    handleFailed();
                }
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsViewAttached) {
                        BattleFloatViewMgr.getInstance().removeWaitingWindow(mActivity);
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The action string must match the one sent for the downloaded size-1 avatar, or onReceive
        // never runs.
        mActivity.registerReceiver(mReceiver, new IntentFilter("GET_AVATAR_SIZE_1_DONE_ACTION"));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before unregistering, so work that worker threads have posted and that runs
        // later skips the UI steps guarded by the flag.
        mIsViewAttached = false;
        mActivity.unregisterReceiver(mReceiver);
        super.onDetachedFromWindow();
    }
}
