// Part of the stand-in server: the app's new API (the URLs of networkapi.NetworkAPIConstant), in the
// two reply styles the app reads.
//  - JSON style (ActivityApi, StatisticsApiImpl through JsonRequestApi): {"status":1,"data":{...}};
//    a refusal is {"status":s,"failed":"..."} (0 failure, -2 token missing or expired).
//  - Map style (UserApiImpl through MapRequestApi): the entity's own fields plus "result":0; a refusal
//    is {"result":r,"msg":"..."} (3 name taken, 4 wrong password, 5 token expired, 28 no such user,
//    36 bad name, 53 no such invite code). GAME_URL / SHOP_URL calls come framed in one "param" field
//    (7 random characters, base64 of the JSON call, 10 random characters) and are answered framed.
// State lives in memory, seeded from seed.json; each answer is computed from the request. Adding an
// endpoint is one line in the constructor plus its method.
package com.telvitra.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvitra.networkapi.NetworkAPIConstant;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NewApi implements StandInServer.Api {

    /** One endpoint: the reply's "data" (JSON style) or the entity's fields (map style); null for none. */
    interface Endpoint {
        Object answer(Call call);
    }

    /** A request the server refuses, with the status (JSON style) or result (map style) it replies. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request, with its parameters (unframed) and the session it names. */
    final class Call {
        final Map<String, String> params;
        final boolean jsonStyle;

        Call(Map<String, String> params, boolean jsonStyle) {
            this.params = params;
            this.jsonStyle = jsonStyle;
        }

        String param(String key) {
            return params.get(key);
        }

        int intParam(String key, int otherwise) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                return otherwise;
            }
        }

        /** The logged-in user, or null when the request names no live session. */
        JSONObject userOrNull() {
            return users().byToken(params.get("token"));
        }

        /** The logged-in user; a request without a live session is refused. */
        JSONObject user() {
            JSONObject u = userOrNull();
            if (u == null) {
                throw new Refusal(jsonStyle ? -2 : 5, "token invalid");
            }
            return u;
        }
    }

    static final int PAGE_SIZE = 10;

    private final Map<String, Endpoint> jsonEndpoints = new HashMap<>();
    private final Map<String, Endpoint> mapEndpoints = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    // State, seeded from seed.json
    private final List<JSONObject> banners = objects(Seed.section("banners"));
    private final List<JSONObject> messages = objects(Seed.section("messages"));
    private final List<JSONObject> friendRequests = objects(Seed.section("friendRequests"));
    private final Map<Integer, Set<String>> readMessages = new HashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>();

    NewApi() {
        // Map style (UserApiImpl)
        map(NetworkAPIConstant.LOGIN_URL, this::login);
        map(NetworkAPIConstant.REGISTER_URL, this::register);
        map(NetworkAPIConstant.LOGOUT_URL, this::logout);
        map(NetworkAPIConstant.USER_INFO_URL, call -> entity(call.user()));
        // JSON style (ActivityApi, StatisticsApiImpl)
        json(NetworkAPIConstant.USER_INFO_URL, call -> obj("telphone", call.user().getString("telphone")));
        json(NetworkAPIConstant.BANNERS_URL, this::banners);
        json(NetworkAPIConstant.RED_POINT_MESSAGES_URL, this::redPoints);
        json(NetworkAPIConstant.CLEAR_RED_POINT_URL, this::clearRedPoint);
        json(NetworkAPIConstant.MESSAGES_URL, this::messageList);
        json(NetworkAPIConstant.MARK_MESSAGE_READ_URL, this::markRead);
        json(NetworkAPIConstant.STATISTICS_URL, this::statistics);
    }

    private void json(String url, Endpoint e) {
        jsonEndpoints.put(URI.create(url).getPath(), e);
    }

    private void map(String url, Endpoint e) {
        mapEndpoints.put(URI.create(url).getPath(), e);
    }

    /** A map-style endpoint of a framed URL answering one "act" (GAME_URL, SHOP_URL). */
    private void map(String url, String act, Endpoint e) {
        mapEndpoints.put(URI.create(url).getPath() + "?act=" + act, e);
    }

    private static Users users() {
        return StandInServer.current().users;
    }

    // ---- endpoints: accounts ----

    private Object login(Call call) {
        JSONObject u = users().find(call.param("username"));
        if (u == null) {
            throw new Refusal(28, "user does not exist");
        }
        if (!u.getString("password").equals(call.param("pass"))) {
            throw new Refusal(4, "wrong password");
        }
        users().startSession(u);
        return entity(u);
    }

    private Object register(Call call) {
        String name = call.param("username");
        String pass = call.param("pass");
        if (name == null || name.trim().isEmpty() || pass == null || pass.isEmpty()) {
            throw new Refusal(36, "user name or password missing");
        }
        String invite = call.param("invite");
        JSONObject inviter = null;
        if (invite != null && !invite.isEmpty()) {
            for (JSONObject u : users().all()) {
                if (invite.equalsIgnoreCase(u.getString("invitecode"))) {
                    inviter = u;
                }
            }
            if (inviter == null) {
                throw new Refusal(53, "invite code does not exist");
            }
        }
        JSONObject u = users().add(name, pass);
        if (u == null) {
            throw new Refusal(3, "user name already exists");
        }
        if (inviter != null) {
            u.put("invited", 1);
            u.put("invitedBy", inviter.getIntValue("userid"));
        }
        users().startSession(u);
        return entity(u);
    }

    private Object logout(Call call) {
        call.user();
        users().endSession(call.param("token"));
        return null;
    }

    /** The user as UserEntity reads it. */
    private static JSONObject entity(JSONObject user) {
        JSONObject e = new JSONObject(new LinkedHashMap<>());
        e.putAll(user);
        e.remove("invitedBy");
        return e;
    }

    // ---- endpoints: banners, messages, red points, statistics ----

    private Object banners(Call call) {
        String location = call.param("location");
        JSONArray list = new JSONArray();
        for (JSONObject b : banners) {
            if (b.getString("location").equals(location)) {
                list.add(obj("img", b.getString("img"), "middleImg", b.getString("middleImg"), "name", b.getString("name"),
                        "content", b.getString("content"), "jump", b.getString("jump"), "url", b.getString("url")));
            }
        }
        return obj("banners", list);
    }

    /** Messages addressed to the user (or to everyone, "to" 0), newest first. */
    private List<JSONObject> messagesOf(JSONObject user) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : messages) {
            int to = m.getIntValue("to");
            if (to == 0 || to == user.getIntValue("userid")) {
                mine.add(m);
            }
        }
        Collections.reverse(mine);
        return mine;
    }

    private Set<String> readBy(JSONObject user) {
        return readMessages.computeIfAbsent(user.getIntValue("userid"), k -> new HashSet<>());
    }

    private List<JSONObject> pendingRequestsTo(JSONObject user) {
        List<JSONObject> pending = new ArrayList<>();
        for (JSONObject r : friendRequests) {
            if (r.getIntValue("to") == user.getIntValue("userid") && r.getIntValue("status") == 0 && !r.getBooleanValue("seen")) {
                pending.add(r);
            }
        }
        return pending;
    }

    /** type "2": unread messages; "3": friend requests not yet seen. */
    private Object redPoints(Call call) {
        JSONObject user = call.user();
        JSONArray show = new JSONArray();
        for (String type : String.valueOf(call.param("type")).split(";")) {
            int count = 0;
            if ("2".equals(type)) {
                for (JSONObject m : messagesOf(user)) {
                    if (!readBy(user).contains(m.getString("messageId"))) {
                        count++;
                    }
                }
            } else if ("3".equals(type)) {
                count = pendingRequestsTo(user).size();
            }
            show.add(obj("type", type, "count", count));
        }
        return obj("messageShow", show);
    }

    private Object clearRedPoint(Call call) {
        JSONObject user = call.user();
        for (String type : String.valueOf(call.param("type")).split(";")) {
            if ("2".equals(type)) {
                for (JSONObject m : messagesOf(user)) {
                    readBy(user).add(m.getString("messageId"));
                }
            } else if ("3".equals(type)) {
                for (JSONObject r : pendingRequestsTo(user)) {
                    r.put("seen", true);
                }
            }
        }
        return null;
    }

    private Object messageList(Call call) {
        JSONObject user = call.user();
        JSONArray list = new JSONArray();
        for (JSONObject m : page(messagesOf(user), call.intParam("pageIndex", 1))) {
            String id = m.getString("messageId");
            list.add(obj("messageId", id, "status", readBy(user).contains(id) ? "0" : "1", "time", m.getString("time"),
                    "content", m.getString("content")));
        }
        return obj("messageEntityList", list);
    }

    private Object markRead(Call call) {
        JSONObject user = call.user();
        String id = call.param("messageId");
        for (JSONObject m : messagesOf(user)) {
            if (m.getString("messageId").equals(id)) {
                readBy(user).add(id);
                return null;
            }
        }
        throw new Refusal(0, "no such message");
    }

    private Object statistics(Call call) {
        if (call.param("eventId") == null || call.param("eventId").isEmpty()) {
            throw new Refusal(0, "eventId missing");
        }
        events.add(new LinkedHashMap<>(call.params));
        return null;
    }

    /** The friend requests ({from, to, status 0 pending / 1 ignored / 2 agreed}), shared with SocialEndpoints. */
    List<JSONObject> friendRequests() {
        return friendRequests;
    }

    /** The statistics events received so far, each with the fields it was posted with. */
    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    // ---- protocol ----

    @Override
    public synchronized StandInServer.Reply handle(StandInServer.Request r) {
        boolean framed = r.params.containsKey("isBase64Decode") && r.params.containsKey("param");
        Map<String, String> params = framed ? unframe(r.param("param")) : r.params;
        Endpoint json = jsonEndpoints.get(r.path);
        Endpoint map = mapEndpoints.get(r.path + "?act=" + params.get("act"));
        if (map == null) {
            map = mapEndpoints.get(r.path);
        }
        // USER_INFO_URL serves both styles: UserApiImpl's calls carry isBase64.
        if (map != null && (json == null || framed || params.containsKey("isBase64"))) {
            JSONObject out = new JSONObject(new LinkedHashMap<>());
            try {
                Object answer = map.answer(new Call(params, false));
                if (answer instanceof Map) {
                    out.putAll((Map<String, Object>) answer);
                }
                out.put("result", 0);
            } catch (Refusal e) {
                out.put("result", e.code);
                out.put("msg", e.getMessage());
            }
            String text = JSON.toJSONString(out);
            return StandInServer.Reply.json(framed ? frame(text) : text);
        }
        if (json != null) {
            JSONObject out = new JSONObject(new LinkedHashMap<>());
            try {
                Object data = json.answer(new Call(params, true));
                out.put("status", 1);
                out.put("data", data != null ? data : new JSONObject());
            } catch (Refusal e) {
                out.put("status", e.code);
                out.put("failed", e.getMessage());
            }
            return StandInServer.Reply.json(JSON.toJSONString(out));
        }
        return null;
    }

    /** The fields of a framed call: act and the rest at the top, deviceinfo's token and username too. */
    private static Map<String, String> unframe(String param) {
        String body = new String(Base64.getMimeDecoder().decode(param.substring(7, param.length() - 10)), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        JSONObject call = JSON.parseObject(body);
        for (Map.Entry<String, Object> e : call.entrySet()) {
            if (e.getValue() instanceof JSONObject) {
                for (Map.Entry<String, Object> d : ((JSONObject) e.getValue()).entrySet()) {
                    params.put(d.getKey(), String.valueOf(d.getValue()));
                }
            } else {
                params.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return params;
    }

    private String frame(String text) {
        return letters(7) + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)) + letters(10);
    }

    private String letters(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append((char) ('a' + random.nextInt(26)));
        }
        return s.toString();
    }

    // ---- helpers ----

    /** Page pageIndex (from 1; 0 counts as 1) of PAGE_SIZE items. */
    static <T> List<T> page(List<T> all, int pageIndex) {
        int from = Math.max(0, pageIndex - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }
}
