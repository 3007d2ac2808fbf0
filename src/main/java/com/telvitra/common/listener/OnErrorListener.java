package com.telvitra.common.listener;

public interface OnErrorListener {
    void onError(Throwable ex);
}
