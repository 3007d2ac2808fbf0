package com.telvitra;

import android.view.View;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.LoginReply;
import com.telvitra.util.RequestParams;

/**
 * Lost-password reply (URL id 24): on {"result":0} the form gives way to the result panel (the
 * new password is sent to the contact); RESULT_OK is set for the login screen.
 */
class SubmitResponseListener implements CommonHttp.CommonHttpCallBack {
    private final LostPswActivity owner;

    SubmitResponseListener(LostPswActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        boolean ok = status == 0 && bytes != null && LoginReply.result(bytes) == 0;
        owner.resultChanged = ok;
        owner.formLayout.setVisibility(ok ? View.GONE : View.VISIBLE);
        owner.resultLayout.setVisibility(ok ? View.VISIBLE : View.GONE);
    }
}
