package com.telvitra.common.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvitra.common.util.ToastUtils;
import com.telvitra.networkapi.ApiErrorHelper;

import org.xutils.x;

/**
 * Inflates getLayoutID(), injects the @ViewInject fields, then runs initView, initListener and
 * initData.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected View rootView;

    protected abstract int getLayoutID();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(getLayoutID(), container, false);
        x.view().inject(this, rootView);
        onViewInjected();
        initView();
        initListener();
        initData();
        return rootView;
    }

    /**
     * Runs between the injection and initView.
     */
    protected void onViewInjected() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    public void showToast(String message) {
        ToastUtils.show(context, message);
    }

    public void onToastError(Throwable ex) {
        ToastUtils.show(context, ApiErrorHelper.getMessage(ex));
    }

    public void next(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }
}
