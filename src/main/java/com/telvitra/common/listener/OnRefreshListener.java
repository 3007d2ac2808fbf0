package com.telvitra.common.listener;

public interface OnRefreshListener {
    void onRefresh();
}
