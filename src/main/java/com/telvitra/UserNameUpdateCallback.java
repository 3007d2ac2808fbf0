package com.telvitra;

import android.content.Intent;

import com.telvitra.ui.KDialog;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.LoginReply;
import com.telvitra.util.RequestParams;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

import org.json.JSONObject;

/**
 * New-name reply (URL id 13): {"result":0,"username":new} renames the session's user, tells the
 * other screens (USER_CHANGE_ACTION) and closes the screen; 3 (name taken) and 4 (wrong password)
 * show a notice.
 */
class UserNameUpdateCallback implements CommonHttp.CommonHttpCallBack {
    private final SetUserNameActivity owner;
    private final String oldName;

    UserNameUpdateCallback(SetUserNameActivity owner, String oldName) {
        this.owner = owner;
        this.oldName = oldName;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        DisplayUtils.hideLoading();
        int result = bytes == null ? -1 : LoginReply.result(bytes);
        if (status == 0 && result == 0) {
            try {
                UserSession.setUserName(new JSONObject(new String(bytes, "UTF-8")).optString("username", oldName));
            } catch (Exception e) {
                UserSession.setUserName(oldName);
            }
            StatsUtils.onEvent("page_changeusr_change", "1");
            owner.sendBroadcast(new Intent("USER_CHANGE_ACTION"));
            owner.finish();
            return;
        }
        final KDialog dialog = new KDialog(owner);
        dialog.setTitle(R.string.dialog_title);
        dialog.setButtonText(R.string.confirm);
        dialog.setMessageId(result == 3 ? R.string.username_not_valid
                : result == 4 ? R.string.password_not_fixed : R.string.change_username_hint_no_internet);
        dialog.setOnConfirmListener(new KDialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
