/*
 * Builds and drives an Android "my info" panel: a RelativeLayout that inflates one layout, resizes
 * its children to scaled sizes, and switches between logged-out and logged-in states using
 * UserSession. The constructor inflates and sizes the views, reads two extras from the host
 * Activity's intent, and then sends a user-info request whose result goes to UserInfoCallback.
 * refreshView picks the state: it resets text widgets through null-guarded setters and swaps which
 * menu rows are visible. Every click on the menu rows, the avatar row and the avatar dialog
 * reaches onClick, which starts other activities or sends a logout request. The avatar options
 * dismiss avatarDialog, which only the avatar-row click assigns, and they start activities for
 * result with request codes 0, 1000 and 1001 (cropImage uses 1002), so the host must be an
 * Activity that handles those codes.
 */
package com.telvitra.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.CommonWebViewActivity;
import com.telvitra.DefaultAvatarActivity;
import com.telvitra.LoginActivity;
import com.telvitra.MyFriendsActivity;
import com.telvitra.R;
import com.telvitra.RegisterActivity;
import com.telvitra.SetLostPswActivity;
import com.telvitra.SetUserNameActivity;
import com.telvitra.SetUserPswActivity;
import com.telvitra.SettingBbsActivity;
import com.telvitra.thread.AvatarDownloadTask;
import com.telvitra.util.AppUtils;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.FileUtils;
import com.telvitra.util.RequestOptions;
import com.telvitra.util.RequestParams;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

import java.io.File;

public class MainMyInfoView extends RelativeLayout implements View.OnClickListener {

    private TextView nicknameText;
    private ImageView levelBadge;
    /**
     * Package-visible so helpers in this package can reach it; refreshView sets its background
     * (default resource or rounded cached bitmap) and onCropDone sets its image layer.
     */
    ImageView avatar;
    private ImageView loginBadge;
    private TextView greetingText;
    private TextView badgeText;

    private TextView scoreText;
    private RelativeLayout vipBadgeLayout;

    private ImageView accelIcon;
    private TextView accelText;

    private TextView levelText;
    private TextView countText;
    private TextView subtitleText;
    private TextView expBar;
    private TextView expText;
    private TextView maxText;
    private TextView remainText;
    private TextView remainLabel;
    private LinearLayout contentContainer;

    /**
     * Created in initViews with a reference to this view and handed to the local registerReceiver
     * helper together with a filter for the "GET_AVATAR_SIZE_1_DONE_ACTION" action.
     */
    private BroadcastReceiver avatarSizeReceiver;

    /**
     * Built once in initViews with a message resource; showProgress checks it for null before
     * showing it.
     */
    ProgressBarView progressBar;

    /**
     * Assigned each time a logged-in user taps the avatar row; the dialog option and cancel
     * handlers in onClick dismiss this instance.
     */
    private AlertDialog avatarDialog;
    /**
     * Assigned only in the camera branch of onClick, where it becomes the camera's EXTRA_OUTPUT
     * target; it stays null until that branch runs and getTempAvatarFile exposes it to whoever
     * handles request code 1001.
     */
    private File tempAvatarFile;
    protected boolean enabled = true;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this view.
     */
    Handler handler = new Handler();
    Context context;
    /**
     * Records the last avatar option chosen, matching the stats values sent with it: 0 default
     * picker, 1 local file, 2 camera.
     */
    int avatarSource = 0;

    int loadState = 0;
    /**
     * Filled from the host intent's "grkeys2" extra; it stays 0 when the context is not an
     * Activity or has no intent.
     */
    private int sourceType = 0;
    /**
     * Filled from the "grkeys3" extra; it stays null when that extra or the intent is absent.
     */
    private ComponentName sourceComponent = null;

    TextView faqItem;
    private TextView nameItem;
    private TextView pswItem;
    private TextView accountItem;
    private TextView lostPswItem;
    private TextView loginItem;
    private TextView registerItem;

    /**
     * Read once in initViews, together with the login state, to decide whether the FAQ row is
     * shown.
     */
    int featureFlag = 0;

