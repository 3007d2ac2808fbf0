package com.telvitra.message;

public interface OnMessageUpdateListener {
    void onMessageUpdate();
}
