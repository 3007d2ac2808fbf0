/*
 * Lists the user's event rewards page by page with pull-to-refresh. The base class calls onRefresh
 * with a page number, the page becomes a server offset, and the response is passed to the refresh
 * controller, which ends either with the rows or with an error. An empty-view list set in initView
 * covers an empty result.
 */
package com.telvitra.fragment;

import com.telvitra.R;
import com.telvitra.adapter.UserRewardAdapter;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.base.fragment.BaseRefreshAbsListControllerFragment;
import com.telvitra.common.emptyview.EmptyViewEntityUtil;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnRefreshPageListener;
import com.telvitra.entity.EventAwardEntity;
import com.telvitra.networkapi.NetworkAPIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own page listener, so onRefresh(int) is the single entry point for every
 * load.
 */
public class UserRewardFragment extends BaseRefreshAbsListControllerFragment<EventAwardEntity.DataBean> implements OnRefreshPageListener {

    private UserRewardAdapter rewardAdapter;

    @Override
    protected IListAdapter<EventAwardEntity.DataBean> createAdapter() {
        rewardAdapter = new UserRewardAdapter(context);
        return rewardAdapter;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.ly_listview;
    }

    @Override
    protected void initView() {
        super.initView();
        getRefreshController().setEmptyViewEntityList(EmptyViewEntityUtil.getInstance().getDefaultEmptyList1());
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Registers this object for paged refresh, so the base class supplies the page number on
        // each load.
        setOnRefreshPageListener(this);
    }

    @Override
    public void onRefresh(int page) {
        // The offset grows by 10 per page: page 1 gives 0, page 3 gives 20.
        NetworkAPIManager.getNetApi().getEventAward(10 * (page - 1), new OnAPIListener<EventAwardEntity>() {
            @Override
            public void onSuccess(EventAwardEntity data) {
                onRewardsLoaded(data);
            }

            @Override
            public void onError(Throwable ex) {
                onToastError(ex);
                // On error this shows a toast and also ends the refresh in an error state.
                getRefreshController().refreshError(ex);
            }

            public void onRewardsLoaded(EventAwardEntity rewardEntity) {
                List<EventAwardEntity.DataBean> coinRecordList = new ArrayList<>();
                // A null response completes the refresh with an empty list.
                if (rewardEntity != null) {
                    // The data list is passed through as returned, so the controller receives
                    // whatever getData holds.
                    coinRecordList = rewardEntity.getData();
                }
                getRefreshController().refreshComplete(coinRecordList);
            }
        });
    }
}
