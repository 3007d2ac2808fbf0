// Part of the stand-in server: the old protocol of util.CommonHttp (PagerActivity and its pages).
// A request is a GET whose URL ends in the encoded payload (URL-safe Base64 of "key=value&..."
// with every numbered key, -2 being the URL id); the reply is JSON. Accounts are the shared Users;
// games, notices, daily tasks and avatars are seeded from stubs/server/old-seed.json and kept in
// memory.
package com.telvitra.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class OldApi implements StandInServer.Api {
    /** old-seed.json as loaded; its "config" is the config answer (its "farm" turns the coins page on). */
    public final JSONObject seed;
    /** Daily tasks per user id: task id to its state (progress, status). */
    private final Map<Integer, Map<Integer, JSONObject>> tasks = new HashMap<>();
    /** Device reports by token (or "" when logged out): the last SDK / model / build id sent. */
    public final Map<String, String> devices = new LinkedHashMap<>();
    private final Map<Integer, Integer> online = new HashMap<>();
    /** Test team addresses handed out with the config answer: the ticket and the user id it was given to (0 none). */
    public final Map<String, Integer> testTeam = new java.util.concurrent.ConcurrentHashMap<>();
    /** Friends, friend messages, free coins and rankings (OldFriends). */
    public final OldFriends friends;

    public OldApi() {
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("standin.oldseed",
                    "stubs/server/old-seed.json"))), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        friends = new OldFriends(seed);
        JSONObject on = seed.getJSONObject("online");
        for (String k : on.keySet()) {
            online.put(Integer.parseInt(k), on.getIntValue(k));
        }
    }

    /** The numbered keys of an old request, or null when the request is not one. */
    static Map<Integer, String> payload(StandInServer.Request r) {
        String all = r.path + (r.rawQuery == null ? "" : "?" + r.rawQuery);
        String[] tokens = all.split("[/?=&]");
        for (int i = tokens.length - 1; i >= 0; i--) {
            String text;
            try {
                text = new String(Base64.getUrlDecoder().decode(tokens[i]), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                continue;
            }
            if (!text.startsWith("-2=")) {
                continue;
            }
            Map<Integer, String> keys = new LinkedHashMap<>();
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    keys.put(Integer.parseInt(pair.substring(0, eq)),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            return keys;
        }
        return null;
    }

    private static Users users() {
        return StandInServer.current().users;
    }

    private static String dec(String v) {
        return v == null ? null : URLDecoder.decode(v, StandardCharsets.UTF_8);
    }

    private static JSONObject result(int code) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("result", code);
        return o;
    }

    /** The user a request names under key 1000: a session token or a user id. */
    private static JSONObject user(Map<Integer, String> k) {
        String v = k.get(1000);
        JSONObject u = users().byToken(v);
        if (u == null && v != null && v.matches("\\d+")) {
            u = users().findById(Integer.parseInt(v));
        }
        return u;
    }

    @Override
    public StandInServer.Reply handle(StandInServer.Request r) {
        if (r.path.startsWith("/old/avatar/")) {
            return new StandInServer.Reply(200, "image/png", Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        }
        Map<Integer, String> k = payload(r);
        if (k == null) {
            return null;
        }
        JSONObject reply;
        switch (k.get(-2)) {
            case "41": case "22": reply = config(k); break;
            case "38": reply = userInfo(k); break;
            case "47": reply = deviceInfo(k); break;
            case "16": reply = onlineInfo(k); break;
            case "8": reply = login(k); break;
            case "7": reply = register(k); break;
            case "12": reply = logout(k); break;
            case "13": reply = setName(k); break;
            case "14": reply = setPassword(k); break;
            case "18": reply = avatarList(r); break;
            case "19": reply = setAvatar(k, r); break;
            case "42": reply = gameLists(); break;
            case "46": reply = battleGames(); break;
            case "45": reply = dayTasks(k); break;
            case "23": reply = securityInfo(k); break;
            case "24": reply = lostPassword(k); break;
            case "29": reply = user(k) == null ? result(5) : friends.messages(user(k), k); break;
            case "35": reply = user(k) == null ? result(5) : friends.friendList(user(k), k); break;
            case "36": reply = user(k) == null ? result(5) : friends.search(user(k), k); break;
            case "37": reply = user(k) == null ? result(5) : friends.recommend(user(k), k); break;
            case "39": reply = user(k) == null ? result(5) : friends.askCoins(user(k), k); break;
            case "0": reply = friends.ranking(user(k), k, false); break;
            case "15": reply = friends.ranking(user(k), k, true); break;
            default: reply = result(-1); break;
        }
        return StandInServer.Reply.json(reply.toJSONString());
    }

    /** Ids 41 and 22: the seeded config, and a test team ticket for the user of key 1000 (the test team page's address ends in it). */
    private JSONObject config(Map<Integer, String> k) {
        JSONObject o = result(0);
        o.putAll(seed.getJSONObject("config"));
        String ticket = "team" + java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        testTeam.put(ticket, user(k) == null ? 0 : user(k).getIntValue("userid"));
        o.put("test_team_url", ticket);
        return o;
    }

    /** Id 38: the notices (PagerActivity) and, with a valid session, the user's profile. */
    private JSONObject userInfo(Map<Integer, String> k) {
        JSONObject u = user(k);
        String token = k.get(1000);
        if (u == null && token != null && !token.isEmpty()) {
            return result(5);
        }
        JSONObject o = result(0);
        o.put("notices", seed.getJSONArray("notices"));
        if (u != null) {
            o.put("username", u.getString("username"));
            o.put("coins", u.getIntValue("coins"));
            o.put("level", u.getIntValue("level"));
            o.put("exp", u.getIntValue("experience"));
            o.put("exp_max", u.getIntValue("nextlevelexp"));
            o.put("avatar", u.getString("avatar") == null ? "" : u.getString("avatar"));
        }
        return o;
    }

    private JSONObject deviceInfo(Map<Integer, String> k) {
        devices.put(k.getOrDefault(1000, ""), k.get(2004) + "|" + dec(k.get(2005)) + "|" + dec(k.get(2006)));
        return result(0);
    }

    private JSONObject onlineInfo(Map<Integer, String> k) {
        JSONArray list = new JSONArray();
        String ids = k.get(4000);
        if (ids != null) {
            for (String id : ids.split("#")) {
                if (id.matches("\\d+") && online.containsKey(Integer.parseInt(id))) {
                    JSONObject e = new JSONObject(new LinkedHashMap<>());
                    e.put("id", Integer.parseInt(id));
                    e.put("count", online.get(Integer.parseInt(id)));
                    list.add(e);
                }
            }
        }
        JSONObject o = result(0);
        o.put("online", list);
        return o;
    }

    private static JSONObject session(JSONObject u) {
        String token = users().startSession(u);
        JSONObject o = result(0);
        o.put("userid", String.valueOf(u.getIntValue("userid")));
        o.put("token", token);
        o.put("username", u.getString("username"));
        o.put("avatar", u.getString("avatar") == null ? "" : u.getString("avatar"));
        o.put("coins", u.getIntValue("coins"));
        o.put("level", u.getIntValue("level"));
        o.put("exp", u.getIntValue("experience"));
        o.put("usertype", u.getIntValue("usertype"));
        return o;
    }

    /** Id 8: name (1001) and password (1002), both URL-encoded by the app. 28 no such user, 4 wrong password. */
    private JSONObject login(Map<Integer, String> k) {
        JSONObject u = users().find(dec(k.get(1001)));
        if (u == null) {
            return result(28);
        }
        if (!u.getString("password").equals(dec(k.get(1002)))) {
            return result(4);
        }
        return session(u);
    }

    /** Id 7: account (1001) and password (1002); 3 when the name is taken. */
    private JSONObject register(Map<Integer, String> k) {
        JSONObject u = users().add(dec(k.get(1001)), dec(k.get(1002)));
        return u == null ? result(3) : session(u);
    }

    private JSONObject logout(Map<Integer, String> k) {
        if (users().byToken(k.get(1000)) == null) {
            return result(5);
        }
        users().endSession(k.get(1000));
        return result(0);
    }

    /** Id 13: new name (1001) checked against the password (1002); 3 when the name is taken. */
    private JSONObject setName(Map<Integer, String> k) {
        JSONObject u = user(k);
        if (u == null) {
            return result(5);
        }
        if (!u.getString("password").equals(dec(k.get(1002)))) {
            return result(4);
        }
        String name = dec(k.get(1001));
        if (users().find(name) != null && users().find(name) != u) {
            return result(3);
        }
        users().rename(u, name);
        JSONObject o = result(0);
        o.put("username", name);
        return o;
    }

    /** Id 14: new password (1002) and its confirmation (1004) must match. */
    private JSONObject setPassword(Map<Integer, String> k) {
        JSONObject u = user(k);
        if (u == null) {
            return result(5);
        }
        String pwd = dec(k.get(1002));
        if (pwd == null || pwd.isEmpty() || !pwd.equals(dec(k.get(1004)))) {
            return result(4);
        }
        u.put("password", pwd);
        return result(0);
    }

    private static String avatarUrl(StandInServer.Request r, int id) {
        return "http://" + (r.host == null ? "avatar.telvitra.example" : r.host) + "/old/avatar/" + id + ".png";
    }

    private JSONObject avatarList(StandInServer.Request r) {
        JSONArray list = new JSONArray();
        for (Object id : seed.getJSONArray("avatars")) {
            JSONObject a = new JSONObject(new LinkedHashMap<>());
            a.put("id", id);
            a.put("url", avatarUrl(r, (Integer) id));
            list.add(a);
        }
        JSONObject o = result(0);
        o.put("avatars", list);
        return o;
    }

    /** Id 19: stock avatar 4007 for the session's user. */
    private JSONObject setAvatar(Map<Integer, String> k, StandInServer.Request r) {
        JSONObject u = user(k);
        String id = k.get(4007);
        if (u == null) {
            return result(5);
        }
        if (id == null || !seed.getJSONArray("avatars").contains(Integer.parseInt(id))) {
            return result(-1);
        }
        u.put("avatarid", Integer.parseInt(id));
        u.put("avatar", avatarUrl(r, Integer.parseInt(id)));
        JSONObject o = result(0);
        o.put("avatar", u.getString("avatar"));
        return o;
    }

    private JSONObject gameLists() {
        JSONObject o = result(0);
        o.put("games", seed.getJSONArray("games"));
        o.put("battle", seed.getJSONArray("battle"));
        o.put("categories", seed.getJSONArray("categories"));
        o.put("banners", seed.getJSONArray("banners"));
        o.put("keywords", seed.getJSONArray("keywords"));
        return o;
    }

    private JSONObject battleGames() {
        JSONObject o = result(0);
        o.put("games", seed.getJSONArray("battle"));
        return o;
    }

    private synchronized Map<Integer, JSONObject> tasksOf(JSONObject u) {
        return tasks.computeIfAbsent(u.getIntValue("userid"), id -> {
            Map<Integer, JSONObject> m = new LinkedHashMap<>();
            for (Object t : seed.getJSONArray("tasks")) {
                JSONObject task = (JSONObject) ((JSONObject) t).clone();
                task.put("status", 0);
                task.put("claimed", 0);
                m.put(task.getIntValue("id"), task);
            }
            return m;
        });
    }

    /** Id 45: action (1) "get" lists the user's tasks; "checkout" claims task 15 once it is done. */
    private synchronized JSONObject dayTasks(Map<Integer, String> k) {
        JSONObject u = user(k);
        if (u == null) {
            return result(5);
        }
        Map<Integer, JSONObject> mine = tasksOf(u);
        if ("checkout".equals(k.get(1))) {
            JSONObject task = k.get(15) != null && k.get(15).matches("\\d+") ? mine.get(Integer.parseInt(k.get(15))) : null;
            if (task == null || task.getIntValue("status") == 1
                    || task.getIntValue("progress") < task.getIntValue("target")) {
                return result(-1);
            }
            task.put("status", 1);
            u.put("coins", u.getIntValue("coins") + task.getIntValue("coins"));
            u.put("experience", u.getIntValue("experience") + task.getIntValue("exp"));
            JSONObject o = result(0);
            o.put("coins", u.getIntValue("coins"));
            o.put("claimed", 0);
            return o;
        }
        JSONObject o = result(0);
        o.put("tasks", new JSONArray(new java.util.ArrayList<>(mine.values())));
        return o;
    }

    /** Id 23: phone (1005), e-mail (1006), QQ (1007) ("-1" keeps one) and a new password (1002). */
    private JSONObject securityInfo(Map<Integer, String> k) {
        JSONObject u = user(k);
        if (u == null) {
            return result(5);
        }
        String[][] fields = {{"1005", "telphone"}, {"1006", "email"}, {"1007", "qq"}};
        for (String[] f : fields) {
            String v = k.get(Integer.parseInt(f[0]));
            if (v != null && !v.equals("-1")) {
                u.put(f[1], v);
            }
        }
        String pwd = k.get(1002);
        if (pwd != null && !pwd.isEmpty()) {
            u.put("password", pwd);
        }
        return result(0);
    }

    /** Id 24: account (1001) and its contact (7) of kind 2 (0 phone, 1 e-mail, 2 QQ) must match. */
    private JSONObject lostPassword(Map<Integer, String> k) {
        JSONObject u = users().find(dec(k.get(1001)));
        String[] kinds = {"telphone", "email", "qq"};
        int kind = k.get(2) != null && k.get(2).matches("[0-2]") ? Integer.parseInt(k.get(2)) : 0;
        if (u == null) {
            return result(28);
        }
        String contact = u.getString(kinds[kind]);
        return contact != null && !contact.isEmpty() && contact.equals(k.get(7)) ? result(0) : result(-1);
    }
}
