package com.telvitra;

import com.telvitra.ui.KDialog;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.LoginReply;
import com.telvitra.util.RequestParams;

/** Register reply (URL id 7): a new account signs in at once; 3 (account taken) shows a notice. */
class PhoneCodeRegisterCallback implements CommonHttp.CommonHttpCallBack {
    private final RegisterActivity owner;

    PhoneCodeRegisterCallback(RegisterActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        if (status == 0 && bytes != null && LoginReply.store(bytes, owner.passwordInput.getText().toString().trim())) {
            owner.onRegisterSuccess();
            return;
        }
        KDialog dialog = new KDialog(owner);
        dialog.setTitle(R.string.app_name);
        dialog.setButtonText(R.string.button_ok);
        dialog.setMessageRes(bytes != null && LoginReply.result(bytes) == 3 ? R.string.username_not_valid
                : R.string.network_error);
        owner.step = 1;
        dialog.setOnConfirmListener(new RegisterErrorDialogListener(owner, dialog));
        dialog.show();
    }
}
