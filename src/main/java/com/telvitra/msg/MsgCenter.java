package com.telvitra.msg;

import java.util.ArrayList;

/** Process-wide hub that hands incoming messages to every started MessageBinder. */
public class MsgCenter {
    private static MsgCenter instance;
    private final ArrayList<MessageBinder> binders = new ArrayList<MessageBinder>();
    private IGMsgSenderListener senderListener;

    public static synchronized MsgCenter getInstance() {
        if (instance == null) {
            instance = new MsgCenter();
        }
        return instance;
    }

    public synchronized void register(MessageBinder binder) {
        if (!binders.contains(binder)) {
            binders.add(binder);
        }
    }

    public synchronized void unregister(MessageBinder binder) {
        binders.remove(binder);
    }

    public void setSenderListener(IGMsgSenderListener listener) {
        senderListener = listener;
    }

    /** Delivers a message to every started binder. */
    public void deliver(Object message) {
        ArrayList<MessageBinder> copy;
        synchronized (this) {
            copy = new ArrayList<MessageBinder>(binders);
        }
        for (MessageBinder b : copy) {
            if (b.isStarted()) {
                b.post(message);
            }
        }
    }

    /** URL id of the message center (the first commit's table row for it). */
    static final String URL_ID_MESSAGES = "29";

    /**
     * Sends friend messages: {"msgid","to","prize","type","status"} each, as JSON under key 7. The
     * sender listener gets the state (0 sent, 5 no network, -1 failed) and the reply's list;
     * the node hears of the change.
     */
    public void send(final MessageCenter node, java.util.ArrayList messages) {
        org.json.JSONArray list = new org.json.JSONArray();
        for (Object o : messages) {
            FriendMsgItem m = (FriendMsgItem) o;
            org.json.JSONObject j = new org.json.JSONObject();
            try {
                j.put("msgid", m.msgId).put("to", m.targetUid).put("prize", m.prizeId != 0 ? m.prizeId : m.selectedId)
                        .put("type", m.prizeType).put("status", m.status != 0 ? m.status : m.state);
            } catch (org.json.JSONException e) {
                continue;
            }
            list.put(j);
        }
        if (!com.telvitra.util.AppUtils.isNetworkAvailable(com.telvitra.TelviTra.getAppContext())) {
            if (senderListener != null) {
                senderListener.onSendResult(5, "[]");
            }
            return;
        }
        com.telvitra.util.RequestParams params = new com.telvitra.util.RequestParams();
        params.put(-2, URL_ID_MESSAGES);
        params.put(0, "1");
        params.put(1, "send");
        params.put(1000, com.telvitra.util.UserSession.getToken());
        params.put(7, list.toString());
        new com.telvitra.util.CommonHttp().request(params, null, new com.telvitra.util.CommonHttp.CommonHttpCallBack() {
            @Override
            public void onResult(int status, com.telvitra.util.RequestParams requestParams, int category, byte[] bytes) {
                String result = "[]";
                try {
                    if (bytes != null) {
                        result = new org.json.JSONObject(new String(bytes, "UTF-8")).optJSONArray("list").toString();
                    }
                } catch (Exception e) {
                    status = -1;
                }
                if (senderListener != null) {
                    senderListener.onSendResult(status == 0 ? 0 : -1, result);
                }
                node.notifyDataChanged();
            }
        });
    }

    /**
     * Fetches the user's waiting messages and hands each (a FriendMsgItem; state 1 a friend request,
     * 2 a free-coins gift or ask) to the started binders, or to the node that asked when one did.
     */
    public void requestMessages(final Object from, int type, Object extra) {
        com.telvitra.util.RequestParams params = new com.telvitra.util.RequestParams();
        params.put(-2, URL_ID_MESSAGES);
        params.put(0, "1");
        params.put(1, "get");
        params.put(2, String.valueOf(type));
        params.put(1000, com.telvitra.util.UserSession.getToken());
        new com.telvitra.util.CommonHttp().request(params, null, new com.telvitra.util.CommonHttp.CommonHttpCallBack() {
            @Override
            public void onResult(int status, com.telvitra.util.RequestParams requestParams, int category, byte[] bytes) {
                if (status != 0 || bytes == null) {
                    return;
                }
                try {
                    org.json.JSONArray list = new org.json.JSONObject(new String(bytes, "UTF-8")).optJSONArray("messages");
                    ArrayList<Integer> pending = new ArrayList<Integer>();
                    for (int i = 0; list != null && i < list.length(); i++) {
                        org.json.JSONObject j = list.getJSONObject(i);
                        FriendMsgItem m = new FriendMsgItem();
                        m.msgId = j.optInt("msgid");
                        m.fromUid = j.optInt("from");
                        m.nickname = j.optString("nickname");
                        m.content = j.optString("content");
                        m.timeText = j.optString("time");
                        m.name = j.optString("name", m.nickname);
                        m.info = j.optString("info");
                        m.userId = String.valueOf(m.fromUid);
                        m.kind = j.optInt("type");
                        org.json.JSONArray prizes = j.optJSONArray("prizes");
                        for (int p = 0; prizes != null && p < prizes.length(); p++) {
                            org.json.JSONObject pj = prizes.getJSONObject(p);
                            FriendMsgPrize prize = new FriendMsgPrize();
                            prize.id = pj.optInt("id");
                            prize.type = pj.optInt("type");
                            prize.value = pj.optInt("value");
                            prize.text = pj.optString("text");
                            prize.label = pj.optString("label");
                            m.prizes.add(prize);
                        }
                        pending.add(m.msgId);
                        if (from instanceof MessageCenter) {
                            ((MessageCenter) from).post(m);
                        } else {
                            deliver(m);
                        }
                    }
                    if (from instanceof MessageCenter) {
                        ((MessageCenter) from).onLoaded(pending);
                    } else {
                        ArrayList<MessageBinder> copy;
                        synchronized (MsgCenter.this) {
                            copy = new ArrayList<MessageBinder>(binders);
                        }
                        for (MessageBinder b : copy) {
                            if (b.isStarted()) {
                                b.onLoaded(pending);
                            }
                        }
                    }
                } catch (Exception e) {
                    com.telvitra.util.Logger.log("messages reply: " + e);
                }
            }
        });
    }
}
