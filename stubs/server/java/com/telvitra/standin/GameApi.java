// Part of the stand-in server: the game endpoints of the new API that the games tab, game detail,
// recommend and search screens call, seeded from stubs/server/game-seed.json (or -Dstandin.gameseed).
//  - ONLINE_INFO_URL (map style, gameIds "101#102"): {"data":[{id, download, rate, rebate, rebateurl}],"result":0}
//    for the known ids.
//  - SEARCH_RECOMMEND_URL (map style): {"data":[{type, content}],"result":0}, the keyword tags.
//  - GAME_URL (framed: 7 random + base64 of the JSON call + 10 random, answered the same way), act
//    gamedetails (gameid: details, contribution (gift), rgames), gamecomments (gameid, start: 18 a page,
//    newest first) and postcomment (gameid, myrating 1-5, comment; needs a session: error 1 otherwise;
//    the comment shows in gamecomments from then on).
//  - GAME_GOODS_URL (JSON style, pageIndex from 1): {"status":1,"data":{"list":[{id, gameId, descriptor,
//    downloadNum}]}}, 10 a page.
package com.telvitra.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvitra.networkapi.NetworkAPIConstant;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GameApi implements StandInServer.Api {
    private static final String ONLINE = URI.create(NetworkAPIConstant.ONLINE_INFO_URL).getPath();
    private static final String SEARCH = URI.create(NetworkAPIConstant.SEARCH_RECOMMEND_URL).getPath();
    private static final String GAME = URI.create(NetworkAPIConstant.GAME_URL).getPath();
    private static final String GOODS = URI.create(NetworkAPIConstant.GAME_GOODS_URL).getPath();
    static final int COMMENT_PAGE = 18;

    private final Map<String, JSONObject> games = new LinkedHashMap<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final JSONArray recommended;
    private final JSONArray searchWords;
    private final SecureRandom random = new SecureRandom();

    GameApi() {
        JSONObject seed;
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("standin.gameseed",
                    "stubs/server/game-seed.json"))), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (Object o : seed.getJSONArray("games")) {
            games.put(((JSONObject) o).getString("gameid"), (JSONObject) o);
        }
        for (Object o : seed.getJSONArray("comments")) {
            comments.add((JSONObject) o);
        }
        recommended = seed.getJSONArray("recommended");
        searchWords = seed.getJSONArray("searchWords");
    }

    @Override
    public synchronized StandInServer.Reply handle(StandInServer.Request r) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        if (ONLINE.equals(r.path)) {
            JSONArray data = new JSONArray();
            for (String id : String.valueOf(r.param("gameIds")).split("#")) {
                JSONObject g = games.get(id.trim());
                if (g != null) {
                    data.add(NewApi.obj("id", g.getIntValue("gameid"), "download", g.getIntValue("online"),
                            "rate", g.getDoubleValue("rate"), "rebate", 0, "rebateurl", ""));
                }
            }
            out.put("data", data);
            out.put("result", 0);
            return StandInServer.Reply.json(JSON.toJSONString(out));
        }
        if (SEARCH.equals(r.path)) {
            JSONArray data = new JSONArray();
            for (Object w : searchWords) {
                data.add(NewApi.obj("type", 3, "content", w));
            }
            out.put("data", data);
            out.put("result", 0);
            return StandInServer.Reply.json(JSON.toJSONString(out));
        }
        if (GOODS.equals(r.path)) {
            int page = 1;
            try {
                page = Integer.parseInt(r.param("pageIndex"));
            } catch (RuntimeException e) {
                // first page
            }
            JSONArray list = new JSONArray();
            for (Object id : NewApi.page(recommended, page)) {
                JSONObject g = games.get(String.valueOf(id));
                list.add(NewApi.obj("id", id, "gameId", id, "descriptor", g.getString("desc"),
                        "downloadNum", String.valueOf(g.getIntValue("downloads"))));
            }
            out.put("status", 1);
            out.put("data", NewApi.obj("list", list));
            return StandInServer.Reply.json(JSON.toJSONString(out));
        }
        if (GAME.equals(r.path) && r.params.containsKey("param")) {
            Map<String, String> call = unframe(r.param("param"));
            String act = call.get("act");
            if ("gamedetails".equals(act)) {
                details(call, out);
            } else if ("gamecomments".equals(act)) {
                comments(call, out);
            } else if ("postcomment".equals(act)) {
                post(call, out);
            } else {
                return null;
            }
            out.put("result", 0);
            return StandInServer.Reply.json(frame(JSON.toJSONString(out)));
        }
        return null;
    }

    private void details(Map<String, String> call, JSONObject out) {
        JSONObject g = games.get(call.get("gameid"));
        if (g == null) {
            out.put("error", 1);
            out.put("msg", "no such game");
            return;
        }
        out.put("error", 0);
        out.put("details", NewApi.obj("giid", g.getString("gameid"), "gamename", g.getString("gamename"),
                "versionname", "1.0", "size", g.getString("size"), "fulldesc", g.getString("gift"),
                "alldesc", g.getString("desc"), "images", g.getJSONArray("images").toJSONString(),
                "downloadtimes", String.valueOf(g.getIntValue("downloads")), "rating", String.valueOf(g.getDoubleValue("rate"))));
        out.put("commentcount", String.valueOf(commentsOf(g.getString("gameid")).size()));
        JSONArray rgames = new JSONArray();
        for (JSONObject o : games.values()) {
            if (o != g) {
                rgames.add(NewApi.obj("gamename", o.getString("gamename"), "gameid", o.getString("gameid")));
            }
        }
        out.put("rgames", rgames);
    }

    private List<JSONObject> commentsOf(String gameId) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).getString("gameid").equals(gameId)) {
                list.add(comments.get(i));
            }
        }
        return list;
    }

    private void comments(Map<String, String> call, JSONObject out) {
        List<JSONObject> all = commentsOf(call.get("gameid"));
        int start = 0;
        try {
            start = Math.max(0, Integer.parseInt(call.get("start")));
        } catch (RuntimeException e) {
            // from the first
        }
        JSONArray items = new JSONArray();
        for (int i = start; i < all.size() && i < start + COMMENT_PAGE; i++) {
            JSONObject c = all.get(i);
            // stored as epoch seconds; the comment cell shows the text as it comes
            String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(c.getLongValue("addtime") * 1000));
            items.add(NewApi.obj("avatar", "", "username", c.getString("username"), "addtime", time,
                    "rating", c.getString("rating"), "comment", c.getString("comment")));
        }
        out.put("error", 0);
        out.put("items", items);
    }

    private void post(Map<String, String> call, JSONObject out) {
        JSONObject user = StandInServer.current().users.byToken(call.get("token"));
        int rating = -1;
        try {
            rating = Integer.parseInt(call.get("myrating"));
        } catch (RuntimeException e) {
            // refused below
        }
        String text = call.get("comment");
        if (user == null) {
            out.put("error", 1);
            out.put("msg", "please log in");
        } else if (!games.containsKey(call.get("gameid")) || rating < 1 || rating > 5 || text == null || text.trim().isEmpty()) {
            out.put("error", 2);
            out.put("msg", "bad comment");
        } else {
            comments.add(NewApi.obj("gameid", call.get("gameid"), "username", user.getString("username"),
                    "rating", String.valueOf(rating), "comment", text, "addtime", String.valueOf(System.currentTimeMillis() / 1000)));
            out.put("error", 0);
            out.put("msg", "ok");
        }
    }

    /** The comments of a game as stored, newest first. */
    public synchronized List<JSONObject> comments(String gameId) {
        return commentsOf(gameId);
    }

    private static Map<String, String> unframe(String param) {
        String body = new String(Base64.getMimeDecoder().decode(param.substring(7, param.length() - 10)), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : JSON.parseObject(body).entrySet()) {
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
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            s.append((char) ('a' + random.nextInt(26)));
        }
        s.append(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
        for (int i = 0; i < 10; i++) {
            s.append((char) ('a' + random.nextInt(26)));
        }
        return s.toString();
    }
}
