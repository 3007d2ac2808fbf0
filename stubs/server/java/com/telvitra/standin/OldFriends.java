// Part of the stand-in server: the old friends protocol behind OldApi (util.CommonHttp requests of
// friends.IGFriendsHelper and msg.MsgCenter): friend lists, search, friend requests and their
// answers, free-coin asks and gifts, recommended friends per game, and game / global rankings.
// State is in memory; friendships, scores and who plays what are seeded from old-seed.json.
package com.telvitra.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class OldFriends {
    static final int PAGE = 20;
    static final int GIFT_COINS = 10;
    static final int DAILY_GIFTS = 5;
    static final int DAILY_ASKS = 5;

    /** A waiting message in a user's inbox: 1 friend request, 2 free-coins ask, 3 answer to a request. */
    static final class Msg {
        int id;
        int type;
        int from;
        String info;
        boolean done;
    }

    private final Map<Integer, Set<Integer>> friends = new HashMap<>();
    private final Map<Integer, List<Msg>> inbox = new HashMap<>();
    private final Map<Integer, int[]> left = new HashMap<>();
    /** Best score per game per user id, and the game ids each user plays. */
    private final Map<Integer, Map<Integer, Integer>> scores = new HashMap<>();
    private int nextMsg = 1;

    OldFriends(JSONObject seed) {
        JSONObject f = seed.getJSONObject("friends");
        if (f != null) {
            for (String k : f.keySet()) {
                for (Object o : f.getJSONArray(k)) {
                    link(Integer.parseInt(k), ((Number) o).intValue());
                }
            }
        }
        JSONObject s = seed.getJSONObject("scores");
        if (s != null) {
            for (String game : s.keySet()) {
                JSONObject byUser = s.getJSONObject(game);
                for (String uid : byUser.keySet()) {
                    scores.computeIfAbsent(Integer.parseInt(game), g -> new HashMap<>())
                            .put(Integer.parseInt(uid), byUser.getIntValue(uid));
                }
            }
        }
    }

    private static JSONObject result(int code) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("result", code);
        return o;
    }

    private static Users users() {
        return StandInServer.current().users;
    }

    private void link(int a, int b) {
        friends.computeIfAbsent(a, x -> new LinkedHashSet<>()).add(b);
        friends.computeIfAbsent(b, x -> new LinkedHashSet<>()).add(a);
    }

    public synchronized Set<Integer> friendsOf(int uid) {
        return new LinkedHashSet<>(friends.getOrDefault(uid, new LinkedHashSet<>()));
    }

    private int[] leftOf(int uid) {
        return left.computeIfAbsent(uid, x -> new int[] {DAILY_GIFTS, DAILY_ASKS});
    }

    private static JSONObject card(JSONObject u, int status) {
        JSONObject j = new JSONObject(new LinkedHashMap<>());
        j.put("id", String.valueOf(u.getIntValue("userid")));
        j.put("name", u.getString("username"));
        j.put("level", u.getIntValue("level"));
        j.put("avatar", "http://avatar.telvitra.example/old/avatar/" + u.getIntValue("userid") + ".png");
        j.put("status", status);
        return j;
    }

    private boolean asked(int from, int to) {
        for (Msg m : inbox.getOrDefault(to, new ArrayList<>())) {
            if (!m.done && m.type == 1 && m.from == from) {
                return true;
            }
        }
        return false;
    }

    private Msg post(int to, int type, int from, String info) {
        Msg m = new Msg();
        m.id = nextMsg++;
        m.type = type;
        m.from = from;
        m.info = info;
        inbox.computeIfAbsent(to, x -> new ArrayList<>()).add(m);
        return m;
    }

    private static List<Integer> ids(String v) {
        List<Integer> out = new ArrayList<>();
        if (v != null) {
            for (String s : v.split("#")) {
                if (s.matches("\\d+")) {
                    out.add(Integer.parseInt(s));
                }
            }
        }
        return out;
    }

    /** Id 35: "list" one page of friends (token key 3 = offset; 37 past the end), "delete" ids (key 4). */
    synchronized JSONObject friendList(JSONObject u, Map<Integer, String> k) {
        int me = u.getIntValue("userid");
        if ("delete".equals(k.get(1))) {
            List<Integer> del = ids(k.get(4));
            for (int id : del) {
                if (!friends.getOrDefault(me, new LinkedHashSet<>()).contains(id)) {
                    return result(5);
                }
            }
            for (int id : del) {
                friends.get(me).remove(id);
                friends.getOrDefault(id, new LinkedHashSet<>()).remove(me);
            }
            return result(0);
        }
        List<Integer> all = new ArrayList<>(friendsOf(me));
        int from = k.get(3) != null && k.get(3).matches("\\d+") ? Integer.parseInt(k.get(3)) : 0;
        if (from > 0 && from >= all.size()) {
            return result(37);
        }
        JSONObject o = result(0);
        JSONArray list = new JSONArray();
        for (int i = from; i < all.size() && i < from + PAGE; i++) {
            JSONObject f = users().findById(all.get(i));
            if (f != null) {
                list.add(card(f, 1));
            }
        }
        o.put("friends", list);
        if (from + PAGE < all.size()) {
            o.put("next", String.valueOf(from + PAGE));
        }
        int[] l = leftOf(me);
        o.put("nickname", u.getString("username"));
        o.put("avatar", "http://avatar.telvitra.example/old/avatar/" + me + ".png");
        o.put("free_count", u.getIntValue("free_received"));
        o.put("free_limit", DAILY_GIFTS * 10);
        o.put("first_left", l[0]);
        o.put("second_left", l[1]);
        return o;
    }

    /** Id 36: "search" a user by name (key 1001; 5 none), "add" friend requests to ids (key 4). */
    synchronized JSONObject search(JSONObject u, Map<Integer, String> k) {
        int me = u.getIntValue("userid");
        if ("search".equals(k.get(1))) {
            JSONObject f = users().find(k.get(1001));
            if (f == null || f.getIntValue("userid") == me) {
                return result(5);
            }
            int id = f.getIntValue("userid");
            JSONObject o = result(0);
            o.put("user", card(f, asked(me, id) || friendsOf(me).contains(id) ? 2 : 0));
            return o;
        }
        int code = 0;
        for (int id : ids(k.get(4))) {
            if (id == me) {
                code = 56;
            } else if (users().findById(id) == null) {
                code = 5;
            } else if (friendsOf(me).contains(id)) {
                code = 55;
            } else if (asked(me, id)) {
                code = 60;
            } else {
                post(id, 1, me, u.getString("username") + " wants to be your friend");
            }
        }
        return result(code);
    }

    /** Id 37: up to key 5 users who play game key 4000 (-1: anyone), not the user nor a friend. */
    synchronized JSONObject recommend(JSONObject u, Map<Integer, String> k) {
        int me = u.getIntValue("userid");
        int game = Integer.parseInt(k.getOrDefault(4000, "-1"));
        int count = Integer.parseInt(k.getOrDefault(5, "5"));
        Set<Integer> mine = friendsOf(me);
        JSONArray list = new JSONArray();
        for (JSONObject f : users().all()) {
            int id = f.getIntValue("userid");
            if (id == me || mine.contains(id) || list.size() >= count) {
                continue;
            }
            if (game != -1 && !scores.getOrDefault(game, new HashMap<>()).containsKey(id)) {
                continue;
            }
            list.add(card(f, asked(me, id) ? 2 : 0));
        }
        JSONObject o = result(0);
        o.put("friends", list);
        return o;
    }

    /** Id 39 "ask": asks each friend in key 4 for free coins (5 when one is not a friend). */
    synchronized JSONObject askCoins(JSONObject u, Map<Integer, String> k) {
        int me = u.getIntValue("userid");
        List<Integer> to = ids(k.get(4));
        for (int id : to) {
            if (!friendsOf(me).contains(id)) {
                return result(5);
            }
        }
        for (int id : to) {
            post(id, 2, me, u.getString("username") + " asks you for free coins");
        }
        return result(0);
    }

    private static JSONObject prize(int id, int type, String text, int value) {
        JSONObject p = new JSONObject(new LinkedHashMap<>());
        p.put("id", id);
        p.put("type", type);
        p.put("text", text);
        p.put("label", text);
        p.put("value", value);
        return p;
    }

    /** Id 29 "get": the waiting messages of type key 2 (0 all); "send": answers in key 7. */
    synchronized JSONObject messages(JSONObject u, Map<Integer, String> k) {
        int me = u.getIntValue("userid");
        JSONObject o = result(0);
        if ("send".equals(k.get(1))) {
            JSONArray out = new JSONArray();
            for (Object x : JSON.parseArray(k.getOrDefault(7, "[]"))) {
                JSONObject a = (JSONObject) x;
                JSONObject r = new JSONObject(new LinkedHashMap<>());
                r.put("msgid", a.getIntValue("msgid"));
                r.put("ret", answer(u, a.getIntValue("msgid"), a.getIntValue("prize"), r));
                out.add(r);
            }
            o.put("list", out);
            return o;
        }
        int type = Integer.parseInt(k.getOrDefault(2, "0"));
        JSONArray list = new JSONArray();
        for (Msg m : inbox.getOrDefault(me, new ArrayList<>())) {
            if (m.done || type != 0 && m.type != type) {
                continue;
            }
            JSONObject from = users().findById(m.from);
            JSONObject j = new JSONObject(new LinkedHashMap<>());
            j.put("msgid", m.id);
            j.put("from", m.from);
            j.put("nickname", from == null ? "" : from.getString("username"));
            j.put("name", from == null ? "" : from.getString("username"));
            j.put("info", m.info);
            j.put("content", m.info);
            j.put("type", m.type);
            j.put("time", "today");
            JSONArray prizes = new JSONArray();
            if (m.type == 1) {
                prizes.add(prize(2, 2, "Ignore", 0));
                prizes.add(prize(1, 1, "Accept", 0));
            } else if (m.type == 2) {
                prizes.add(prize(1, 1, "Give " + GIFT_COINS, GIFT_COINS));
                prizes.add(prize(2, 2, "Ask back", 0));
            } else {
                prizes.add(prize(1, 1, "OK", 0));
            }
            j.put("prizes", prizes);
            list.add(j);
        }
        o.put("messages", list);
        return o;
    }

    /** One answer: ret 0 done, 12 no gifts left today, -1 no such waiting message. */
    private int answer(JSONObject u, int msgId, int prize, JSONObject reply) {
        int me = u.getIntValue("userid");
        for (Msg m : inbox.getOrDefault(me, new ArrayList<>())) {
            if (m.id != msgId || m.done) {
                continue;
            }
            int[] l = leftOf(me);
            if (m.type == 1) {
                if (prize == 1) {
                    link(me, m.from);
                    post(m.from, 3, me, u.getString("username") + " accepted your friend request");
                } else {
                    post(m.from, 3, me, u.getString("username") + " ignored your friend request");
                }
            } else if (m.type == 2) {
                JSONObject asker = users().findById(m.from);
                if (prize == 1) {
                    if (l[0] <= 0) {
                        return 12;
                    }
                    l[0]--;
                    if (asker != null) {
                        asker.put("coins", asker.getIntValue("coins") + GIFT_COINS);
                        asker.put("free_received", asker.getIntValue("free_received") + GIFT_COINS);
                    }
                } else {
                    if (l[1] <= 0) {
                        return 12;
                    }
                    l[1]--;
                    post(m.from, 2, me, u.getString("username") + " asks you for free coins");
                }
            }
            m.done = true;
            reply.put("status", prize);
            return 0;
        }
        return -1;
    }

    /** Id 0 (key 4000 game) and 15 (global: all games summed): rank, name and score, best first. */
    synchronized JSONObject ranking(JSONObject u, Map<Integer, String> k, boolean global) {
        Map<Integer, Integer> total = new HashMap<>();
        int game = Integer.parseInt(k.getOrDefault(4000, "-1"));
        for (Map.Entry<Integer, Map<Integer, Integer>> g : scores.entrySet()) {
            if (global || g.getKey() == game) {
                for (Map.Entry<Integer, Integer> e : g.getValue().entrySet()) {
                    total.merge(e.getKey(), e.getValue(), Integer::sum);
                }
            }
        }
        List<Map.Entry<Integer, Integer>> sorted = new ArrayList<>(total.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray list = new JSONArray();
        int myRank = 0;
        for (int i = 0; i < sorted.size(); i++) {
            JSONObject p = users().findById(sorted.get(i).getKey());
            JSONObject j = new JSONObject(new LinkedHashMap<>());
            j.put("rank", i + 1);
            j.put("userid", sorted.get(i).getKey());
            j.put("name", p == null ? "" : p.getString("username"));
            j.put("score", sorted.get(i).getValue());
            list.add(j);
            if (u != null && sorted.get(i).getKey() == u.getIntValue("userid")) {
                myRank = i + 1;
            }
        }
        JSONObject o = result(0);
        o.put("list", list);
        o.put("myrank", myRank);
        return o;
    }
}
