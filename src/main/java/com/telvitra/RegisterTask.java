package com.telvitra;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.RequestParams;
import com.telvitra.util.UserSession;

import org.json.JSONObject;

/**
 * The guide's name + password submit: the prepared payload goes as the info (key 7) of a set-name
 * request (URL id 13) for the current account; {"result":0,"username"} renames the session's user
 * and the guide goes on to its finish screen, otherwise the tip under the name field says why.
 */
class RegisterTask implements Runnable {
    private final GuideSetUserNameActivity owner;
    private final String payload;

    RegisterTask(GuideSetUserNameActivity owner, String payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void run() {
        RequestParams params = new RequestParams();
        params.put(-2, "13");
        params.put(1000, UserSession.getUserId());
        params.put(7, payload);
        new CommonHttp().request(params, null, new CommonHttp.CommonHttpCallBack() {
            @Override
            public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
                int result = -1;
                String name = null;
                if (status == 0 && bytes != null) {
                    try {
                        JSONObject o = new JSONObject(new String(bytes, "UTF-8"));
                        result = o.optInt("result", -1);
                        name = o.optString("username", null);
                    } catch (Exception e) {
                        result = -1;
                    }
                }
                final int code = result;
                final String newName = name;
                owner.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        owner.progressBar.dismiss();
                        if (code == 0) {
                            if (newName != null) {
                                UserSession.setUserName(newName);
                            }
                            owner.goToGuideFinish();
                        } else {
                            owner.nameTipText.setText(code == 3 ? R.string.username_not_valid
                                    : R.string.change_username_hint_no_internet);
                        }
                    }
                });
            }
        });
    }
}
