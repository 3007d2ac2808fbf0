/*
 * Header of the user page that switches between a logged-in panel (avatar, name, experience,
 * level) and a logged-out panel. The choice follows UserManager's login state, not whether a user
 * object is passed. initView captures the avatar container's layout params, which the wave
 * animation listener then shifts vertically as the wave offset changes. Taps route to login,
 * settings or the message center, and refreshMessageCount turns GameCategoryCatalog.currentIndex
 * into the badge text.
 */
package com.telvitra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseDataFrameLayout;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.cool.GameCategoryCatalog;
import com.telvitra.entity.UserEntity;
import com.telvitra.helper.LoginHelper;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.user.UserManager;

import org.xutils.view.annotation.ViewInject;

public class UserHeaderView extends BaseDataFrameLayout {
    @ViewInject(R.id.userImage)
    private GCImageView userImageView;
    @ViewInject(R.id.settingIcon)
    private ImageView settingIconView;
    @ViewInject(R.id.messageLayout)
    private RelativeLayout messageLayout;
    @ViewInject(R.id.messageCountView)
    private TextView messageCountView;
    @ViewInject(R.id.userName)
    private TextView userNameView;
    @ViewInject(R.id.userExp)
    private TextView userExpView;
    @ViewInject(R.id.userLevel)
    private TextView userLevelView;
    @ViewInject(R.id.loginText)
    private TextView loginTextView;
    @ViewInject(R.id.loginLayout)
    private View loginLayout;
    @ViewInject(R.id.unLoginLayout)
    private View unLoginLayout;
    @ViewInject(R.id.waveView)
    private GCWaveView waveView;
    @ViewInject(R.id.userIcon)
    private RelativeLayout userIconLayout;

    /**
     * Captured once in initView and changed on every wave frame; the same params object is handed
     * back to userIconLayout each time so the new margin is applied.
     */
    private RelativeLayout.LayoutParams layoutParams;

    @Override
    public void update(Object data) {
        // The data must be a UserEntity; any other type throws ClassCastException.
        showUser((UserEntity) data);
    }

    public UserHeaderView(Context context) {
        super(context);
    }

    public UserHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When logged in, user must be non-null because its fields are read directly. When logged out
     * it is ignored, and only the default avatar and the logged-out panel are shown.
     */
    public void showUser(UserEntity user) {
        if (UserManager.getInstance().isLogin()) {
            loginLayout.setVisibility(VISIBLE);
            unLoginLayout.setVisibility(GONE);
            userImageView.loadUserHeader(UserManager.getInstance().getUserIcon());
            userNameView.setText(user.getUsername());
            // Appends a fixed label to the numeric experience, e.g. 120 becomes "120 经验".
            userExpView.setText(user.getExperience() + " 经验");
            userLevelView.setText(user.getLevelname());
        } else {
            userImageView.setImageResource(R.mipmap.icon_user_default);
            loginLayout.setVisibility(GONE);
            unLoginLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_user_header;
    }

    @Override
    protected void initView() {
        super.initView();
        layoutParams = (RelativeLayout.LayoutParams) userIconLayout.getLayoutParams();
    }

    @Override
    protected void initListener() {
        super.initListener();
        userImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when logged out; an avatar tap while logged in does nothing.
                if (!UserManager.getInstance().isLogin())
                    ActivityUtil.nextLogin(context);
            }
        });
        settingIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is recorded with the statistics API before the settings screen opens.
                NetworkAPIManager.getStatisticsApi().statObjectClick("setting", null);
                ActivityUtil.nextSetting(context);
            }
        });
        loginTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.nextLogin(context);
            }
        });
        // Logged-out taps go through LoginHelper.showLogin, unlike the avatar and login text,
        // which open the login screen directly.
        messageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserManager.getInstance().isLogin())
                    LoginHelper.showLogin(context);
                else
                    ActivityUtil.nextMessageCenter(context);
            }
        });
        waveView.setOnWaveAnimationListener(new GCWaveView.OnWaveAnimationListener() {
            @Override
            public void onWaveChanged(float offset) {
                if (layoutParams != null) {
                    // Moves the icon down by the truncated offset plus 2 px, e.g. an offset of
                    // 10.7 gives a top margin of 12.
                    layoutParams.setMargins(0, (int) offset + 2, 0, 0);
                    userIconLayout.setLayoutParams(layoutParams);
                }
            }
        });

    }

    /**
     * The badge is hidden at 0 or below, and its text is capped at 99+: 5 shows "5" and 150 shows
     * "99+".
     */
    public void refreshMessageCount() {
        messageCountView.setVisibility(GameCategoryCatalog.currentIndex > 0 ? VISIBLE : GONE);
        messageCountView.setText(GameCategoryCatalog.currentIndex < 100 ? String.valueOf(GameCategoryCatalog.currentIndex) : "99+");
    }
}
