/*
 * Builds the user profile screen: a header, a shop layout and a nine-item grid of shortcuts. The
 * user views are refreshed from UserManager on pull-down refresh, on user-update callbacks and on
 * the "USER_UPDATE" broadcast. Message updates redraw the message count and the grid. Grid clicks
 * open the matching screen or, for items that need an account, ask the user to log in. The
 * listeners and receiver registered in initListener are removed in onDestroy.
 */
package com.telvitra.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;

import com.telvitra.R;
import com.telvitra.FeedbackActivity;
import com.telvitra.activity.FriendActivity;
import com.telvitra.adapter.UserGridAdapter;
import com.telvitra.common.base.fragment.BaseRefreshFragment;
import com.telvitra.common.listener.OnChildViewClickListener;
import com.telvitra.common.listener.OnItemChildViewClickListener;
import com.telvitra.common.listener.OnRefreshListener;
import com.telvitra.common.user.OnUserUpdateListener;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.entity.UserGridEntity;
import com.telvitra.helper.LoginHelper;
import com.telvitra.message.MessageCenter;
import com.telvitra.message.OnMessageUpdateListener;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.user.UserManager;
import com.telvitra.view.UserHeaderView;
import com.telvitra.view.UserShopLayout;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class UserFragment extends BaseRefreshFragment implements OnUserUpdateListener,
        OnMessageUpdateListener {

    @ViewInject(R.id.gridView)
    private GridView gridView;
    @ViewInject(R.id.userHeaderView)
    private UserHeaderView headerView;
    @ViewInject(R.id.userShopLayout)
    private UserShopLayout shopLayout;

    private UserGridAdapter gridAdapter;
    /**
     * Registered for "USER_UPDATE" in initListener and unregistered in onDestroy, so the two must
     * stay paired.
     */
    private UserUpdateReceiver updateReceiver; //广播接收者，用于更新用户数据
    private OnChildViewClickListener childClickListener;
    private ArrayList<UserGridEntity> gridEntities = new ArrayList<>();

    /**
     * Parallel to gridLabels: entry i of each forms grid item i, and the click switch relies on
     * this order.
     */
    private int[] gridIcons = {
            R.mipmap.icon_user_grid1, R.mipmap.icon_user_grid2, R.mipmap.icon_user_myfriend,
            R.mipmap.icon_user_grid4, R.mipmap.icon_user_grid6, R.mipmap.icon_game_good,
            R.mipmap.icon_user_grid5, R.mipmap.icon_user_feedback, R.mipmap.icon_user_grid3
    };
    private String[] gridLabels = {"每日签到", "赚乐币", "我的好友", "我的游戏", "兑换记录",
            "好游推荐", "账号安全", "意见反馈", "活动奖励"};

    @Override
    protected int getLayoutID() {
        return R.layout.fm_user;
    }

    @Override
    protected void initView() {
        super.initView();
        gridAdapter = new UserGridAdapter(context);
        gridView.setAdapter(gridAdapter);
        // Pull-down refresh is allowed only while logged in; onUserUpdate keeps this in sync when
        // login state changes.
        getRefreshController().setPullDownRefreshEnabled(UserManager.getInstance().isLogin());
    }

    @Override
    protected void initData() {
        super.initData();
        gridEntities.clear();
        // If the two arrays ever differ in length the guard fails on the first check and the grid
        // stays empty rather than mismatching icons and labels.
        for (int i = 0; i < gridIcons.length && gridIcons.length == gridLabels.length; i++) {
            UserGridEntity rice = new UserGridEntity();
            rice.setIcon(gridIcons[i]);
            rice.setText(gridLabels[i]);
            gridEntities.add(rice);
        }
        gridAdapter.setList(gridEntities);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        super.initListener();
        MessageCenter.getInstance().addListener(this);
        updateReceiver = new UserUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("USER_UPDATE");
        context.registerReceiver(updateReceiver, intentFilter);
        UserManager.getInstance().registerUserUpdateListener(this);

        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Logged-out users still get the header and shop redrawn with the current user
                // value; only the login refresh is skipped.
                if (UserManager.getInstance().isLogin()) {
                    LoginHelper.refreshUser(context);
                }
                headerView.showUser(UserManager.getInstance().getUser());
                shopLayout.bindUser(UserManager.getInstance().getUser());
                // Ends the pull-down animation on every path.
                getRefreshController().refreshComplete();
            }
        });
        gridAdapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onItemChildViewClick(View convertView, int position, int viewType, Object obj) {
                // Positions 1, 3, 5 and 7 open without an account; for example, tapping position 4
                // while logged out shows the login screen instead of the exchange record.
                if (position == 1 || position == 3 || position == 5 || position == 7 || UserManager.getInstance().isLogin()) {
                    switch (position) {
                        case 0: // 每天签到
                            ActivityUtil.nextSign(context);
                            break;
                        case 1: // 赚乐币
                            ActivityUtil.nextWelfare(context);
                            break;
                        case 2: // 好友
                            next(FriendActivity.class);
                            break;
                        case 3: // 我的游戏
                            ActivityUtil.nextUserGame(context);
                            break;
                        case 4: // 兑换记录
                            ActivityUtil.nextExchangeRecord(context);
                            break;
                        case 5: // 好游推荐
                            ActivityUtil.nextRecommend(context);
                            break;
                        case 6: // 账号安全
                            ActivityUtil.nextAccountSecurity(context);
                            break;
                        case 7: // 意见反馈
                            next(FeedbackActivity.class);
                            break;
                        case 8: //活動獎勵
                            ActivityUtil.nextUserActivity(context);
                            break;
                    }
                    // Records a click statistic keyed by the grid position, only for taps that
                    // actually navigated.
                    NetworkAPIManager.getStatisticsApi().statObjectClick(String.valueOf(position), null);
                } else {
                    LoginHelper.showLogin(getActivity());
                }
            }
        });
    }

    public void setChildViewClickListener(OnChildViewClickListener listener) {
        this.childClickListener = listener;
    }

    @Override
    public void onUserUpdate(boolean isLogin) {
        // Toggles pull-down refresh with the new login state, then redraws both user views.
        getRefreshController().setPullDownRefreshEnabled(isLogin);
        headerView.showUser(UserManager.getInstance().getUser());
        shopLayout.bindUser(UserManager.getInstance().getUser());
    }

    @Override
    public void onMessageUpdate() {
        /** 刷新消息气泡 */
        headerView.refreshMessageCount();
        gridAdapter.notifyDataSetChanged();
    }

    private class UserUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null checks skip the update if the views have not been injected yet.
            if (UserManager.getInstance().isLogin()
                    && headerView != null
                    && shopLayout != null) {
                // Qualified with UserFragment.this because the onReceive parameter shadows the
                // fragment's context field.
                LoginHelper.refreshUser(UserFragment.this.context);
                headerView.showUser(UserManager.getInstance().getUser());
                shopLayout.bindUser(UserManager.getInstance().getUser());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(updateReceiver);
        UserManager.getInstance().unregisterUserUpdateListener(this);
        MessageCenter.getInstance().removeListener(this);
    }
}
