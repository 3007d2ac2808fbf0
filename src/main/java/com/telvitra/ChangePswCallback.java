package com.telvitra;

import com.telvitra.ui.KDialog;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.LoginReply;
import com.telvitra.util.RequestParams;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

/**
 * New-password reply (URL id 14): on {"result":0} the stored password (used by the auto-login)
 * becomes the new one and the screen closes; a refused password (4) gets the password message,
 * anything else the network notice.
 */
class ChangePswCallback implements CommonHttp.CommonHttpCallBack {
    private final SetUserPswActivity owner;

    ChangePswCallback(SetUserPswActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        if (status == 0 && bytes != null && LoginReply.result(bytes) == 0) {
            UserSession.setPassword(owner.newPswInput.getText().toString().trim());
            StatsUtils.logEventValue("page_changepsw_change", "1");
            owner.finish();
            return;
        }
        StatsUtils.logEventValue("page_changepsw_change", "0");
        KDialog dialog = new KDialog(owner);
        dialog.setTitle(2131296503);
        dialog.setPositiveButton(2131296476);
        if (status == 0 && bytes != null && LoginReply.result(bytes) == 4) {
            // the new password refused (its confirmation differs): the form's password message
            dialog.setMessage(2131296598);
        } else {
            dialog.setSubMessage(2131296603);
        }
        dialog.setOnDialogListener(new InputErrorDialogListener(owner, dialog));
        dialog.show();
    }
}
