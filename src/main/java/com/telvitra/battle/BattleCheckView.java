/*
 * Shows a looping loading animation while it asks the server, through CommonHttp, whether the
 * pending match held in the static BattleFloatViewMgr.mMatchInfo is ready, and then acts on the
 * reply. Attaching the view starts the check. A result of 0 parses the users and hands them to
 * BattleView.goRoomView. A result of 70 retries every two seconds. A result of 71 with locktype 1
 * reveals a full-screen overlay with a message and two restart buttons, and any other outcome
 * opens a retry dialog. A sequence counter is bumped on every attach and detach, so replies and
 * posted tasks from an earlier attachment do nothing.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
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
import com.telvitra.battle.util.UserBattleInfo;
import com.telvitra.battle.util.ZLog;
import com.telvitra.view.BaseRelativeLayout;
import com.telvitra.view.BattleTitleView;
import com.telvitra.view.OnTitleBtnTouchListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大乱斗/LivePK点击匹配后等待加载的显示页面
 *
 */
public class BattleCheckView extends BaseRelativeLayout {

    /**
     * Activity passed to the constructor; it is used for the HTTP request and is passed back to
     * BattleView when a battle is restarted.
     */
    private Activity mActivity;
    /**
     * Every view change caused by the HTTP reply is posted through this handler rather than made
     * directly inside the callback.
     */
    private Handler mHandler;
    /**
     * Receives all navigation from this view: goRoomView on success, handleStartBattle from the
     * buttons and the dialog, and backtoHallView or backStartView on cancel.
     */
    private BattleView mBattleView;
    private ImageView mImageView = null;
    /**
     * Two-frame looping animation that starts in onAttachedToWindow and stops in
     * onDetachedFromWindow.
     */
    private AnimationDrawable mAnimation;
    /**
     * Overlay covering the whole view. It stays hidden until a result of 71 with locktype 1, and
     * its visibility decides whether the back key leaves the game.
     */
    private RelativeLayout fullCheckView;
    /**
     * mInfoTxt shows the server's showmsg on the overlay; textFree and textFree1 are the two
     * ticket badges drawn over it.
     */
    private TextView mInfoTxt, textFree, textFree1;
    /**
     * Stays true until the first result of 70. It decides whether goRoomView is delayed by one
     * second or posted at once.
     */
    private boolean mFirstCheck = true;
    /**
     * Gate for the two overlay buttons. It is reset to false on every attach and set to true only
     * in the same posted task that makes the overlay visible.
     */
    private boolean checkReady = false;
    /**
     * Compared against a copy taken when each check starts. It is volatile so that the HTTP
     * callback and posted runnables see the latest increment made by attach or detach.
     */
    private volatile int mCheckSeq = 0;

    public static final int ID_QUICK_START = 101;
    public static final int ID_SHOW_ROOMS = 102;
    public static final int ID_MY_SCORE = 103;
    public static final int ID_RANKING = 104;
    public static final int ID_TASK = 105;

    /**
     * Every pixel size below is scaled by width/720, so the layout is laid out for a
     * 720-pixel-wide screen and then stretched proportionally to the real width.
     */
    private int width;

    private int height;
    private BattleTitleView titleView;
    BattlingUserView[] userView;


    /**
     * Reached only through this(context) from the public constructor, so the fields that
     * constructor sets are always filled in.
     */
    private BattleCheckView(Context context) {
        super(context);
    }

