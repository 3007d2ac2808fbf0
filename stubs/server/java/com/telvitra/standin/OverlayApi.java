// Part of the stand-in server: the in-game barrage of the old message protocol (util.CommonHttp,
// URL id 29, the message center). Action "barrage" (key 1) stores the line under key 7 from the
// user of the token (key 1000); "getbarrage" returns the lines after the id under key 3. Lines are
// kept in memory. Other requests are left to the next Api (OldApi).
package com.telvitra.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OverlayApi implements StandInServer.Api {
    /** The longest line the message bar lets a user type. */
    static final int MAX_LINE = 20;
    /** Every barrage line: {id, from, text}. */
    public final List<JSONObject> lines = new ArrayList<>();

    @Override
    public StandInServer.Reply handle(StandInServer.Request r) {
        Map<Integer, String> k = OldApi.payload(r);
        if (k == null || !"29".equals(k.get(-2))) {
            return null;
        }
        String action = k.get(1);
        if (!"barrage".equals(action) && !"getbarrage".equals(action)) {
            return null;
        }
        JSONObject u = StandInServer.current().users.byToken(k.get(1000));
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        if (u == null) {
            o.put("result", 5);
        } else if ("barrage".equals(action)) {
            o.put("result", add(u.getString("username"), k.get(7)));
        } else {
            o.put("result", 0);
            o.put("list", since(k.get(3)));
        }
        return StandInServer.Reply.json(o.toJSONString());
    }

    private synchronized int add(String from, String text) {
        if (text == null || text.trim().isEmpty() || text.length() > MAX_LINE) {
            return 1;
        }
        JSONObject line = new JSONObject(new LinkedHashMap<>());
        line.put("id", lines.size() + 1);
        line.put("from", from);
        line.put("text", text);
        lines.add(line);
        return 0;
    }

    private synchronized JSONArray since(String last) {
        int after = last != null && last.matches("\\d+") ? Integer.parseInt(last) : 0;
        JSONArray out = new JSONArray();
        for (JSONObject line : lines) {
            if (line.getIntValue("id") > after) {
                out.add(line);
            }
        }
        return out;
    }
}
