package com.telvitra.common.user;

public interface OnUserUpdateListener {
    void onUserUpdate(boolean isLogin);
}
