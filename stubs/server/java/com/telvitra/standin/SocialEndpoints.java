// Part of the stand-in server: the social endpoints of the new API (JSON style, like NewApi:
// {"status":1,"data":{...}} or {"status":s,"failed":...}; -2 token missing or expired, 0 refused),
// on the shared user store (Users) and NewApi's friend requests.
//  - Friends: FRIENDS_URL (a user's friends, paged), SEARCH_USERS_URL (type "2": names containing
//    the keyword; "1": recommended users who are not yet friends), ADD_FRIENDS_URL (a request that
//    shows in the other user's verification list), FRIENDS_BY_TYPE_URL (type "1": requests to the
//    user; "2": the user's requests that were agreed and not yet acknowledged), UPDATE_FRIEND_TYPE_URL
//    (type "2" agree: both become friends; "1" ignore; "3" acknowledge), REMOVE_FRIEND_URL (both
//    sides), SET_FRIEND_GROUP_URL (type "1": ask friends for coins, once a day per friend).
//  - Videos: VIDEO_LIST_URL (paged, with the user's praise), PRAISE_VIDEO_URL (once per user).
//  - Market: ANCHOR_INFO_URL, CURRENT_ACTIVITY_URL (anchor list), FOLLOW_ANCHOR_URL (a vote, once per
//    user and anchor), JOIN_ACTIVITY_URL (a lottery draw, once per user and activity).
//  - SUBMIT_FEEDBACK_URL (kept, see feedback()).
//  - The forum page: a GET whose address ends (last path segment or query value) with the base64 of
//    "1&<session token or user name>&0" (the form the forum address ends with) gets that user's page.
package com.telvitra.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvitra.networkapi.NetworkAPIConstant;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public final class SocialEndpoints implements StandInServer.Api {

    private final Map<String, Function<Call, Object>> endpoints = new HashMap<>();
    private final Map<Integer, Set<Integer>> friends = new HashMap<>();
    private final List<JSONObject> coinRequests = new ArrayList<>();
    private final List<JSONObject> videos = objects(Seed.section("videos"));
    private final Map<String, Set<Integer>> praises = new HashMap<>();
    private final List<JSONObject> anchors = objects(Seed.section("anchors"));
    private final Set<String> votes = new HashSet<>();
    private final Map<String, String> lotteries = new HashMap<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final String timeKey = String.valueOf(System.currentTimeMillis());

    SocialEndpoints() {
        on(NetworkAPIConstant.FRIENDS_URL, this::friendList);
        on(NetworkAPIConstant.SEARCH_USERS_URL, this::search);
        on(NetworkAPIConstant.ADD_FRIENDS_URL, this::add);
        on(NetworkAPIConstant.FRIENDS_BY_TYPE_URL, this::byType);
        on(NetworkAPIConstant.UPDATE_FRIEND_TYPE_URL, this::updateType);
        on(NetworkAPIConstant.REMOVE_FRIEND_URL, this::remove);
        on(NetworkAPIConstant.SET_FRIEND_GROUP_URL, this::askCoins);
        on(NetworkAPIConstant.VIDEO_LIST_URL, this::videoList);
        on(NetworkAPIConstant.PRAISE_VIDEO_URL, this::praise);
        on(NetworkAPIConstant.ANCHOR_INFO_URL, call -> anchorInfo(anchor(call.param("anchorId"))));
        on(NetworkAPIConstant.CURRENT_ACTIVITY_URL, this::anchorList);
        on(NetworkAPIConstant.FOLLOW_ANCHOR_URL, this::vote);
        on(NetworkAPIConstant.JOIN_ACTIVITY_URL, this::lottery);
        on(NetworkAPIConstant.SUBMIT_FEEDBACK_URL, this::feedback);
    }

    private void on(String url, Function<Call, Object> e) {
        endpoints.put(URI.create(url).getPath(), e);
    }

    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Call {
        final StandInServer.Request r;

        Call(StandInServer.Request r) {
            this.r = r;
        }

        String param(String key) {
            return r.param(key);
        }

        int page() {
            try {
                return Integer.parseInt(r.param("pageIndex").trim());
            } catch (RuntimeException e) {
                return 1;
            }
        }

        JSONObject userOrNull() {
            return users().byToken(r.param("token"));
        }

        JSONObject user() {
            JSONObject u = userOrNull();
            if (u == null) {
                throw new Refusal(-2, "token invalid");
            }
            return u;
        }

        /** The users the ';'-joined "userIds"/"userId" parameter names; an unknown id is refused. */
        List<JSONObject> named(String key) {
            List<JSONObject> list = new ArrayList<>();
            for (String id : String.valueOf(r.param(key)).split(";")) {
                JSONObject u = null;
                try {
                    u = users().findById(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    // refused below
                }
                if (u == null) {
                    throw new Refusal(0, "no such user: " + id);
                }
                list.add(u);
            }
            return list;
        }
    }

    @Override
    public StandInServer.Reply handle(StandInServer.Request r) {
        Function<Call, Object> e = endpoints.get(r.path);
        if (e == null) {
            return forumPage(r);
        }
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        // friend requests are NewApi's state: both sides lock it
        synchronized (newApi()) {
            synchronized (this) {
                try {
                    Object data = e.apply(new Call(r));
                    out.put("status", 1);
                    out.put("data", data != null ? data : new JSONObject());
                } catch (Refusal x) {
                    out.put("status", x.code);
                    out.put("failed", x.getMessage());
                }
            }
        }
        return StandInServer.Reply.json(JSON.toJSONString(out));
    }

    // ---- friends ----

    private static int id(JSONObject u) {
        return u.getIntValue("userid");
    }

    private Set<Integer> friendsOf(JSONObject u) {
        return friends.computeIfAbsent(id(u), k -> new LinkedHashSet<>());
    }

    /** Whether the two are friends. */
    public synchronized boolean areFriends(String name1, String name2) {
        JSONObject a = users().find(name1), b = users().find(name2);
        return a != null && b != null && friendsOf(a).contains(id(b));
    }

    /** The coin requests sent so far ({from, to, day}). */
    public synchronized List<JSONObject> coinRequests() {
        return new ArrayList<>(coinRequests);
    }

    private List<JSONObject> requests() {
        return newApi().friendRequests();
    }

    private JSONObject request(int from, int to, int status) {
        for (JSONObject q : requests()) {
            if (q.getIntValue("from") == from && q.getIntValue("to") == to && q.getIntValue("status") == status) {
                return q;
            }
        }
        return null;
    }

    /** A user as FriendEntity reads it; isFriend "1" when a friend or already asked by me. */
    private JSONObject entity(JSONObject me, JSONObject u) {
        boolean asked = me != null && request(id(me), id(u), 0) != null;
        return NewApi.obj("userId", String.valueOf(id(u)), "userIcon", u.getString("avatar"), "userName", u.getString("username"),
                "userLevel", String.valueOf(u.getIntValue("level")), "userAutograph", u.getString("levelname"),
                "isFriend", me != null && (friendsOf(me).contains(id(u)) || asked) ? "1" : "0");
    }

    private JSONObject list(JSONObject me, List<JSONObject> users, int page) {
        JSONArray list = new JSONArray();
        for (JSONObject u : NewApi.page(users, page)) {
            list.add(entity(me, u));
        }
        return NewApi.obj("friendEntityList", list);
    }

    private Object friendList(Call call) {
        JSONObject me = call.user();
        List<JSONObject> mine = new ArrayList<>();
        for (int f : friendsOf(me)) {
            mine.add(users().findById(f));
        }
        return list(me, mine, call.page());
    }

    private Object search(Call call) {
        JSONObject me = call.user();
        String name = call.param("name") == null ? "" : call.param("name").trim();
        boolean recommend = "1".equals(call.param("type"));
        JSONArray found = new JSONArray();
        for (JSONObject u : users().all()) {
            if (id(u) == id(me) || (recommend && friendsOf(me).contains(id(u)))
                    || (!recommend && (name.isEmpty() || !u.getString("username").contains(name)))) {
                continue;
            }
            if (!recommend || found.size() < 6) {
                found.add(entity(me, u));
            }
        }
        return NewApi.obj("userList", found);
    }

    private Object add(Call call) {
        JSONObject me = call.user();
        for (JSONObject u : call.named("userIds")) {
            if (id(u) == id(me)) {
                throw new Refusal(0, "cannot add yourself");
            }
            if (friendsOf(me).contains(id(u))) {
                throw new Refusal(0, u.getString("username") + " is already your friend");
            }
            if (request(id(me), id(u), 0) == null) {
                requests().add(NewApi.obj("from", id(me), "to", id(u), "status", 0));
            }
        }
        return null;
    }

    private Object byType(Call call) {
        JSONObject me = call.user();
        boolean toMe = "1".equals(call.param("type"));
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject q : requests()) {
            if (toMe && q.getIntValue("to") == id(me) && q.getIntValue("status") == 0) {
                users.add(users().findById(q.getIntValue("from")));
            } else if (!toMe && q.getIntValue("from") == id(me) && q.getIntValue("status") == 2 && !q.getBooleanValue("acknowledged")) {
                users.add(users().findById(q.getIntValue("to")));
            }
        }
        return list(me, users, call.page());
    }

    private Object updateType(Call call) {
        JSONObject me = call.user();
        String type = call.param("type");
        for (JSONObject u : call.named("userIds")) {
            JSONObject q = "3".equals(type) ? request(id(me), id(u), 2) : request(id(u), id(me), 0);
            if (q == null) {
                throw new Refusal(0, "no request from " + u.getString("username"));
            }
            if ("2".equals(type)) {
                q.put("status", 2);
                friendsOf(me).add(id(u));
                friendsOf(u).add(id(me));
            } else if ("1".equals(type)) {
                q.put("status", 1);
            } else if ("3".equals(type)) {
                q.put("acknowledged", true);
            } else {
                throw new Refusal(0, "unknown type " + type);
            }
        }
        return null;
    }

    private Object remove(Call call) {
        JSONObject me = call.user();
        for (JSONObject u : call.named("userId")) {
            if (!friendsOf(me).remove(id(u))) {
                throw new Refusal(0, u.getString("username") + " is not your friend");
            }
            friendsOf(u).remove(id(me));
        }
        return null;
    }

    private Object askCoins(Call call) {
        JSONObject me = call.user();
        if (!"1".equals(call.param("type"))) {
            throw new Refusal(0, "unknown type");
        }
        String day = LocalDate.now().toString();
        List<JSONObject> asked = call.named("userIds");
        for (JSONObject u : asked) {
            if (!friendsOf(me).contains(id(u))) {
                throw new Refusal(0, u.getString("username") + " is not your friend");
            }
            for (JSONObject c : coinRequests) {
                if (c.getIntValue("from") == id(me) && c.getIntValue("to") == id(u) && day.equals(c.getString("day"))) {
                    throw new Refusal(0, "already asked " + u.getString("username") + " today");
                }
            }
        }
        for (JSONObject u : asked) {
            coinRequests.add(NewApi.obj("from", id(me), "to", id(u), "day", day));
        }
        return null;
    }

    // ---- videos ----

    private Set<Integer> praisesOf(String videoId) {
        return praises.computeIfAbsent(videoId, k -> new HashSet<>());
    }

    private int praiseNum(JSONObject v) {
        return v.getIntValue("praiseNum") + praisesOf(v.getString("id")).size();
    }

    private Object videoList(Call call) {
        JSONObject me = call.userOrNull();
        JSONArray list = new JSONArray();
        for (JSONObject v : NewApi.page(videos, call.page())) {
            JSONObject e = new JSONObject(new LinkedHashMap<>());
            e.putAll(v);
            e.put("praiseNum", String.valueOf(praiseNum(v)));
            e.put("isPraise", me != null && praisesOf(v.getString("id")).contains(id(me)) ? "1" : "0");
            list.add(e);
        }
        return NewApi.obj("list", list, "timeKey", timeKey);
    }

    private Object praise(Call call) {
        JSONObject me = call.user();
        for (JSONObject v : videos) {
            if (v.getString("id").equals(call.param("id"))) {
                praisesOf(v.getString("id")).add(id(me));
                return NewApi.obj("praiseNum", String.valueOf(praiseNum(v)));
            }
        }
        throw new Refusal(0, "no such video");
    }

    /** A video's praise count now. */
    public synchronized int praiseCount(String videoId) {
        for (JSONObject v : videos) {
            if (v.getString("id").equals(videoId)) {
                return praiseNum(v);
            }
        }
        return -1;
    }

    // ---- market ----

    private JSONObject anchor(String anchorId) {
        for (JSONObject a : anchors) {
            if (a.getString("anchorId").equals(anchorId)) {
                return a;
            }
        }
        throw new Refusal(0, "no such anchor");
    }

    private JSONObject anchorInfo(JSONObject a) {
        int votesFor = 0;
        for (String v : votes) {
            if (v.endsWith("/" + a.getString("anchorId"))) {
                votesFor++;
            }
        }
        return NewApi.obj("anchorId", a.getString("anchorId"), "name", a.getString("name"), "votes", a.getIntValue("votes") + votesFor);
    }

    private Object anchorList(Call call) {
        JSONArray list = new JSONArray();
        for (JSONObject a : anchors) {
            list.add(anchorInfo(a));
        }
        return NewApi.obj("anchors", list);
    }

    private Object vote(Call call) {
        JSONObject me = call.user();
        JSONObject a = anchor(call.param("anchorId"));
        if (!votes.add(id(me) + "/" + a.getString("anchorId"))) {
            throw new Refusal(0, "already voted");
        }
        return anchorInfo(a);
    }

    private Object lottery(Call call) {
        JSONObject me = call.user();
        String key = id(me) + "/" + call.param("actId");
        if (lotteries.containsKey(key)) {
            throw new Refusal(0, "already drawn");
        }
        String[] prizes = {"10 coins", "50 coins", "thanks for playing"};
        String prize = prizes[Math.floorMod((key + timeKey).hashCode(), prizes.length)];
        lotteries.put(key, prize);
        if (prize.endsWith(" coins")) {
            me.put("coins", me.getIntValue("coins") + Integer.parseInt(prize.split(" ")[0]));
        }
        return NewApi.obj("actId", call.param("actId"), "prize", prize);
    }

    // ---- feedback ----

    private Object feedback(Call call) {
        String text = call.param("descriptor");
        if (text == null || text.trim().isEmpty()) {
            throw new Refusal(0, "feedback is empty");
        }
        JSONObject me = call.userOrNull();
        feedback.add(NewApi.obj("user", me == null ? "" : me.getString("username"), "type", call.param("ftypeId"),
                "qq", call.param("qq"), "text", text));
        return null;
    }

    /** The feedback received so far ({user, type, qq, text}). */
    public synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    // ---- forum page ----

    private StandInServer.Reply forumPage(StandInServer.Request r) {
        if (!"GET".equals(r.method) || r.path == null) {
            return null;
        }
        // the address ends in the last path segment or in the query's last value
        String lastPair = r.rawQuery != null ? r.rawQuery.substring(r.rawQuery.lastIndexOf('&') + 1) : null;
        String last = lastPair != null ? java.net.URLDecoder.decode(lastPair.substring(lastPair.indexOf('=') + 1).replace("+", "%2B"), StandardCharsets.UTF_8)
                : r.path.substring(r.path.lastIndexOf('/') + 1);
        String text;
        try {
            text = new String(Base64.getMimeDecoder().decode(last), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (!text.startsWith("1&") || !text.endsWith("&0") || text.length() < 4 || text.split("&", -1).length != 3) {
            return null;
        }
        // the middle part names the user by session token or by name
        String who = text.substring(2, text.length() - 2);
        JSONObject u = users().byToken(who) != null ? users().byToken(who) : users().find(who);
        String page = "<html><head><title>Forum</title></head><body><h1>Forum</h1><p>"
                + (u != null ? "Welcome back, " + u.getString("username") : "Welcome, guest") + "</p><ul><li>Tips and tricks</li>"
                + "<li>Battle season</li></ul></body></html>";
        return new StandInServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    private static Users users() {
        return StandInServer.current().users;
    }

    private static NewApi newApi() {
        return StandInServer.current().api(NewApi.class);
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }
}
