package com.telvitra.common.base.activity;

import android.widget.AbsListView;

import com.telvitra.R;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.base.controller.RefreshAbsListController;
import com.telvitra.common.listener.OnRefreshListener;
import com.telvitra.common.listener.OnRefreshPageListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * An activity showing a paged, pull-down refreshed list (refreshFrameLayout + contentView). The
 * adapter comes from createAdapter, before onRegisterController; the first page loads in initData.
 */
public abstract class BaseRefreshAbsListControllerActivity<T> extends BaseControllerActivity {
    private RefreshAbsListController<T> refreshController;

    protected abstract IListAdapter<T> createAdapter();

    @Override
    protected void onRegisterController() {
        IListAdapter<T> adapter = createAdapter();
        refreshController = new RefreshAbsListController<>(context,
                (PtrFrameLayout) rootView.findViewById(R.id.refreshFrameLayout),
                (AbsListView) rootView.findViewById(R.id.contentView), adapter);
        registerController(refreshController, false);
        super.onRegisterController();
    }

    public RefreshAbsListController<T> getRefreshController() {
        return refreshController;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshController.setOnRefreshListener(listener);
    }

    public void setOnRefreshPageListener(OnRefreshPageListener listener) {
        refreshController.setOnRefreshPageListener(listener);
    }

    @Override
    protected void initData() {
        super.initData();
        refreshController.autoRefresh();
    }
}
