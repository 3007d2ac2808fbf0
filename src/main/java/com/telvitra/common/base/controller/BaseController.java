package com.telvitra.common.base.controller;

import android.content.Context;

import com.telvitra.common.util.ToastUtils;

/**
 * A piece of screen logic registered with a controller activity/fragment, which forwards its
 * init steps and lifecycle. Its @ViewInject fields are filled from the host's views.
 */
public class BaseController {
    protected Context context;

    public BaseController(Context context) {
        this.context = context;
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void showToast(String message) {
        ToastUtils.show(context, message);
    }
}
