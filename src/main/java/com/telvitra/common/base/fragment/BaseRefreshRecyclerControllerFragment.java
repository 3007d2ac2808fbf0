package com.telvitra.common.base.fragment;

import android.support.v7.widget.RecyclerView;

import com.telvitra.R;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.base.controller.RefreshRecyclerController;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A fragment showing a paged, pull-down refreshed RecyclerView (refreshFrameLayout +
 * contentView); the first page loads in initData.
 */
public abstract class BaseRefreshRecyclerControllerFragment<T> extends BaseControllerFragment {
    private RefreshRecyclerController<T> refreshController;

    protected abstract IListAdapter<T> createAdapter();

    @Override
    protected void onRegisterController() {
        IListAdapter<T> adapter = createAdapter();
        refreshController = new RefreshRecyclerController<>(context,
                (PtrFrameLayout) rootView.findViewById(R.id.refreshFrameLayout),
                (RecyclerView) rootView.findViewById(R.id.contentView), adapter);
        registerController(refreshController, false);
        super.onRegisterController();
    }

    public RefreshRecyclerController<T> getRefreshController() {
        return refreshController;
    }

    @Override
    protected void initData() {
        super.initData();
        refreshController.autoRefresh();
    }
}
