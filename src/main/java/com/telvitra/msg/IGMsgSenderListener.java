package com.telvitra.msg;

public interface IGMsgSenderListener {
    void onSendResult(int status, String message);
}
