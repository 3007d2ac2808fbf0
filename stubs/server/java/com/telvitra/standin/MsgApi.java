// Part of the stand-in server: the chat (message) server of the battle overlay (003 msg). POST
// /app/Message with a raw JSON body {action, token, ...}: "send" stores a message for a receiver
// (HID_<hall>, RID_<room>, UID_<user>), "getstartid" and "fetch" hand each player the messages of the
// receivers they are in, "shortcut"/"smilies" the phrase lists. Players and tokens are the battle
// server's; messages are kept in memory.
package com.telvitra.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MsgApi implements StandInServer.Api {
    /** One stored chat message; content as the client sent it (URL-encoded UTF-8). */
    public static final class Msg {
        public final int msgid;
        public final String recver, sender, content;
        public final int type;
        public final long localid;

        Msg(int msgid, String recver, String sender, int type, String content, long localid) {
            this.msgid = msgid;
            this.recver = recver;
            this.sender = sender;
            this.type = type;
            this.content = content;
            this.localid = localid;
        }
    }

    /** Minimum time between two messages of one player. */
    static final long SEND_INTERVAL_MS = 1000;

    public final List<Msg> messages = new ArrayList<>();
    private final Map<String, Long> lastSend = new HashMap<>();
    private final JSONObject phrases;
    private final BattleApi battle;
    private int nextId = 1;

    public MsgApi(BattleApi battle) {
        this.battle = battle;
        try {
            phrases = JSON.parseObject(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("standin.battleseed", "stubs/server/battle-seed.json"))), StandardCharsets.UTF_8))
                    .getJSONObject("phrases");
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public synchronized StandInServer.Reply handle(StandInServer.Request r) {
        if (!"POST".equals(r.method) || r.path == null || !r.path.endsWith("/app/Message")) {
            return null;
        }
        JSONObject in;
        try {
            in = JSON.parseObject(new String(r.body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
        if (in == null || in.getString("action") == null) {
            return null;
        }
        BattleApi.Player me = battle.byToken(in.getString("token"));
        if (me == null) {
            return BattleApi.json(new JSONObject().fluentPut("result", 5));
        }
        switch (in.getString("action")) {
            case "send": return BattleApi.json(send(me, in));
            case "getstartid": return BattleApi.json(startId(in));
            case "fetch": return BattleApi.json(fetch(in));
            case "shortcut":
            case "smilies": {
                JSONArray data = new JSONArray();
                for (Object t : phrases.getJSONArray(in.getString("action"))) {
                    data.add(new JSONObject().fluentPut("txt", t));
                }
                return BattleApi.json(new JSONObject().fluentPut("result", 0).fluentPut("data", data));
            }
            default: return BattleApi.json(new JSONObject().fluentPut("result", 8));
        }
    }

    private JSONObject send(BattleApi.Player me, JSONObject in) {
        long now = System.currentTimeMillis();
        Long last = lastSend.get(me.name);
        if (last != null && now - last < SEND_INTERVAL_MS) {
            return new JSONObject().fluentPut("result", 33);
        }
        String content = in.getString("content");
        if (content == null || content.isEmpty()) {
            return new JSONObject().fluentPut("result", 9);
        }
        lastSend.put(me.name, now);
        messages.add(new Msg(nextId++, in.getString("recver"), me.name, in.getIntValue("type"), content,
                in.getLongValue("localid")));
        return new JSONObject().fluentPut("result", 0);
    }

    /** The id after which the receiver's last fetchnum messages follow. */
    private JSONObject startId(JSONObject in) {
        List<String> recvers = Arrays.asList(String.valueOf(in.getString("recver")).split("#"));
        List<Integer> ids = new ArrayList<>();
        for (Msg m : messages) {
            if (recvers.contains(m.recver)) {
                ids.add(m.msgid);
            }
        }
        int num = Math.max(1, in.getIntValue("fetchnum"));
        int start = ids.size() > num ? ids.get(ids.size() - num - 1) : 0;
        return new JSONObject().fluentPut("result", 0).fluentPut("startid", start);
    }

    /** Messages of the receivers after fetchid, newest first, at most fetchnum. */
    private JSONObject fetch(JSONObject in) {
        List<String> recvers = Arrays.asList(String.valueOf(in.getString("recver")).split("#"));
        int fetchid = in.getIntValue("fetchid");
        int num = Math.max(1, in.getIntValue("fetchnum"));
        List<Msg> found = new ArrayList<>();
        for (Msg m : messages) {
            if (m.msgid > fetchid && recvers.contains(m.recver)) {
                found.add(m);
            }
        }
        JSONArray data = new JSONArray();
        for (int i = found.size() - 1; i >= 0 && data.size() < num; i--) {
            Msg m = found.get(i);
            data.add(new JSONObject().fluentPut("recver", m.recver).fluentPut("msgid", m.msgid).fluentPut("sender", m.sender)
                    .fluentPut("type", m.type).fluentPut("content", m.content).fluentPut("localid", m.localid));
        }
        return new JSONObject().fluentPut("result", 0).fluentPut("data", data);
    }
}
