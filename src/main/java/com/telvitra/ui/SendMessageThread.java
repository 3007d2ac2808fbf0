package com.telvitra.ui;

import android.content.Context;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.RequestParams;
import com.telvitra.util.UserSession;

import org.json.JSONObject;

/**
 * Sends a typed line to the message server (old protocol, the message center's URL id 29, action
 * "barrage", the text under key 7). Once the server took it the barrage shows again (command 9,
 * which fetches the new lines) and the field clears; the send button works again either way.
 */
class SendMessageThread implements Runnable {
    /** URL id of the message center (as msg.MsgCenter uses it). */
    static final String URL_ID_MESSAGES = "29";

    private final GameFloatEditMsgView owner;
    private final String text;
    private final Context context;

    SendMessageThread(GameFloatEditMsgView owner, String text, Context context) {
        this.owner = owner;
        this.text = text;
        this.context = context;
    }

    @Override
    public void run() {
        RequestParams params = new RequestParams();
        params.put(RequestParams.PARAM_URL_ID, URL_ID_MESSAGES);
        params.put(0, "1");
        params.put(1, "barrage");
        params.put(1000, UserSession.getToken());
        params.put(7, text);
        new CommonHttp().request(params, null, new CommonHttp.CommonHttpCallBack() {
            @Override
            public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
                int result = -1;
                try {
                    if (status == 0 && bytes != null) {
                        result = new JSONObject(new String(bytes, "UTF-8")).optInt("result", -1);
                    }
                } catch (Exception e) {
                    result = -1;
                }
                final boolean sent = result == 0;
                if (sent) {
                    PanelCommand.send(context, "9|");
                }
                owner.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sent) {
                            owner.inputField.setText("");
                        }
                        owner.submitting = false;
                    }
                });
            }
        });
    }
}
