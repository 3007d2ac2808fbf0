package com.telvitra.common.base.fragment;

import com.telvitra.R;
import com.telvitra.common.base.controller.RefreshController;
import com.telvitra.common.listener.OnRefreshListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A fragment with pull-down refresh (refreshFrameLayout); the first refresh starts in initData.
 */
public abstract class BaseRefreshFragment extends BaseControllerFragment {
    private RefreshController refreshController;

    @Override
    protected void onRegisterController() {
        super.onRegisterController();
        refreshController = new RefreshController(context,
                (PtrFrameLayout) rootView.findViewById(R.id.refreshFrameLayout), rootView.findViewById(R.id.contentView));
        registerController(refreshController, false);
    }

    public RefreshController getRefreshController() {
        return refreshController;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshController.setOnRefreshListener(listener);
    }

    @Override
    protected void initData() {
        super.initData();
        refreshController.autoRefresh();
    }
}