    /**
     * Builds two stacked layers: bgLayout, holding the animation with the message text below it,
     * and fullCheckView on top, which starts hidden. The badges read BattleFloatViewMgr.mMatchInfo
     * here, so the match info must already be filled in before this view is constructed.
     */
    public BattleCheckView(Activity context, BattleView battleView, Handler handler, int width, int height, String message) {
        this(context);
        this.width = width;
        this.height = height;
        mActivity = context;
        mHandler = handler;
        mBattleView = battleView;

        // The black colour is replaced right away by the nine-patch background set a few lines
        // below.
        setBackgroundColor(0xFF000000);
        // Returning true consumes every touch that reaches this view itself, so taps do not fall
        // through to whatever lies behind it.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        Drawable viewBackground = CommonUtil.getNinePatchDrawable(this, "/res/raw/battle_new_bg.9.png");
        setBackgroundDrawable(viewBackground);


        RelativeLayout bgLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(width, height);
        addView(bgLayout, bgLayoutParams);

        // With width 1080 the image is 588 by 691 pixels, from 392*1080/720 and 461*1080/720 in
        // integer division, and its top margin is 420.
        RelativeLayout.LayoutParams image_params = new RelativeLayout.LayoutParams(392 * width / 720, 461 * width / 720);
        mImageView = new ImageView(context);
        image_params.topMargin = 280 * width / 720;
        image_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Id 1000 is the anchor for the message's BELOW rule. Rules are resolved within bgLayout,
        // so the other views with id 1000 in different parents do not clash with it.
        mImageView.setId(1000);
        bgLayout.addView(mImageView, image_params);

        mAnimation = new AnimationDrawable();
        Bitmap bm;
        // The loop runs for i = 1 and 2, giving two frames of 300 ms each, so one full cycle lasts
        // 600 ms and repeats because one-shot is off.
        for (int i = 1; i < 3; i++) {
            bm = CommonUtil.getBitmap(this, "/res/raw/loading_anim_" + i + ".png");
            mAnimation.addFrame(new BitmapDrawable(bm), 300);
        }

        mAnimation.setOneShot(false);
        mImageView.setBackgroundDrawable(mAnimation);

        TextView itext = new TextView(context);
        RelativeLayout.LayoutParams iparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The text is centred and also pushed below the animation by the BELOW 1000 rule, plus a
        // top margin scaled from 50.
        iparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iparams.topMargin = width * 50 / 720;


        itext.setTextSize(TypedValue.COMPLEX_UNIT_PX, 44 * width / 720);
        itext.setTextColor(0xFF000000);

        iparams.addRule(RelativeLayout.BELOW, 1000);
        itext.setText(message);
        bgLayout.addView(itext, iparams);

        // The overlay is added after bgLayout at the same size, so when it is visible it draws
        // over the loading layer completely.
        fullCheckView = new RelativeLayout(mActivity);
        Drawable viewBackground1 = CommonUtil.getNinePatchDrawable(this, "/res/raw/battle_new_bg.9.png");
        fullCheckView.setBackgroundDrawable(viewBackground1);
        LayoutParams fullViewparam = new LayoutParams(width,
                height);
        addView(fullCheckView, fullViewparam);
        LayoutParams title_param = new LayoutParams(
                LayoutParams.FILL_PARENT, width * 94 / 720);
        // The title bar height is 94/720 of the width, which gives 141 pixels on a screen 1080
        // pixels wide.
        titleView = new BattleTitleView(context, width, width * 94 / 720);
        titleView.setBackgroundColor1(0x00000000);
        titleView.setId(1000);
        Bitmap bmleftBackground = CommonUtil.getBitmap(this,
                "/res/raw/title_back_normal.png");
        Bitmap bmleftBackground_p = CommonUtil.getBitmap(this,
                "/res/raw/title_back_pressed.png");
        titleView.setLeftBtnListener(new OnTitleBtnTouchListener(
                titleView.getLeftView(), bmleftBackground, bmleftBackground_p) {

            // The back arrow leaves through backFromGame, which is the same call onBackPressed
            // makes while the overlay is showing.
            @Override
            public void handleClick() {
                BattleFloatViewMgr.getInstance().backFromGame();
            }
        });
        fullCheckView.addView(titleView, title_param);

        mInfoTxt = new TextView(context);
        // Id 2000 is the anchor that buttonLayout uses to sit below this text.
        mInfoTxt.setId(2000);
        mInfoTxt.setText("");
        mInfoTxt.setGravity(Gravity.CENTER_HORIZONTAL);
        mInfoTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 56 / 720);
        mInfoTxt.setTextColor(0xFFFFFFFF);
        RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imgparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The message has no BELOW rule; it is placed by a fixed top margin of 400 scaled units,
        // which is 600 pixels at width 1080.
        imgparams.topMargin = 400 * width / 720;
        fullCheckView.addView(mInfoTxt, imgparams);


