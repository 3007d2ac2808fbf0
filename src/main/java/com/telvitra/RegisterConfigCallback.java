package com.telvitra;

import android.view.View;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.RequestParams;
import com.telvitra.util.UserSession;

import org.json.JSONObject;

/**
 * Register config reply (URL id 22): {"register_bonus":n,"need_code":0|1} sets the bonus shown
 * and whether the verify-code row is asked for.
 */
class RegisterConfigCallback implements CommonHttp.CommonHttpCallBack {
    private final RegisterActivity owner;

    RegisterConfigCallback(RegisterActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        if (status != 0 || bytes == null || !owner.alive) {
            return;
        }
        try {
            JSONObject o = new JSONObject(new String(bytes, "UTF-8"));
            UserSession.registerBonus = o.optInt("register_bonus", UserSession.registerBonus);
            if (owner.verifyCodeLayout != null) {
                owner.verifyCodeLayout.setVisibility(o.optInt("need_code", 0) == 1 ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            // the form keeps its defaults
        }
    }
}
