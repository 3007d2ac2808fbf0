package com.telvitra.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The entrance screen finished (LOGIN_FINISH_ACTION, extra LOGIN_FINISH_EXTRA 0 = logged in):
 * the page's login callback is called and the receiver is unregistered.
 */
class LoginFinishReceiver extends BroadcastReceiver {
    private final IGWebJSInterface owner;

    LoginFinishReceiver(IGWebJSInterface owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean ok = intent.getIntExtra("LOGIN_FINISH_EXTRA", 1) == 0;
        if (owner.mIsReceiverRegistered) {
            owner.mCtx.unregisterReceiver(this);
            owner.mIsReceiverRegistered = false;
        }
        if (owner.mWebView != null) {
            owner.mWebView.loadUrl("javascript:" + (ok ? IGWebJSInterface.WAPI_CALLBACK_LOGIN_OK
                    : IGWebJSInterface.WAPI_CALLBACK_LOGIN_FAILED) + "()");
        }
    }
}