        RelativeLayout buttonLayout = new RelativeLayout(context);

        RelativeLayout.LayoutParams pbuttonLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pbuttonLayout.topMargin = 50 * width / 720;
        pbuttonLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pbuttonLayout.addRule(RelativeLayout.BELOW, 2000);

        fullCheckView.addView(buttonLayout, pbuttonLayout);
        Bitmap shareBmp = CommonUtil.getBitmap(this, "/res/raw/btn_start_again_bg.png");
        CommonUtil.getBitmap(this, "/res/raw/btn_start_again_bg_p.png");
        TextView battleAgain = new TextView(context);
        battleAgain.setShadowLayer(1, 2, 4, Color.BLACK);

        TextPaint tpaint = battleAgain.getPaint();
        tpaint.setFakeBoldText(true);
        battleAgain.setId(1000);
        // The button takes its size from its background bitmap, scaled by width/720. For example,
        // a 400x120 bitmap becomes 600x180 at width 1080.
        RelativeLayout.LayoutParams pbattleAgain = new RelativeLayout.LayoutParams(
                shareBmp.getWidth() * width / 720, shareBmp.getHeight() * width / 720);
        pbattleAgain.topMargin = 30 * width / 720;
        pbattleAgain.addRule(RelativeLayout.CENTER_HORIZONTAL);

        battleAgain.setGravity(Gravity.CENTER);


        battleAgain.setText("再战一局");
        battleAgain.setTextSize(TypedValue.COMPLEX_UNIT_PX, 72 * width / 720);
        battleAgain.setTextColor(0xFFFFFFFF);
        battleAgain.setBackgroundDrawable(new BitmapDrawable(shareBmp));
        battleAgain.setGravity(Gravity.CENTER);

