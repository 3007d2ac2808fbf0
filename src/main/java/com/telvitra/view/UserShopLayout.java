/*
 * Shop entry on the user page. When logged in it shows the user's coin count and a tap opens the
 * shop; when logged out it shows a sign-in prompt and a tap opens the login screen. Login state is
 * read from UserManager both at bind time and at click time, so the text shown and the click
 * result can differ if the state changes in between.
 */
package com.telvitra.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseDataFrameLayout;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.entity.UserEntity;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.user.UserManager;

import org.xutils.view.annotation.ViewInject;

public class UserShopLayout extends BaseDataFrameLayout {
    @ViewInject(R.id.shopRoot)
    private View shopRoot;
    @ViewInject(R.id.coinCount)
    private TextView coinCountView;
    @ViewInject(R.id.loginLayout)
    private View loginLayout;
    @ViewInject(R.id.unLoginText)
    private TextView unLoginTextView;

    @Override
    public void update(Object data) {
        bindUser((UserEntity) data);
    }

    public UserShopLayout(Context context) {
        super(context);
    }

    public UserShopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_user_shop;
    }

    /**
     * When logged in, user must be non-null; the coin value becomes text through string
     * concatenation.
     */
    public void bindUser(UserEntity user) {
        if (UserManager.getInstance().isLogin()) {
            loginLayout.setVisibility(VISIBLE);
            unLoginTextView.setVisibility(GONE);
            coinCountView.setText(user.getCoins() + "");
        } else {
            unLoginTextView.setVisibility(VISIBLE);
            loginLayout.setVisibility(GONE);
            unLoginTextView.setText("登录后可参与签到，赚乐币活动哦~");
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        shopRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logged-out branch casts context to Activity, so this view must be created
                // with an Activity context.
                if (UserManager.getInstance().isLogin()) {
                    // The click is counted only when it leads into the shop.
                    NetworkAPIManager.getStatisticsApi().statObjectClick("shop", null);
                    ActivityUtil.nextShop(context);
                } else
                    ActivityUtil.nextLogin((Activity) context);
            }
        });
    }
}
