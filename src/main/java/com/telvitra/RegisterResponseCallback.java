package com.telvitra;

import android.widget.Toast;

import com.telvitra.ui.KDialog;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.LoginReply;
import com.telvitra.util.RequestParams;
import com.telvitra.util.UserSession;

/** Security info reply (URL id 23): on {"result":0} the new password is kept and the form closes. */
class RegisterResponseCallback implements CommonHttp.CommonHttpCallBack {
    private final SetLostPswActivity owner;

    RegisterResponseCallback(SetLostPswActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        if (status == 0 && bytes != null && LoginReply.result(bytes) == 0) {
            UserSession.setPassword(owner.passwordField.getText().toString().trim());
            Toast.makeText(owner, R.string.register_success, Toast.LENGTH_SHORT).show();
            owner.finish();
            return;
        }
        KDialog dialog = new KDialog(owner);
        dialog.setTitle(2131296503);
        dialog.setPositiveButton(2131296476);
        dialog.setSubMessage(2131296603);
        dialog.setOnDialogListener(new NetworkErrorListener(owner, dialog));
        dialog.show();
    }
}