    /**
     * initViews must run first so every view field is assigned before the intent is read and
     * loadUserInfo starts its request.
     */
    public MainMyInfoView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
        // Only an Activity has a launching intent; any other Context leaves both source fields at
        // their defaults.
        Intent intent = (context instanceof Activity) ? ((Activity) context).getIntent() : null;
        if (intent != null) {
            // getIntExtra falls back to 0 and getParcelableExtra returns null when the key is
            // missing, so absent extras match the field defaults.
            sourceType = intent.getIntExtra("grkeys2", 0);
            sourceComponent = intent.getParcelableExtra("grkeys3");
        }
        loadUserInfo();
    }

    /**
     * Maps levels 1 to 10 to their own badge drawables, and every path leaves the badge visible.
     * Any other value, including 0, negatives and 11, falls through to the same drawable as level
     * 1, so the badge never hides here; hideLevelBadge is the way to remove it.
     */
    private void setLevelBadge(int lv) {
        switch (lv) {
            case 1:
                levelBadge.setBackgroundResource(2130837893);
                levelBadge.setVisibility(View.VISIBLE);
                break;
            case 2:
                levelBadge.setBackgroundResource(2130837895);
                levelBadge.setVisibility(View.VISIBLE);
                break;
            case 3:
                levelBadge.setBackgroundResource(2130837896);
                levelBadge.setVisibility(View.VISIBLE);
                break;
            case 4:
                levelBadge.setBackgroundResource(2130837897);
                levelBadge.setVisibility(View.VISIBLE);
                break;
            case 5:
                levelBadge.setBackgroundResource(2130837898);
                levelBadge.setVisibility(View.VISIBLE);
                break;
            case 6:
                levelBadge.setBackgroundResource(2130837899);
                levelBadge.setVisibility(View.VISIBLE);
                break;
            case 7:
                levelBadge.setBackgroundResource(2130837900);
                levelBadge.setVisibility(View.VISIBLE);
                break;
            case 8:
                levelBadge.setBackgroundResource(2130837901);
                levelBadge.setVisibility(View.VISIBLE);
                break;
            case 9:
                levelBadge.setBackgroundResource(2130837902);
                levelBadge.setVisibility(View.VISIBLE);
                break;
            case 10:
                levelBadge.setBackgroundResource(2130837894);
                levelBadge.setVisibility(View.VISIBLE);
                break;
            default:
                levelBadge.setBackgroundResource(2130837893);
                levelBadge.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Chooses one of three display states for the experience texts and does nothing if any of the
     * four views is missing. At max level the remaining count is GONE, the text reads cur/cur and
     * max is ignored, so cur 5000 shows "5000/5000" plus the max-level string. With cur 0 or less,
     * all four views go INVISIBLE, so they keep their space in the layout. Otherwise it shows
     * cur/max and the remainder, so cur 300 and max 1000 give "300/1000" and "700". The remainder
     * is not clamped and goes negative when cur exceeds max.
     */
    final void updateExp(int cur, int max, boolean isMaxLv) {
        if (expText == null || maxText == null || remainText == null || remainLabel == null) {
            return;
        }

        if (isMaxLv) {
            remainText.setVisibility(View.GONE);
            remainLabel.setVisibility(View.GONE);
            expText.setVisibility(View.VISIBLE);
            maxText.setVisibility(View.VISIBLE);
            expText.setText(cur + "/" + cur);
            maxText.setText(getResources().getString(2131296612));
        } else if (cur <= 0) {
            remainText.setVisibility(View.INVISIBLE);
            remainLabel.setVisibility(View.INVISIBLE);
            expText.setVisibility(View.INVISIBLE);
            maxText.setVisibility(View.INVISIBLE);
        } else {
            expText.setVisibility(View.VISIBLE);
            maxText.setVisibility(View.VISIBLE);
            remainText.setVisibility(View.VISIBLE);
            remainLabel.setVisibility(View.VISIBLE);
            expText.setText(cur + "/" + max);
            remainText.setText((max - cur) + "");
        }
    }

    /**
     * A negative level hides the label (refreshView passes -1 for logged-out users). With increase
     * set, the label shows the level before lv, so lv 5 gives "LV4"; without it, lv 5 gives "LV5".
     */
    private void setLevelText(int lv, boolean increase) {
        if (levelText != null) {
            if (lv >= 0) {
                levelText.setVisibility(View.VISIBLE);
                if (increase) {
                    levelText.setText("LV" + (lv - 1));
                } else {
                    levelText.setText("LV" + lv);
                }
            } else {
                levelText.setVisibility(View.GONE);
            }
        }
    }

    private void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    	
    }

    /**
     * Sizes the panel from hard-coded design values converted through DisplayUtils. For each child
     * it takes the LayoutParams already attached by the inflater, casts them to the parent's type,
     * overwrites sizes and margins, and sets them back; setLayoutParams also requests a new
     * layout. Each cast must match the child's parent in the layout file: moving a view from a
     * LinearLayout to a RelativeLayout parent makes its cast throw ClassCastException.
     */
    private void initViews(Context c) {
        // Inflating with a null root drops the root element's layout_ attributes, which is why
        // explicit params are set on the root view below.
        View view = LayoutInflater.from(c).inflate(2130903058, null);
        // Adding the view before any lookup lets this.findViewById (used for the content layout
        // and the VIP badge) search the inflated tree as well.
        addView(view);
        progressBar = new ProgressBarView(c);
        progressBar.setMessageRes(2131296636);

        RelativeLayout.LayoutParams frameParams = null;
        // Full width and a fixed scaled height of 1200 design units for the whole panel.
        frameParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                DisplayUtils.scaleSize(c, 1200.0f));

        view.setLayoutParams(frameParams);

        RelativeLayout contentRlayout = (RelativeLayout) findViewById(R.id.personal_info_main_content);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentRlayout
                .getLayoutParams();
        // Collapses the main content area to one scaled unit and hides it, so it takes almost no
        // space.
        params.height = DisplayUtils.scaleSize(c, 1f);
        contentRlayout.setLayoutParams(params);
        contentRlayout.setVisibility(INVISIBLE);

        ImageView image = (ImageView) view.findViewById(R.id.personal_info_header_logo);
        RelativeLayout.LayoutParams parmasImage = (RelativeLayout.LayoutParams) image
                .getLayoutParams();
        parmasImage.width = DisplayUtils.scaleSize(c, 98f);
        parmasImage.height = DisplayUtils.scaleSize(c, 41f);
        parmasImage.rightMargin = DisplayUtils.scaleSize(c, 12f);
        parmasImage.leftMargin = DisplayUtils.scaleSize(c, 30f);
        parmasImage.addRule(RelativeLayout.CENTER_VERTICAL);
        image.setLayoutParams(parmasImage);
        image.setVisibility(INVISIBLE);

        ImageView infoBg = (ImageView) view.findViewById(R.id.personal_info_bg);
        RelativeLayout.LayoutParams parmasInfoBg = (RelativeLayout.LayoutParams) infoBg
                .getLayoutParams();
        parmasInfoBg.height = DisplayUtils.scaleSize(c, 443f);
        infoBg.setLayoutParams(parmasInfoBg);
        DisplayUtils.setImageAndColor(infoBg, 2130837643, 0xff7dcce8);

        RelativeLayout headerInfoRlayout = (RelativeLayout) view
                .findViewById(R.id.personal_info_header_rlayout);
        parmasInfoBg = (RelativeLayout.LayoutParams) headerInfoRlayout.getLayoutParams();
        headerInfoRlayout.setLayoutParams(parmasInfoBg);

        LinearLayout baseInfoLayout = (LinearLayout) view
                .findViewById(R.id.personal_info_baseinfo_llayout);
        RelativeLayout.LayoutParams baseInfoParams = (RelativeLayout.LayoutParams) baseInfoLayout
                .getLayoutParams();
        baseInfoParams.rightMargin = DisplayUtils.scaleSize(c, 30f);
        baseInfoParams.topMargin = DisplayUtils.scaleSize(c, 45f);
        baseInfoLayout.setLayoutParams(baseInfoParams);

        ImageView baseInfoIcon = (ImageView) view.findViewById(2131428020);
        LinearLayout.LayoutParams badgeParams = (LinearLayout.LayoutParams) baseInfoIcon.getLayoutParams();
        badgeParams.width = DisplayUtils.scaleSize(c, 60.0f);
        badgeParams.height = DisplayUtils.scaleSize(c, 60.0f);
        baseInfoIcon.setLayoutParams(badgeParams);

        greetingText = (TextView) view.findViewById(R.id.greeting);
        LinearLayout.LayoutParams greetingTxtParams = (LinearLayout.LayoutParams) greetingText
                .getLayoutParams();
        greetingTxtParams.leftMargin = DisplayUtils.scaleSize(c, 8.0f);
        greetingText.setLayoutParams(greetingTxtParams);
        // scaleTextSize's result is applied as sp, so text follows both the design scaling and the
        // user's font scale.
        greetingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(c, 35.0f));

        badgeText = (TextView) view.findViewById(R.id.baseinfo_badge);
        RelativeLayout.LayoutParams badgeTxtParams = (RelativeLayout.LayoutParams) badgeText
                .getLayoutParams();
        badgeTxtParams.rightMargin = DisplayUtils.scaleSize(c, 40.0f);
        badgeText.setLayoutParams(badgeTxtParams);
        badgeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(c, 20.0f));
        badgeText.setPadding(DisplayUtils.scaleSize(c, 10.0f), DisplayUtils.scaleSize(c, 3.0f), DisplayUtils.scaleSize(c,
                10.0f), DisplayUtils.scaleSize(c, 3.0f));

        avatar = (ImageView) view.findViewById(R.id.avatar);
        LinearLayout.LayoutParams avatarParams = (LinearLayout.LayoutParams) avatar
                .getLayoutParams();
        avatarParams.width = DisplayUtils.scaleSize(c, 160.0f);
        avatarParams.height = DisplayUtils.scaleSize(c, 160.0f);
        avatar.setLayoutParams(avatarParams);
        // The receiver holds this view; the helper call below receives it together with the
        // avatar-size action filter.
        avatarSizeReceiver = new AvatarSizeReceiver(this);
        registerReceiver(avatarSizeReceiver, new IntentFilter("GET_AVATAR_SIZE_1_DONE_ACTION"));

        loginBadge = (ImageView) view.findViewById(R.id.personal_login_badge);
        LinearLayout.LayoutParams loginBadgeLayoutLp = (LinearLayout.LayoutParams) loginBadge
                .getLayoutParams();
        loginBadgeLayoutLp.width = DisplayUtils.scaleSize(getContext(), 133.0f);
        loginBadgeLayoutLp.height = DisplayUtils.scaleSize(getContext(), 28.0f);
        loginBadge.setLayoutParams(loginBadgeLayoutLp);

        LinearLayout avatarllayout = (LinearLayout) view.findViewById(R.id.avatar_llayout);
        RelativeLayout.LayoutParams avatarllayoutparams = (RelativeLayout.LayoutParams) avatarllayout
                .getLayoutParams();
        avatarllayoutparams.leftMargin = DisplayUtils.scaleSize(getContext(), 34.0f);
        avatarllayout.setLayoutParams(avatarllayoutparams);
        // The click target is the container around the avatar, so onClick matches
        // R.id.avatar_llayout rather than R.id.avatar.
        avatarllayout.setOnClickListener(this);

        RelativeLayout nickNameRelLayout = (RelativeLayout) view.findViewById(R.id.nickname_rlayout);
        RelativeLayout.LayoutParams nickNameRelLayoutParams = (RelativeLayout.LayoutParams) nickNameRelLayout
                .getLayoutParams();
        nickNameRelLayoutParams.topMargin = DisplayUtils.scaleSize(getContext(), 25.0f);
        nickNameRelLayout.setLayoutParams(nickNameRelLayoutParams);

        nicknameText = (TextView) view.findViewById(R.id.nickname);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) nicknameText
                .getLayoutParams();
        param.leftMargin = DisplayUtils.scaleSize(getContext(), 13f);
        nicknameText.setLayoutParams(param);
        nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 38f));

        levelBadge = (ImageView) view.findViewById(R.id.level_badge);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) levelBadge
                .getLayoutParams();
        layoutParams.width = DisplayUtils.scaleSize(getContext(), 114f);
        layoutParams.height = DisplayUtils.scaleSize(getContext(), 42f);
        layoutParams.leftMargin = DisplayUtils.scaleSize(getContext(), 13);
        levelBadge.setLayoutParams(layoutParams);

        scoreText = (TextView) view.findViewById(R.id.score);
        param = (RelativeLayout.LayoutParams) scoreText.getLayoutParams();
        param.leftMargin = DisplayUtils.scaleSize(getContext(), 37f);
        param.topMargin = DisplayUtils.scaleSize(getContext(), 23f);
        scoreText.setLayoutParams(param);
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 26f));

        RelativeLayout scoreLayout = (RelativeLayout) view.findViewById(R.id.score_layout);
        layoutParams = (RelativeLayout.LayoutParams) scoreLayout.getLayoutParams();
        layoutParams.leftMargin = DisplayUtils.scaleSize(getContext(), 13f);
        layoutParams.topMargin = DisplayUtils.scaleSize(getContext(), 23f);
        scoreLayout.setLayoutParams(layoutParams);
        // The score and remaining-experience areas get their own listener objects and bypass this
        // class's onClick switch.
        scoreLayout.setOnClickListener(new ContextClickListener(this, c));

        TextView scoreTxt = (TextView) view.findViewById(R.id.score_label);
        scoreTxt.setLayoutParams((RelativeLayout.LayoutParams) scoreTxt.getLayoutParams());
        scoreTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 26f));

        View scoreSlipLine = view.findViewById(R.id.score_slip_line);
        RelativeLayout.LayoutParams scoreSlipLineParams = (RelativeLayout.LayoutParams) scoreSlipLine
                .getLayoutParams();
        scoreSlipLineParams.height = DisplayUtils.scaleSize(getContext(), 1f);
        scoreSlipLine.setLayoutParams(scoreSlipLineParams);

        accelIcon = (ImageView) view.findViewById(R.id.nickname_accel_icon);
        RelativeLayout.LayoutParams iconLegoPrams = (RelativeLayout.LayoutParams) accelIcon
                .getLayoutParams();
        iconLegoPrams.topMargin = DisplayUtils.scaleSize(getContext(), 20);
        iconLegoPrams.leftMargin = DisplayUtils.scaleSize(getContext(), 20);
        iconLegoPrams.width = DisplayUtils.scaleSize(getContext(), 13);
        iconLegoPrams.height = DisplayUtils.scaleSize(getContext(), 20);
        accelIcon.setLayoutParams(iconLegoPrams);

        accelText = (TextView) view.findViewById(R.id.nickname_accel_txt);
        RelativeLayout.LayoutParams nickNameAccelParams = (RelativeLayout.LayoutParams) accelText
                .getLayoutParams();
        nickNameAccelParams.leftMargin = DisplayUtils.scaleSize(getContext(), 9);
        nickNameAccelParams.topMargin = DisplayUtils.scaleSize(getContext(), 20);
        accelText.setLayoutParams(nickNameAccelParams);
        accelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 20));

        levelText = (TextView) view.findViewById(R.id.level);
        layoutParams = (RelativeLayout.LayoutParams) levelText.getLayoutParams();
        layoutParams.leftMargin = DisplayUtils.scaleSize(getContext(), 37.0f);
        levelText.setLayoutParams(layoutParams);
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 26f));
        levelText.setPadding(DisplayUtils.scaleSize(getContext(), 10.0f), DisplayUtils.scaleSize(getContext(), 3f), DisplayUtils.scaleSize(getContext(), 10f), DisplayUtils.scaleSize(getContext(), 3.0f));

        TextView text = (TextView) view.findViewById(R.id.count_label);
        layoutParams = (RelativeLayout.LayoutParams) text.getLayoutParams();
        layoutParams.topMargin = DisplayUtils.scaleSize(getContext(), 54.0f);
        layoutParams.leftMargin = DisplayUtils.scaleSize(getContext(), 37.0f);
        text.setLayoutParams(layoutParams);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 30f));

        countText = (TextView) view.findViewById(R.id.count);
        layoutParams = (RelativeLayout.LayoutParams) countText.getLayoutParams();
        layoutParams.topMargin = DisplayUtils.scaleSize(getContext(), 54.0f);
        layoutParams.leftMargin = DisplayUtils.scaleSize(getContext(), 5.0f);
        countText.setLayoutParams(layoutParams);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 30f));

        subtitleText = (TextView) view.findViewById(R.id.subtitle);
        layoutParams = (RelativeLayout.LayoutParams) subtitleText.getLayoutParams();
        layoutParams.leftMargin = DisplayUtils.scaleSize(getContext(), 230.0f);
        layoutParams.topMargin = DisplayUtils.scaleSize(getContext(), 60.0f);
        subtitleText.setLayoutParams(layoutParams);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 26f));

        text = (TextView) view.findViewById(R.id.exp_label);
        layoutParams = (RelativeLayout.LayoutParams) text.getLayoutParams();
        layoutParams.leftMargin = DisplayUtils.scaleSize(getContext(), 37.0f);
        layoutParams.topMargin = DisplayUtils.scaleSize(getContext(), 18.0f);
        layoutParams.width = DisplayUtils.scaleSize(getContext(), 500.0f);
        layoutParams.height = DisplayUtils.scaleSize(getContext(), 32f);
        text.setLayoutParams(layoutParams);

        expBar = (TextView) view.findViewById(R.id.exp_bar);
        layoutParams = (RelativeLayout.LayoutParams) expBar.getLayoutParams();
        layoutParams.leftMargin = DisplayUtils.scaleSize(getContext(), 37.0f);
        layoutParams.topMargin = DisplayUtils.scaleSize(getContext(), 18.0f);
        layoutParams.height = DisplayUtils.scaleSize(getContext(), 32f);

        expBar.setLayoutParams(layoutParams);
        expText = (TextView) view.findViewById(R.id.text_exp);
        layoutParams = (RelativeLayout.LayoutParams) expText.getLayoutParams();
        layoutParams.leftMargin = DisplayUtils.scaleSize(getContext(), 37.0f);
        layoutParams.topMargin = DisplayUtils.scaleSize(getContext(), 18.0f);
        layoutParams.width = DisplayUtils.scaleSize(getContext(), 500.0f);
        layoutParams.height = DisplayUtils.scaleSize(getContext(), 32f);
        expText.setLayoutParams(layoutParams);
        expText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 30f));

        maxText = (TextView) view.findViewById(R.id.text_max);
        layoutParams = (RelativeLayout.LayoutParams) maxText.getLayoutParams();
        layoutParams.leftMargin = DisplayUtils.scaleSize(getContext(), 37.0f);
        layoutParams.topMargin = DisplayUtils.scaleSize(getContext(), 18.0f);
        maxText.setLayoutParams(layoutParams);
        maxText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 30f));

        remainText = (TextView) view.findViewById(R.id.text_remain);
        layoutParams = (RelativeLayout.LayoutParams) remainText.getLayoutParams();
        layoutParams.topMargin = DisplayUtils.scaleSize(getContext(), 18.0f);
        remainText.setLayoutParams(layoutParams);
        remainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 30f));

        remainLabel = (TextView) view.findViewById(R.id.text_remain_label);
        layoutParams = (RelativeLayout.LayoutParams) remainLabel.getLayoutParams();
        layoutParams.topMargin = DisplayUtils.scaleSize(getContext(), 18.0f);
        remainLabel.setLayoutParams(layoutParams);
        remainLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 30f));

        RelativeLayout remainLayout = (RelativeLayout) view.findViewById(R.id.remain_layout);
        layoutParams = (RelativeLayout.LayoutParams) remainLayout.getLayoutParams();
        layoutParams.leftMargin = DisplayUtils.scaleSize(getContext(), 190.0f);
        layoutParams.topMargin = DisplayUtils.scaleSize(getContext(), 18.0f);
        remainLayout.setLayoutParams(layoutParams);
        remainLayout.setOnClickListener(new ExpClickListener(this, c));

        // This local variable shadows the remainLabel field: it refers to R.id.remain_label, while
        // the field set earlier keeps R.id.text_remain_label, which updateExp uses.
        TextView remainLabel = (TextView) view.findViewById(R.id.remain_label);
        remainLabel.setLayoutParams((RelativeLayout.LayoutParams) remainLabel.getLayoutParams());
        remainLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 26f));

        // Looked up through this view instead of the inflated root; both work because the root was
        // added at the start.
        vipBadgeLayout = (RelativeLayout) findViewById(R.id.viplevel_badge);
        RelativeLayout.LayoutParams vipBadgeLayoutLp = (RelativeLayout.LayoutParams) vipBadgeLayout
                .getLayoutParams();
        vipBadgeLayoutLp.width = DisplayUtils.scaleSize(getContext(), 188.0f);
        vipBadgeLayoutLp.height = DisplayUtils.scaleSize(getContext(), 40.0f);
        vipBadgeLayoutLp.leftMargin = DisplayUtils.scaleSize(getContext(), 37.0f);
        vipBadgeLayoutLp.topMargin = DisplayUtils.scaleSize(getContext(), 20.0f);
        vipBadgeLayout.setLayoutParams(vipBadgeLayoutLp);

        // linelayout
        View lineLayout = view.findViewById(R.id.lien_layer);
        RelativeLayout.LayoutParams lineLayoutParam = (RelativeLayout.LayoutParams) lineLayout
                .getLayoutParams();
        lineLayoutParam.height = DisplayUtils.scaleSize(getContext(), 1.0f);
        lineLayout.setLayoutParams(lineLayoutParam);

        // 管理好友
        TextView managerFriendText = (TextView) view.findViewById(R.id.manage_friend_text);
        RelativeLayout.LayoutParams manageFriendParams = (RelativeLayout.LayoutParams) managerFriendText
                .getLayoutParams();
        manageFriendParams.width = DisplayUtils.scaleSize(getContext(), 207.0f);
        manageFriendParams.height = DisplayUtils.scaleSize(getContext(), 65.0f);
        manageFriendParams.leftMargin = DisplayUtils.scaleSize(getContext(), 34.0f);
        manageFriendParams.topMargin = DisplayUtils.scaleSize(getContext(), 32.0f);
        managerFriendText.setLayoutParams(manageFriendParams);
        managerFriendText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 32));
        managerFriendText.setOnClickListener(this);

        // 论坛
        TextView bbsText = (TextView) view.findViewById(R.id.bbs_text);
        RelativeLayout.LayoutParams bbsParams = (RelativeLayout.LayoutParams) bbsText.getLayoutParams();
        bbsParams.width = DisplayUtils.scaleSize(getContext(), 207.0f);
        bbsParams.height = DisplayUtils.scaleSize(getContext(), 65.0f);
        bbsParams.topMargin = DisplayUtils.scaleSize(getContext(), 32.0f);
        bbsParams.leftMargin = DisplayUtils.scaleSize(getContext(), 15.0f);
        bbsText.setLayoutParams(bbsParams);
        bbsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 32));
        bbsText.setOnClickListener(this);

        faqItem = (TextView) view.findViewById(R.id.faq_text);
        RelativeLayout.LayoutParams faqLp = (RelativeLayout.LayoutParams) faqItem.getLayoutParams();
        faqLp.width = DisplayUtils.scaleSize(getContext(), 207f);
        faqLp.height = DisplayUtils.scaleSize(getContext(), 65f);
        faqLp.topMargin = DisplayUtils.scaleSize(getContext(), 32f);
        faqLp.leftMargin = DisplayUtils.scaleSize(getContext(), 15f);
        faqItem.setLayoutParams(faqLp);
        faqItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 32));
        faqItem.setOnClickListener(this);

        // apply feature setting
        if (featureFlag == 1 && UserSession.isLoggedIn()) {
            faqItem.setVisibility(View.VISIBLE);
        } else {
            faqItem.setVisibility(View.GONE);
        }

        LinearLayout topLin = (LinearLayout) view.findViewById(R.id.first_layout);
        topLin.setPadding(DisplayUtils.scaleSize(getContext(), 30), DisplayUtils.scaleSize(getContext(), 30),
                DisplayUtils.scaleSize(getContext(), 30), DisplayUtils.scaleSize(getContext(), 30));

        // The six menu rows share one style: scaled height 80, left padding 20 and text size 32,
        // plus a top margin of 10 on every row after the first.
        nameItem = (TextView) view.findViewById(R.id.setusername);
        LinearLayout.LayoutParams menuParams = (LinearLayout.LayoutParams) nameItem
                .getLayoutParams();
        menuParams.height = DisplayUtils.scaleSize(getContext(), 80f);
        nameItem.setLayoutParams(menuParams);
        nameItem.setPadding(DisplayUtils.scaleSize(getContext(), 20), 0, 0, 0);
        nameItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 32));

        pswItem = (TextView) view.findViewById(R.id.setuserpsw);
        LinearLayout.LayoutParams menuPswParams = (LinearLayout.LayoutParams) pswItem
                .getLayoutParams();
        menuPswParams.height = DisplayUtils.scaleSize(getContext(), 80f);
        menuPswParams.topMargin = DisplayUtils.scaleSize(getContext(), 10f);
        pswItem.setLayoutParams(menuPswParams);
        pswItem.setPadding(DisplayUtils.scaleSize(getContext(), 20), 0, 0, 0);
        pswItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 32));

        accountItem = (TextView) view.findViewById(R.id.setuseraccount);
        LinearLayout.LayoutParams menuaccountParams = (LinearLayout.LayoutParams) accountItem
                .getLayoutParams();
        menuaccountParams.height = DisplayUtils.scaleSize(getContext(), 80f);
        menuaccountParams.topMargin = DisplayUtils.scaleSize(getContext(), 10f);
        accountItem.setLayoutParams(menuaccountParams);
        accountItem.setPadding(DisplayUtils.scaleSize(getContext(), 20), 0, 0, 0);
        accountItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 32));
        lostPswItem = (TextView) view.findViewById(R.id.setpswback);
        LinearLayout.LayoutParams lostPswLayoutParams = (LinearLayout.LayoutParams) lostPswItem
                .getLayoutParams();
        lostPswLayoutParams.height = DisplayUtils.scaleSize(getContext(), 80f);
        lostPswLayoutParams.topMargin = DisplayUtils.scaleSize(getContext(), 10f);
        lostPswItem.setLayoutParams(lostPswLayoutParams);
        lostPswItem.setPadding(DisplayUtils.scaleSize(getContext(), 20), 0, 0, 0);
        lostPswItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 32));

        loginItem = (TextView) view.findViewById(R.id.loginItem);
        LinearLayout.LayoutParams loginItemLp = (LinearLayout.LayoutParams) loginItem.getLayoutParams();
        loginItemLp.height = DisplayUtils.scaleSize(getContext(), 80f);
        loginItemLp.topMargin = DisplayUtils.scaleSize(getContext(), 10f);
        loginItem.setLayoutParams(loginItemLp);
        loginItem.setPadding(DisplayUtils.scaleSize(getContext(), 20), 0, 0, 0);
        loginItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 32));
        
        registerItem = (TextView) view.findViewById(R.id.registerItem);
        LinearLayout.LayoutParams registerItemLp = (LinearLayout.LayoutParams) registerItem.getLayoutParams();
        registerItemLp.height = DisplayUtils.scaleSize(getContext(), 80f);
        registerItemLp.topMargin = DisplayUtils.scaleSize(getContext(), 10f);

        registerItem.setLayoutParams(registerItemLp);
        registerItem.setPadding(DisplayUtils.scaleSize(getContext(), 20), 0, 0, 0);
        registerItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 32));


        // All six rows go through onClick; refreshView decides which ones are visible for the
        // current login state.
        nameItem.setOnClickListener(this);
        pswItem.setOnClickListener(this);
        accountItem.setOnClickListener(this);
        lostPswItem.setOnClickListener(this);
        loginItem.setOnClickListener(this);
        registerItem.setOnClickListener(this);
        loadState = 0;
    }

    /**
     * Null checks in these small setters let refreshView call them whether or not a view was
     * found.
     */
    private void setGreeting(String s) {
        if (greetingText != null) {
            greetingText.setText(s);
        }
    }

    /**
     * Levels 1 to 6 each pick a background drawable and show the badge. Level 0 and any value
     * outside that range, such as 7 or -1, hide it with GONE.
     */
    private void setVipBadge(int lv) {
        if (vipBadgeLayout != null) {
            switch (lv) {
                case 0:
                    vipBadgeLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    vipBadgeLayout.setBackgroundResource(2130838071);
                    vipBadgeLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    vipBadgeLayout.setBackgroundResource(2130838072);
                    vipBadgeLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    vipBadgeLayout.setBackgroundResource(2130838073);
                    vipBadgeLayout.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    vipBadgeLayout.setBackgroundResource(2130838074);
                    vipBadgeLayout.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    vipBadgeLayout.setBackgroundResource(2130838075);
                    vipBadgeLayout.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    vipBadgeLayout.setBackgroundResource(2130838076);
                    vipBadgeLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    vipBadgeLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Sizes the filled part of the experience bar against the same scaled 500-unit track used by
     * the label and text. The product comes before the division so integer math keeps the
     * fraction: with a 750 px track, cur 300 and max 1000 give 750*300/1000 = 225, where dividing
     * first would give 0. A max of 0 or less gives width 0 and avoids division by zero. The
     * product is computed as an int, so very large cur values can overflow.
     */
    final void setExpBarWidth(int cur, int max, boolean isMaxLv) {
        if (expBar == null) {
            return;
        }

        if (isMaxLv) {
            expBar.setWidth(DisplayUtils.scaleSize(context, 500.0f));
        } else if (max > 0) {
            expBar.setWidth(DisplayUtils.scaleSize(context, 500.0f) * cur / max);
        } else {
            expBar.setWidth(0);
        }
    }

    private void setScoreText(String s) {
        if (scoreText != null) {
            scoreText.setText(s);
        }
    }

    /**
     * Converts the count to text by string concatenation; refreshView passes 0 for logged-out
     * users, which shows "0".
     */
    private void setCountText(int cnt) {
        if (countText != null) {
            countText.setText(cnt + "");
        }
    }

    /**
     * A null argument leaves the previous text in place; an empty string, as refreshView passes,
     * clears it.
     */
    private void setSubtitle(String s) {
        if (s == null || subtitleText == null) {
            return;
        }

        subtitleText.setText(s);
    }

    /**
     * Null hides the text, and any other value shows it. The icon has its own rule: one specific
     * fixed string hides it and clears its background, while every other value, null included,
     * shows the icon drawable. That is why refreshView hides accelIcon again after calling this
     * with null.
     */
    final void setAccelStatus(String s) {
        if (accelText != null) {
            if (s != null) {
                accelText.setVisibility(View.VISIBLE);
                accelText.setText(s);
            } else {
                accelText.setVisibility(View.GONE);
            }

            // Calling equals on the literal lets a null s reach the else branch without an
            // exception.
            if ("\u672a\u52a0\u901f".equals(s)) {
                accelIcon.setBackgroundResource(0);
                accelIcon.setVisibility(INVISIBLE);
            } else {
                accelIcon.setVisibility(View.VISIBLE);
                accelIcon.setBackgroundResource(2130837867);
            }
        }
    }

    /**
     * Null hides the badge with GONE, so the layout closes the gap; any string, even an empty one,
     * shows it.
     */
    private void setBadgeText(String txt) {
        if (badgeText != null) {
            if (txt != null) {
                badgeText.setVisibility(View.VISIBLE);
                badgeText.setText(txt);
            } else {
                badgeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * setLevelBadge makes the badge visible again whenever it is called.
     */
    private void hideLevelBadge() {
        levelBadge.setVisibility(View.GONE);
    }

    /**
     * Returns null until the camera option has been chosen, and after that the file the camera was
     * told to write.
     */
    public File getTempAvatarFile() {
        return tempAvatarFile;
    }

    /** The cropped avatar PagerActivity writes before the upload. */
    public String getAvatarPath() {
        return FileUtils.getCaptureTempDir() + "/avatar_crop_tmp.jpg";
    }

    /** Shows the cropped avatar at once; the upload runs after. */
    public void onCropDone() {
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(getAvatarPath());
        if (bitmap != null && avatar != null) {
            avatar.setImageBitmap(bitmap);
        }
    }

    /**
     * 待上传的本地头像裁切
     * 
     * @param uri
     */
    public void cropImage(Uri uri) {
        // The request asks for a square 1:1 crop with a 160 by 160 output and returned data, and
        // delivers the result under request code 1002. The context must be an Activity for the
        // cast below.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 160);
        intent.putExtra("outputY", 160);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        ((Activity) context).startActivityForResult(intent, 1002);
    }

    /**
     * Without a session id it only records a "go_logout" stat with value "0" and sends nothing.
     * With one, it shows the loading indicator regardless of the flag and passes the flag on to
     * LogoutCallback.
     */
    public void logout(boolean showProgressDialog) {
        final String sessionId = UserSession.getSessionId();

        if (!TextUtils.isEmpty(sessionId)) {
            DisplayUtils.showLoading(getContext());

            CommonHttp httpRequest = new CommonHttp();
            RequestParams params = new RequestParams();
            // Uses the same key numbering as loadUserInfo: key -2 carries a code ("12" here, "38"
            // there) and key 1000 the session id.
            params.put(0 - 2, "12");
            params.put(1000, sessionId);

            httpRequest.request(params, null, new LogoutCallback(this, showProgressDialog));
        } else {
            StatsUtils.onEventWithValue("go_logout", "0");
        }
    }

    /**
     * Has no effect before initViews has created progressBar.
     */
    public void showProgress() {
        if (progressBar != null) {
            progressBar.show();
        }
    }

    /**
     * The two branches mirror each other. Logged out resets every info widget to empty or hidden
     * values and leaves only the login and register rows visible. Logged in shows the four account
     * rows, sets the nickname, and loads the avatar from the local cache, downloading it when the
     * cache is empty and the network is up.
     */
    public void refreshView() {
        if (!UserSession.isLoggedIn()) {
            nicknameText.setText(getResources().getString(2131296519));
            avatar.setBackgroundResource(2130837888);
            loginBadge.setVisibility(INVISIBLE);
            setGreeting("");
            setScoreText("");
            setSubtitle("");
            setCountText(0);
            setAccelStatus(null);
            setBadgeText(null);
            setLevelText(-1, false);
            updateExp(0, 0, false);
            setExpBarWidth(0, 0, false);
            hideLevelBadge();

            if (contentContainer != null) {
                contentContainer.removeAllViews();
            }
            // This must follow setAccelStatus(null), which leaves the icon visible.
            accelIcon.setVisibility(GONE);
            nameItem.setVisibility(GONE);
            pswItem.setVisibility(GONE);
            accountItem.setVisibility(GONE);
            lostPswItem.setVisibility(GONE);
            loginItem.setVisibility(VISIBLE);
            registerItem.setVisibility(VISIBLE);
        } else {
            loginBadge.setVisibility(View.VISIBLE);
            nameItem.setVisibility(VISIBLE);
            pswItem.setVisibility(VISIBLE);
            accountItem.setVisibility(VISIBLE);
            lostPswItem.setVisibility(VISIBLE);
            loginItem.setVisibility(GONE);
            registerItem.setVisibility(GONE);

            String nickname = UserSession.getUserName();
            // Both an empty name and the literal four-letter text "null" fall back to the default
            // nickname string.
            if (TextUtils.isEmpty(nickname) || nickname.equals("null")) {
                nicknameText.setText(getResources().getString(2131296519));
            } else {
                nicknameText.setText(nickname);
            }

            // The cache file is named from the user name, so user "u1" reads "<avatar
            // dir>/u1_size_1".
            Bitmap bitmap = FileUtils.loadFileBitmap(FileUtils.getAvatarDir() + "/"
                    + UserSession.getUserName() + "_size_1", true);

            if (bitmap != null) {
                // Corners are rounded with radius 25 before the bitmap is wrapped and set as the
                // avatar background.
                bitmap = FileUtils.roundCorners(bitmap, 25);
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                avatar.setBackgroundDrawable(drawable);
            } else if (AppUtils.isNetworkAvailable(context)) {
                // no cached avatar: download it
                String userId = UserSession.getUserName();
                String sessionId = UserSession.getSessionId();
                // The user name is passed as the user id argument together with the current
                // session id.
                AvatarDownloadTask dlTask = new AvatarDownloadTask(context, sessionId, userId, 2);
                dlTask.download();
            }
        }
    }

    /**
     * Sends request code "38" with key 0 set to "1" and the current session id, with progress
     * display turned off, and hands the response to UserInfoCallback bound to this view. The
     * constructor calls it, and it can be called again to reload; the session id is read at call
     * time.
     */
    public void loadUserInfo() {
        CommonHttp httpRequest = new CommonHttp();
        RequestParams params = new RequestParams();
        params.put(0 - 2, "38");
        params.put(0, "1");
        params.put(1000, UserSession.getSessionId());
        RequestOptions options = new RequestOptions();
        options.showProgress = false;

        httpRequest.request(params, options, new UserInfoCallback(this));
    }

    /**
     * The returned thread is not started; the caller must call start().
     */
    public Thread createRefreshThread() {
        return new RefreshThread(this);
    }

    /**
     * One handler serves the menu rows, the avatar row, and the buttons inside the avatar dialog,
     * which all register this view as their listener.
     */
    @Override
    public void onClick(View v) {

        // A placeholder that most branches replace with a specific intent before use.
        Intent intent = new Intent();
        switch (v.getId()) {

        //点击登录
            case R.id.loginItem:

                // Login and register launch only while logged out; refreshView also hides both
                // rows once logged in.
                if (!UserSession.isLoggedIn()) {
                    StatsUtils.onEvent("go_login");
                    intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);

                }

                break;
            //点击注册
            case R.id.registerItem:

                if (!UserSession.isLoggedIn()) {
                    StatsUtils.onEvent("go_register");
                    intent = new Intent(context, RegisterActivity.class);
                    context.startActivity(intent);

                }

                break;
       //选择头像
            case R.id.avatar_llayout:
                // The tap is counted before the login check, so logged-out taps are recorded too.
                StatsUtils.onEvent("headicon_clk");
                if (UserSession.isLoggedIn()) {

                    // show() comes before window.setContentView because AlertDialog builds its own
                    // content when first shown, which would overwrite a view set earlier.
                    avatarDialog = new AlertDialog.Builder(context).create();
                    avatarDialog.show();
                    Window window = avatarDialog.getWindow();
                    View view = LayoutInflater.from(context).inflate(2130903070, null);
                    TextView text;
                    window.setContentView(view);

                    text = (TextView) view.findViewById(R.id.archive_info);
                    text.setTextColor(0xff737476);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 25.0f));

                    text = (TextView) view.findViewById(R.id.load_from_local);
                    text.setTextColor(0xff737476);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 25.0f));

                    text = (TextView) view.findViewById(R.id.load_from_camera);
                    text.setTextColor(0xff737476);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 25.0f));

                    Button cancelBtn = (Button) view.findViewById(R.id.bt_cancel);
                    // Cancel and the three option images use this view as listener, so their ids
                    // are handled further down in this same switch.
                    cancelBtn.setOnClickListener(this);

                    ImageView option = (ImageView) view.findViewById(R.id.dialog_option_default);
                    LinearLayout.LayoutParams optionParams = (LinearLayout.LayoutParams) option
                            .getLayoutParams();

                    optionParams.width = DisplayUtils.scaleSize(context, 130f);
                    optionParams.height = DisplayUtils.scaleSize(context, 130f);
                    option.setLayoutParams(optionParams);
                    option.setOnClickListener(this);

                    option = (ImageView) view.findViewById(R.id.dialog_option_local);
                    optionParams = (LinearLayout.LayoutParams) option.getLayoutParams();
                    optionParams.width = DisplayUtils.scaleSize(context, 130f);
                    optionParams.height = DisplayUtils.scaleSize(context, 130f);
                    option.setLayoutParams(optionParams);
                    option.setOnClickListener(this);

                    option = (ImageView) view.findViewById(R.id.dialog_option_camera);
                    optionParams = (LinearLayout.LayoutParams) option.getLayoutParams();
                    optionParams.width = DisplayUtils.scaleSize(context, 130f);
                    optionParams.height = DisplayUtils.scaleSize(context, 130f);

                    option.setLayoutParams(optionParams);
                    option.setOnClickListener(this);
                }

                break;
            //管理好友
            case R.id.manage_friend_text:

                // Unlike the account rows, this opens without checking the login state.
                intent = new Intent(context, MyFriendsActivity.class);
                context.startActivity(intent);
                break;

            case R.id.bbs_text:
                StatsUtils.onEvent("go_bbs");
                intent = new Intent(context, SettingBbsActivity.class);
                context.startActivity(intent);
                break;
                
            case R.id.faq_text:
                // Two extras are passed: a remote page under "intent_params" and a bundled asset
                // page under "keys391".
                intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("intent_params", "http://portal.example/a/mydiscount.html"); 
                intent.putExtra("keys391","file:///android_asset/questions/frequently_asked_questions.html");
                context.startActivity(intent);
                break;
                
            case R.id.setusername:

                if (UserSession.isLoggedIn()) {
                    StatsUtils.onEvent("go_change_usrname");
                    intent = new Intent(context, SetUserNameActivity.class);
                    context.startActivity(intent);

                }

                break;
            case R.id.setuserpsw:

                if (UserSession.isLoggedIn()) {
                    StatsUtils.onEvent("go_change_psw");
                    intent = new Intent(context, SetUserPswActivity.class);
                    context.startActivity(intent);

                }

                break;
            // Three outcomes: without network a dialog is shown; when logged in the user is logged
            // out with the progress flag set; otherwise the login screen opens.
            case R.id.setuseraccount:

                if (!AppUtils.isNetworkAvailable(getContext())) {
                    KDialog dialog = new KDialog(getContext());
                    dialog.setTitle(2131296503);
                    dialog.setMessage(2131296476);
                    dialog.setSubMessage(2131296603);
                    // The listener gets both this view and the dialog it belongs to.
                    dialog.setOnDialogListener(new NetworkDialogListener(this, dialog));
                    dialog.show();
                } else if (UserSession.isLoggedIn()) {
                    logout(true);
                } else {
                    StatsUtils.onEvent("go_login");
                    intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }

                break;

            case R.id.setpswback:
                StatsUtils.onEvent("go_pswback");
                intent = new Intent(context, SetLostPswActivity.class);
                // The "src" extra tells the lost-password screen it was opened with the value
                // "setting".
                intent.putExtra("src", "setting");
                context.startActivity(intent);
                break;

            case R.id.dialog_option_camera:
                // The camera writes its full-size picture to tempAvatarFile through EXTRA_OUTPUT,
                // and the result arrives under request code 1001. The dialog is dismissed after
                // the launch.
                avatarSource = 2;
                StatsUtils.onEventWithValue("set_headicon_select", "2");
                tempAvatarFile = new File(FileUtils.getAppExternalDir() + "/avatar_tmp.jpg");
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempAvatarFile));
                ((Activity) context).startActivityForResult(intent, 1001);
                avatarDialog.dismiss();
                break;
            case R.id.dialog_option_default:
                // The built-in avatar picker reports back under request code 0.
                avatarSource = 0;
                StatsUtils.onEventWithValue("set_headicon_select", "0");
                intent = new Intent(context, DefaultAvatarActivity.class);
                ((Activity) context).startActivityForResult(intent, 0);
                avatarDialog.dismiss();
                break;
            case R.id.dialog_option_local:
                // ACTION_GET_CONTENT with CATEGORY_OPENABLE offers only images that can be opened
                // as a stream, and the chosen Uri comes back under request code 1000.
                avatarSource = 1;
                StatsUtils.onEventWithValue("set_headicon_select", "1");
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                ((Activity) context).startActivityForResult(intent, 1000);
                avatarDialog.dismiss();
                break;
            case R.id.bt_cancel:
                avatarDialog.dismiss();
                break;
            default:
                break;
        }
    }
}