        battleAgain.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {


                // Clicks do nothing until checkReady is set by a result of 71. This button hides
                // the overlay, clears the gone flag on BattleView and restarts with mode 1 against
                // the stored opponent name.
                if (checkReady) {
                    fullCheckView.setVisibility(GONE);
                    mBattleView.setIndeedGone(false);

                    ZLog.e("handleStartBattle");

                    mBattleView.handleStartBattle(
                            mActivity,
                            true,
                            1,
                            BattleFloatViewMgr.mMatchInfo.otherusername);
                }
            }
        });

        final Bitmap freeBG = CommonUtil.getBitmap(this, "/res/raw/free_bg.png");

        textFree = new TextView(context);
        textFree.setShadowLayer(1, 2, 4, Color.BLACK);
        Bitmap kickoffBmp = CommonUtil.getBitmap(this, "/res/raw/finish_restart.png");
        CommonUtil.getBitmap(this, "/res/raw/finish_restart_p.png");

        TextView battleOther = new TextView(context);
        battleOther.setId(6000);
        battleOther.setShadowLayer(1, 2, 4, Color.BLACK);

        battleOther.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams pbattleOther = new RelativeLayout.LayoutParams(
                kickoffBmp.getWidth() * width / 720, kickoffBmp.getHeight() * width / 720);
        // This BELOW 1000 rule resolves inside buttonLayout, so it places this button under
        // battleAgain.
        pbattleOther.addRule(RelativeLayout.BELOW, 1000);
        pbattleOther.addRule(RelativeLayout.CENTER_HORIZONTAL);

        pbattleOther.topMargin = 50 * width / 720;

        battleOther.setText("换个对手");
        battleOther.setTextSize(TypedValue.COMPLEX_UNIT_PX, 72 * width / 720);
        battleOther.setTextColor(0xFFFFFFFF);
        battleOther.setBackgroundDrawable(new BitmapDrawable(kickoffBmp));
        battleOther.setGravity(Gravity.CENTER);

        battleOther.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Same gate and steps as the first button, except handleStartBattle is given 3
                // instead of 1.
                if (checkReady) {
                    fullCheckView.setVisibility(GONE);

                    mBattleView.setIndeedGone(false);
                    ZLog.e("handleStartBattle");


                    mBattleView.handleStartBattle(
                            mActivity,
                            true,
                            3,
                            BattleFloatViewMgr.mMatchInfo.otherusername);

                }
            }
        });


        buttonLayout.addView(battleAgain, pbattleAgain);
        buttonLayout.addView(battleOther, pbattleOther);

        RelativeLayout.LayoutParams pfreebg = new RelativeLayout.LayoutParams(
                freeBG.getWidth() * width / 720, freeBG.getHeight() * width / 720);
        pfreebg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pfreebg.topMargin = 620 * width / 720;
        pfreebg.rightMargin = 74 * width / 720;


        textFree.setLayoutParams(pfreebg);
        textFree.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 32 / 720);
        textFree.setTextColor(0xFFFFE500);
        textFree.setBackgroundDrawable(new BitmapDrawable(freeBG));

        textFree.setGravity(Gravity.CENTER);


        // The badge appears only when richticket is positive and battletype is 2. For example,
        // richticket 3 shows "免费" and "3" on two lines; in every other case the badge is GONE.
        if (BattleFloatViewMgr.mMatchInfo.richticket > 0 && BattleFloatViewMgr.mMatchInfo.battletype == 2) {
            textFree.setText("免费\n" + BattleFloatViewMgr.mMatchInfo.richticket);
        } else
            textFree.setVisibility(GONE);
        // It is added without params here, so the params stored earlier by setLayoutParams decide
        // its position.
        fullCheckView.addView(textFree);

        textFree1 = new TextView(context);
        textFree1.setShadowLayer(1, 2, 4, Color.BLACK);

        RelativeLayout.LayoutParams pfreebg1 = new RelativeLayout.LayoutParams(
                freeBG.getWidth() * width / 720, freeBG.getHeight() * width / 720);
        pfreebg1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // This is the same badge as textFree, placed lower at 836 scaled units (1254 pixels at
        // width 1080) with the same right margin and the same visibility rule.
        pfreebg1.topMargin = 836 * width / 720;
        pfreebg1.rightMargin = 74 * width / 720;
        textFree1.setLayoutParams(pfreebg1);
        textFree1.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 32 / 720);
        textFree1.setTextColor(0xFFFFE500);
        textFree1.setBackgroundDrawable(new BitmapDrawable(freeBG));

        textFree1.setGravity(Gravity.CENTER);


        if (BattleFloatViewMgr.mMatchInfo.richticket > 0 && BattleFloatViewMgr.mMatchInfo.battletype == 2) {
            textFree1.setText("免费\n" + BattleFloatViewMgr.mMatchInfo.richticket);
        } else
            textFree1.setVisibility(GONE);
        fullCheckView.addView(textFree1);

        // The overlay starts hidden; only the branch for result 71 with locktype 1 shows it.
        fullCheckView.setVisibility(GONE);


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach starts a fresh check, so the overlay buttons stay inert until that check
        // reaches result 71 again.
        checkReady = false;
        // The increment makes any delayed goRoomView or retry left over from a previous attachment
        // fail its seq comparison.
        mCheckSeq++;
        handleCheck(mActivity);

        // 启动帧动画
        if (mAnimation != null) {
            mAnimation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation is stopped only if it is running. The counter is bumped afterwards, so
        // callbacks that arrive after detaching skip navigation and do not retry.
        if (mAnimation != null && mAnimation.isRunning()) {
            mAnimation.stop();
        }
        mCheckSeq++;
        super.onDetachedFromWindow();
    }


    /**
     * Sends one check request and handles the reply. On success it fills mMatchInfo and builds the
     * user list for goRoomView. On result 70 it calls itself again, and on 71 or any failure it
     * shows the overlay or the error dialog.
     */
    private void handleCheck(Activity activity) {
        CommonHttp http = new CommonHttp(activity);
        // The counter is captured when the request is made. Every later action compares against
        // it, so a detach or re-attach in between cancels the action.
        final int seq = mCheckSeq;
        CommonHttpUrlParams urlParams = new CommonHttpUrlParams();
        // The numeric keys are used as CommonHttpUrlParams expects them. The values are fixed
        // strings or come from CommonUtil, ConfigManager and the shared mMatchInfo.
        urlParams.setParams(-2, "0");
        urlParams.setParams(0, "3");
        urlParams.setParams(3001, CommonUtil
                .getTelviTraVersionCode(activity) + "");
        urlParams.setParams(3000,
                CommonUtil.getChannel(activity) + "");
        urlParams.setParams(1000,
                ConfigManager.getToken());
        urlParams.setParams(1, "check");
        urlParams.setParams(4000, BattleFloatViewMgr.mMatchInfo.gameid + "");
        urlParams.setParams(6005, BattleFloatViewMgr.mMatchInfo.ticket + "");
        urlParams.setParams(5000, "-1");
        urlParams.setParams(6006, "-1");
        urlParams.setParams(6007, "-1");
        urlParams.setParams(6002, "-1");
        urlParams.setParams(6008, BattleFloatViewMgr.mMatchInfo.locktype + "");
        urlParams.setParams(1001, "-1");
        urlParams.setParams(1008, BattleFloatViewMgr.mMatchInfo.battletype + "");

        CommonHttpFuncParams funcParams = new CommonHttpFuncParams();
        funcParams.showLoading = false;
        http.handleGet(activity, urlParams, funcParams,
                new CommonHttp.CommonHttpCallBack() {

                    @Override
                    public void OnHttpData(int id, CommonHttpUrlParams urlParam,
                                           int state, byte[] res) {

                        // Only callback id 0 is handled; any other id falls to default and is
                        // ignored.
                        switch (id) {

                            case 0:
                                // A non-zero state, or a null body, goes straight to the error
                                // dialog.
                                if (state == 0) {

                                    if (res != null) {
                                        String jsContent = new String(res);
                                        try {
                                            JSONObject json = new JSONObject(
                                                    jsContent);

                                            ZLog.e("check result: "
                                                    + json.toString());

                                            // getInt throws if "result" is missing, and the catch
                                            // below turns that into the error dialog.
                                            int result = json.getInt("result");

                                            if (result == 0) {

                                                // These writes go into the shared static match info,
                                                // so other code reading mMatchInfo sees this room's
                                                // values from now on.
                                                BattleFloatViewMgr.mMatchInfo.roomid = json
                                                        .getInt("roomid");
                                                BattleFloatViewMgr.mMatchInfo.status = json
                                                        .getInt("status");
                                                BattleFloatViewMgr.mMatchInfo.needsupport = json
                                                        .getInt("needsupport");
                                                // optInt falls back to a default when a key is
                                                // missing: 0 for historymaxscore and support, and 99
                                                // for supportmax.
                                                BattleFloatViewMgr.mMatchInfo.currentmaxscore=json.optInt("historymaxscore");
                                                int totalSupport = json.optInt("support",0);
                                                int supportmax=json.optInt("supportmax",99);

                                                // getJSONArray throws if "lifechange" is absent.
                                                // When the array is present but empty, the previous
                                                // liftchange array is kept; otherwise it is replaced
                                                // with one score per entry.
                                                JSONArray jLife = json
                                                        .getJSONArray("lifechange");
                                                if (jLife != null
                                                        && jLife.length() > 0) {
                                                    BattleFloatViewMgr.mMatchInfo.liftchange = new int[jLife
                                                            .length()];
                                                    for (int i = 0; i < jLife
                                                            .length(); ++i) {
                                                        JSONObject obj = jLife
                                                                .getJSONObject(i);
                                                        BattleFloatViewMgr.mMatchInfo.liftchange[i] = obj
                                                                .optInt("score");

                                                    }
                                                }


                                                JSONArray juser = json
                                                        .getJSONArray("users");
                                                if (juser != null
                                                        && juser.length() > 0) {
                                                    // Declared final so the posted runnables can capture
                                                    // it. Other players are pushed to the front and the
                                                    // current user is appended at the end.
                                                    final ArrayList<UserBattleInfo> userInfoList = new ArrayList<UserBattleInfo>();
                                                    for (int i = 0; i < juser
                                                            .length(); ++i) {
                                                        UserBattleInfo info = new UserBattleInfo();
                                                        JSONObject obj = juser
                                                                .getJSONObject(i);

                                                        info.userName = obj
                                                                .optString("name");
                                                        info.status = obj
                                                                .getInt("status");
                                                        info.score = obj
                                                                .getInt("score");
                                                        info.rank = obj
                                                                .getInt("rank");
                                                        info.winPercent = obj
                                                                .getInt("winpercent")
                                                                + "%";
                                                        info.runawayPercent = obj
                                                                .getInt("runawaypercent")
                                                                + "%";
                                                        info.lastwinstreak = obj
                                                                .getInt("winstreak");

                                                        // Order example: users [A, me, B] become [A], then
                                                        // [A, me], then [B, A, me]. Other players end up in
                                                        // reverse order and the current user is always last.
                                                        if (!info.userName
                                                                .equals(ConfigManager
                                                                        .getUserName())) {
                                                            userInfoList.add(0,
                                                                    info);
                                                        } else {
                                                            // Only the current user's entry carries the support
                                                            // totals read above.
                                                            info.totalsupport=totalSupport;
                                                            info.totalsupportMax=supportmax;
                                                            userInfoList
                                                                    .add(info);
                                                        }


                                                        JSONArray liftReasonArray = obj.optJSONArray("lifechange");

                                                        // Each user starts from mMatchInfo.giftNum and adds
                                                        // every "life" value in their own lifechange list.
                                                        // For example, giftNum 2 with lives 3 and -1 gives
                                                        // 4; with no list, the value stays at giftNum.
                                                        int changeLife = BattleFloatViewMgr.mMatchInfo.giftNum;
                                                        if (liftReasonArray != null
                                                                && liftReasonArray.length() > 0) {
                                                            for (int k = 0; k < liftReasonArray.length(); k++) {
                                                                JSONObject jLiftObj = liftReasonArray.getJSONObject(k);
                                                                @SuppressWarnings("unused")
                                                                int reasonid = jLiftObj.getInt("reasonid");
                                                                int life = jLiftObj.getInt("life");
                                                                changeLife += life;
                                                            }


                                                        }
                                                        // This is set after the object was already added to
                                                        // the list, which is fine because the list holds the
                                                        // same object.
                                                        info.userdataGift = changeLife;
                                                    }


                                                    // With an empty users array none of this runs and no
                                                    // navigation happens, so the loading animation keeps
                                                    // going.
                                                    if (mFirstCheck)
                                                        // 首次检查延迟1秒再进入房间
                                                        mHandler.postDelayed(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                // The room is entered only if the view has not been
                                                                // detached or re-attached since this check started.
                                                                if (seq == mCheckSeq)
                                                                    mBattleView
                                                                            .goRoomView(userInfoList);
                                                            }
                                                        }, 1000);
                                                    else
                                                        mHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                if (seq == mCheckSeq)
                                                                    mBattleView
                                                                            .goRoomView(userInfoList);
                                                            }
                                                        });


                                                }

                                            } else if (result == 70) {

                                                // After any result of 70, a later success is posted
                                                // without the one-second delay.
                                                mFirstCheck = false;
                                                // The two-second wait happens inside the callback.
                                                // If the sleep is interrupted, the exception reaches
                                                // the catch and shows the error dialog.
                                                Thread.sleep(2000);
                                                ZLog.e("result: 70  check agagin");
                                                // The retry is skipped when the counter has moved
                                                // on, which ends the polling loop once the view is
                                                // detached.
                                                if (seq == mCheckSeq)
                                                    handleCheck(mActivity);
                                            } else if (result == 71) {

                                                ZLog.e("111result: 71 locktype "
                                                        + BattleFloatViewMgr.mMatchInfo.locktype + " otheruse " + BattleFloatViewMgr.mMatchInfo.otherusername);

                                                // Only locktype 1 gets the overlay with the server
                                                // message; any other locktype gets the error dialog.
                                                if (BattleFloatViewMgr.mMatchInfo.locktype == 1) {
                                                    // getString throws if "showmsg" is missing, which
                                                    // also ends in the error dialog.
                                                    final String msg = json.getString("showmsg");
                                                    mHandler.post(new Runnable() {
                                                        @SuppressWarnings("deprecation")
                                                        @Override
                                                        public void run() {
                                                            // checkReady is set in the same task that shows the
                                                            // overlay, so the buttons can only act once they are
                                                            // visible.
                                                            checkReady = true;
                                                            fullCheckView
                                                                    .setVisibility(View.VISIBLE);
                                                            mInfoTxt.setText(msg);

                                                        }
                                                    });
                                                } else {
                                                    showCheckError();
                                                }
                                            } else {

                                                // Any other result code is treated as a failed
                                                // check.
                                                showCheckError();

                                            }
                                        } catch (Exception e) {
                                            // Any exception while parsing the reply, including a
                                            // missing required key, ends here and opens the error
                                            // dialog.
                                            e.printStackTrace();
                                            showCheckError();

                                        }
                                    } else {
                                        showCheckError();

                                    }

                                } else {
                                    showCheckError();

                                }
                                break;

                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Opens a retry dialog. OK restarts the battle with the stored locktype and opponent; Cancel
     * leaves to the hall or the start view.
     */
    private void showCheckError() {
        mHandler.post(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                BattleDialog dialog = BattleFloatViewMgr
                        .getInstance().createDialogWindow(
                                3);
                // battletype 5 gets its own message; every other battletype shares the generic
                // one.
                if (BattleFloatViewMgr.mMatchInfo.battletype == 5)
                    dialog.setContextText("额…没在线好友");
                else
                    dialog.setContextText("(⊙o⊙)…再挤一下试试？\n刚才力气不够大,没挤进去");
                dialog.setOkText("再试试");
                dialog.setCancelText("不了");
                dialog.setKDialogListener(new BattleDialog.KDialogListener() {

                    @Override
                    public void onDialogOkClosed() {
                        BattleFloatViewMgr.getInstance().removeDialogWindow();
                        // 重新比赛
                        ZLog.e("handleStartBattle");

                        // Unlike the overlay buttons, which pass fixed 1 or 3, the retry passes
                        // the stored locktype as the mode.
                        mBattleView.handleStartBattle(
												mActivity,
												true,
                                BattleFloatViewMgr.mMatchInfo.locktype,
                                BattleFloatViewMgr.mMatchInfo.otherusername);

                    }

                    @Override
                    public void onDialogCancelClosed() {
                        BattleFloatViewMgr.getInstance().removeDialogWindow();
                        // The cancel destination follows the same battletype 5 split used for the
                        // dialog text.
                        if (BattleFloatViewMgr.mMatchInfo.battletype == 5) {
                            mBattleView
                                    .backtoHallView();
                        } else
                            mBattleView
                                    .backStartView();

                    }
                });
            }
        });
    }


    /**
     * Always returns true, so the back key is consumed. It leaves the game only while the overlay
     * is visible; during loading, back does nothing here.
     */
    @Override
    public boolean onBackPressed() {

        if (fullCheckView.getVisibility() == View.VISIBLE) {
            BattleFloatViewMgr
                    .getInstance().backFromGame();

        }

        return true;

    }

}
