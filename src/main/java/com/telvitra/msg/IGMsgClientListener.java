package com.telvitra.msg;

public interface IGMsgClientListener {
    void onDataChanged();
}
