// Part of the stand-in server: the accounts every protocol shares (seeded from seed.json "users"),
// with the session tokens handed out at login. A user is a JSON object of the fields the app reads
// (userid, username, password, coins, experience, level, levelname, invitecode, telphone, ...).
package com.telvitra.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Users {
    private final Map<String, JSONObject> byName = new LinkedHashMap<>();
    private final Map<String, JSONObject> byToken = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10001;

    Users(JSONArray seed) {
        for (int i = 0; i < seed.size(); i++) {
            JSONObject u = seed.getJSONObject(i);
            byName.put(u.getString("username"), u);
            nextId = Math.max(nextId, u.getIntValue("userid") + 1);
        }
    }

    public synchronized JSONObject find(String username) {
        return username == null ? null : byName.get(username);
    }

    public synchronized JSONObject findById(int userid) {
        for (JSONObject u : byName.values()) {
            if (u.getIntValue("userid") == userid) {
                return u;
            }
        }
        return null;
    }

    public synchronized List<JSONObject> all() {
        return new ArrayList<>(byName.values());
    }

    /** A new account, or null when the name is taken. */
    public synchronized JSONObject add(String username, String password) {
        if (byName.containsKey(username)) {
            return null;
        }
        JSONObject u = new JSONObject(new LinkedHashMap<>());
        u.put("userid", nextId++);
        u.put("username", username);
        u.put("password", password);
        u.put("coins", 0);
        u.put("experience", 0);
        u.put("level", 1);
        u.put("levelname", "LV1");
        u.put("nextlevelexp", 100);
        u.put("invitecode", Integer.toString(u.getIntValue("userid"), 36).toUpperCase());
        u.put("telphone", "");
        byName.put(username, u);
        return u;
    }

    /** Gives the user a new name, under which it then logs in. */
    public synchronized void rename(JSONObject user, String name) {
        byName.remove(user.getString("username"));
        user.put("username", name);
        byName.put(name, user);
    }

    /** Starts a session for the user and returns its token. */
    public synchronized String startSession(JSONObject user) {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        byToken.put(token.toString(), user);
        user.put("token", token.toString());
        return token.toString();
    }

    /** The user whose session the token names, or null. */
    public synchronized JSONObject byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    public synchronized void endSession(String token) {
        JSONObject u = byToken.remove(token);
        if (u != null && token.equals(u.getString("token"))) {
            u.remove("token");
        }
    }
}
