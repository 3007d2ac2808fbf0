package com.telvitra;

import android.app.Activity;
import android.content.Intent;

import com.telvitra.ui.KDialog;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.LoginReply;
import com.telvitra.util.RequestParams;
import com.telvitra.util.StatsUtils;

/**
 * Login reply (URL id 8): a success is stored, announced (LOGIN_SUCCESS_ACTION,
 * USER_CHANGE_ACTION) and closes the screen with RESULT_OK; 4 (wrong password) and 28 (no such
 * user) and failures show a notice.
 */
class LoginCallback implements CommonHttp.CommonHttpCallBack {
    private final LoginActivity owner;

    LoginCallback(LoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        String password = owner.passwordInput.getText().toString().trim();
        if (status == 0 && bytes != null && LoginReply.store(bytes, password)) {
            StatsUtils.onEvent("login_ok");
            owner.sendBroadcast(new Intent("LOGIN_SUCCESS_ACTION"));
            owner.sendBroadcast(new Intent("USER_CHANGE_ACTION"));
            owner.setResult(Activity.RESULT_OK);
            owner.finish();
            return;
        }
        int result = bytes == null ? -1 : LoginReply.result(bytes);
        KDialog dialog = new KDialog(owner);
        dialog.setTitle(2131296503);
        dialog.setPositiveButton(2131296476);
        if (result == 4) {
            owner.focusedField = 2;
            dialog.setMessage(2131296598);
        } else if (result == 28) {
            owner.focusedField = 1;
            dialog.setMessage(2131296595);
        } else {
            dialog.setSubMessage(2131296603);
        }
        dialog.setOnDialogListener(new ErrorDialogListener(owner, dialog));
        dialog.show();
    }
}
