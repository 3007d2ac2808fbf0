// Part of the stand-in server: the battle server of the game's overlay (003 battle). Requests are
// GETs whose query ends in userdata=<base64 of &-joined values>; the base URLs are not read here,
// the request is told apart by its payload: 18 values (battle match, action at index 8), 6 values
// (friend action) or 4 values (avatar). State (players, rooms, votes, medals, tasks) is kept in
// memory, seeded from stubs/server/battle-seed.json, and every answer follows the requests: coins,
// votes, scores and streaks change as battles are played.
package com.telvitra.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class BattleApi implements StandInServer.Api {
    /** A player of the game's battles. */
    public static final class Player {
        public final String name;
        public String token;
        public int coins, exp, level, support, maxscore, richticket, skill;
        public int battles, win, loss, draw, winstreak, todaymax;
        public final Set<String> supported = new HashSet<>();
        public final Set<String> friendRequests = new HashSet<>();
        public final Set<Integer> medalsGot = new HashSet<>();
        public final Set<Integer> tasksClaimed = new HashSet<>();

        Player(JSONObject o) {
            name = o.getString("name");
            token = o.getString("token");
            coins = o.getIntValue("coins");
            exp = o.getIntValue("exp");
            level = o.getIntValue("level");
            support = o.getIntValue("support");
            maxscore = o.getIntValue("maxscore");
            richticket = o.getIntValue("richticket");
            skill = o.getIntValue("skill");
        }
    }

    /** One battle between two players. */
    public static final class Room {
        public final int id, battletype, base;
        public final Player[] players = new Player[2];
        public final int[] score = new int[2], life = new int[2], status = new int[2], coinschange = new int[2];
        /** Life changes of each player not answered yet ({reasonid, life, reason}); the medal each reached in this battle. */
        final JSONArray[] lifechange = {new JSONArray(), new JSONArray()};
        final int[] medal = new int[2];
        final boolean[] levelup = new boolean[2];
        public boolean finished;
        /** The first player came in on a free ticket: no stake of theirs to pay back. */
        boolean free;
        int updates;

        Room(int id, int battletype, int base, Player me, Player other) {
            this.id = id;
            this.battletype = battletype;
            this.base = base;
            players[0] = me;
            players[1] = other;
        }
    }

    public final Map<String, Player> players = new LinkedHashMap<>();
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    public final List<String> actions = new ArrayList<>();
    private final JSONObject seed;
    private final Users accounts;
    private final int[] levels;
    private int nextRoom = 100;

    public BattleApi(Users accounts) {
        this.accounts = accounts;
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("standin.battleseed", "stubs/server/battle-seed.json"))), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        JSONArray ps = seed.getJSONArray("players");
        for (int i = 0; i < ps.size(); i++) {
            Player p = new Player(ps.getJSONObject(i));
            players.put(p.name, p);
        }
        JSONArray lv = seed.getJSONArray("levels");
        levels = new int[lv.size()];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = lv.getIntValue(i);
        }
    }

    /** A seeded player, or the launcher account logged in with this token (a new player at first sight). */
    public synchronized Player byToken(String token) {
        for (Player p : players.values()) {
            if (p.token.equals(token)) {
                return p;
            }
        }
        JSONObject account = accounts == null ? null : accounts.byToken(token);
        if (account == null) {
            return null;
        }
        Player known = players.get(account.getString("username"));
        if (known != null) {
            known.token = token;
            return known;
        }
        Player p = new Player(new JSONObject().fluentPut("name", account.getString("username")).fluentPut("token", token)
                .fluentPut("coins", account.getIntValue("coins")).fluentPut("level", 1));
        players.put(p.name, p);
        return p;
    }

    @Override
    public synchronized StandInServer.Reply handle(StandInServer.Request r) throws IOException {
        if (r.path != null && r.path.startsWith("/battlepic/")) {
            return new StandInServer.Reply(200, "image/png", png(r.path.hashCode()));
        }
        if ("/war/war.php".equals(r.path)) {
            return new StandInServer.Reply(200, "text/html; charset=utf-8", rules().getBytes(StandardCharsets.UTF_8));
        }
        String[] v = payload(r.rawQuery);
        if (v == null) {
            return null;
        }
        if (v.length == 4 && "1".equals(v[0])) {
            return players.containsKey(dec(v[2])) ? new StandInServer.Reply(200, "image/png", png(dec(v[2]).hashCode())) : null;
        }
        if (v.length == 6 && "make".equals(v[4])) {
            return friend(byToken(v[3]), dec(v[5]));
        }
        if (v.length != 18) {
            return null;
        }
        Player me = byToken(v[3]);
        String action = v[8];
        actions.add(action);
        if (me == null) {
            return json(new JSONObject().fluentPut("result", 5));
        }
        int battletype = num(v[17], 0);
        switch (action) {
            case "gameinfo2": return json(gameInfo(me));
            case "dosupport": return json(doSupport(me, dec(v[16])));
            case "consumesupport": return json(consumeSupport(me, num(v[11], -1)));
            case "enter": return json(enter(me, battletype));
            case "check": return json(check(me, battletype, num(v[15], 0), v[10]));
            case "update": return json(update(me, num(v[11], -1), num(v[12], 0), num(v[13], 0), num(v[14], 0)));
            case "view": return json(view(me, num(v[11], -1)));
            case "todayrank2": return json(rank(me, true));
            case "historyrank": return json(rank(me, false));
            case "medallist": return json(medals(me));
            case "getmedal": return json(getMedal(me, num(v[10], -1)));
            case "myinfo": return json(tasks(me));
            case "getcoins": return json(getCoins(me, num(v[10], -1)));
            case "gift": return json(gift(me));
            case "info": return json(ok().fluentPut("maxscore", me.maxscore).fluentPut("winstreak", me.winstreak)
                    .fluentPut("win", me.win).fluentPut("loss", me.loss).fluentPut("runaway", 0).fluentPut("draw", me.draw));
            default: return json(new JSONObject().fluentPut("result", 8));
        }
    }

    /** The rules page of the battle (学霸规则), from the zones' stakes. */
    private String rules() {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>对战规则</title></head><body>");
        b.append("<h3>对战规则</h3><p>两人同时开局，每人 3 条命，得分高者获胜。</p><ul>");
        JSONObject zones = seed.getJSONObject("zones");
        for (String type : zones.keySet()) {
            JSONObject z = zones.getJSONObject(type);
            b.append("<li>").append("2".equals(type) ? "土豪场" : "贫民场").append("：每局押 ").append(z.getIntValue("base"))
                    .append(" 乐币，最多赢 ").append(z.getIntValue("maxwin")).append(" 乐币</li>");
        }
        return b.append("<li>自由区：不押乐币，赢了得经验</li></ul></body></html>").toString();
    }

    private JSONObject gameInfo(Player me) {
        JSONObject o = ok().fluentPut("exp", expObj(me)).fluentPut("coins", me.coins).fluentPut("support", me.support)
                .fluentPut("richticket", me.richticket);
        JSONArray msg = new JSONArray();
        List<Room> list = new ArrayList<>(rooms.values());
        for (int i = list.size() - 1; i >= 0 && msg.size() < 10; i--) {
            Room room = list.get(i);
            if (!room.finished) {
                continue;
            }
            int w = room.score[0] >= room.score[1] ? 0 : 1;
            Player winner = room.players[w];
            msg.add(new JSONObject().fluentPut("username", winner.name)
                    .fluentPut("msg", winner.name + " 以 " + room.score[w] + " 分战胜了 " + room.players[1 - w].name)
                    .fluentPut("supported", me.supported.contains(winner.name) ? 1 : 0)
                    .fluentPut("friendstatus", me.friendRequests.contains(winner.name) ? 1 : 0));
        }
        return o.fluentPut("msg", msg);
    }

    private JSONObject doSupport(Player me, String target) {
        Player t = players.get(target);
        if (t == null) {
            return new JSONObject().fluentPut("result", 1);
        }
        if (!me.supported.add(target)) {
            return new JSONObject().fluentPut("result", 73);
        }
        t.support++;
        return ok();
    }

    private JSONObject enter(Player me, int battletype) {
        JSONObject zone = seed.getJSONObject("zones").getJSONObject(String.valueOf(battletype));
        if (zone == null) {
            return new JSONObject().fluentPut("result", 1);
        }
        int base = zone.getIntValue("base");
        JSONObject o = new JSONObject().fluentPut("base", base).fluentPut("maxwin", zone.getIntValue("maxwin"))
                .fluentPut("msg", "每局押 " + base + " 乐币，赢了拿走对手的押金");
        if (me.coins < base && !(battletype == 2 && me.richticket > 0)) {
            return o.fluentPut("result", 74).fluentPut("title", "乐币不足")
                    .fluentPut("content", "进场至少需要 " + base + " 乐币").fluentPut("coinsadd", 0);
        }
        return o.fluentPut("result", 0);
    }

    private JSONObject check(Player me, int battletype, int locktype, String ticket) {
        Player other = null;
        String last = null;
        for (int i = rooms.size() - 1; i >= 0 && last == null; i--) {
            Room room = new ArrayList<>(rooms.values()).get(i);
            if (room.players[0] == me) {
                last = room.players[1].name;
            }
        }
        for (Player p : players.values()) {
            if (p == me) {
                continue;
            }
            if (locktype == 1 && last != null && !p.name.equals(last)) {
                continue;
            }
            if (locktype == 3 && p.name.equals(last) && players.size() > 2) {
                continue;
            }
            other = p;
            break;
        }
        if (other == null) {
            return new JSONObject().fluentPut("result", 71).fluentPut("showmsg", "对手已离开");
        }
        JSONObject zone = seed.getJSONObject("zones").getJSONObject(String.valueOf(battletype));
        int base = zone == null ? 0 : zone.getIntValue("base");
        boolean free = false;
        if (base > 0) {
            if ("1".equals(ticket) && me.richticket > 0) {
                me.richticket--;
                free = true;
            } else if (me.coins < base) {
                return new JSONObject().fluentPut("result", 74);
            } else {
                me.coins -= base;
            }
            other.coins -= Math.min(base, other.coins);
        }
        Room room = new Room(nextRoom++, battletype, base, me, other);
        room.free = free;
        room.life[0] = room.life[1] = 3;
        rooms.put(room.id, room);
        JSONArray users = new JSONArray();
        for (Player p : room.players) {
            int total = p.win + p.loss + p.draw;
            users.add(new JSONObject().fluentPut("name", p.name).fluentPut("status", 0).fluentPut("score", 0)
                    .fluentPut("rank", rankOf(p, false)).fluentPut("winpercent", total == 0 ? 0 : p.win * 100 / total)
                    .fluentPut("runawaypercent", 0).fluentPut("winstreak", p.winstreak).fluentPut("lifechange", new JSONArray()));
        }
        return ok().fluentPut("roomid", room.id).fluentPut("status", 0).fluentPut("needsupport", 1)
                .fluentPut("historymaxscore", me.maxscore).fluentPut("support", me.support).fluentPut("supportmax", 99)
                .fluentPut("lifechange", new JSONArray()).fluentPut("users", users);
    }

    /** The room's vote: one support point of the player buys one more life in that battle. */
    private JSONObject consumeSupport(Player me, int roomid) {
        Room room = rooms.get(roomid);
        if (room == null || room.finished || me.support < 1 || (room.players[0] != me && room.players[1] != me)) {
            return new JSONObject().fluentPut("result", 1);
        }
        me.support--;
        room.lifechange[room.players[0] == me ? 0 : 1].add(new JSONObject().fluentPut("reasonid", 1).fluentPut("life", 1)
                .fluentPut("reason", "膜拜值换来一条命"));
        return ok();
    }

    private JSONObject update(Player me, int roomid, int score, int gifts, int status) {
        Room room = rooms.get(roomid);
        if (room == null) {
            return new JSONObject().fluentPut("result", 26);
        }
        if (status == -2) {
            return new JSONObject().fluentPut("result", 52);
        }
        int i = room.players[0] == me ? 0 : 1;
        room.updates++;
        if (!room.finished) {
            room.score[i] = Math.max(room.score[i], score);
            if (gifts > 0) {
                room.life[i] = gifts;
            }
            // the opponent plays too: one pipe per poll up to its skill
            room.score[1 - i] = Math.min(room.players[1 - i].skill, room.updates);
            if (status == 1) {
                finish(room);
            }
        }
        JSONObject o = ok();
        JSONArray users = new JSONArray();
        for (int k = 0; k < 2; k++) {
            // each life change is answered once, and counts from then on
            for (Object c : room.lifechange[k]) {
                room.life[k] += ((JSONObject) c).getIntValue("life");
            }
            users.add(new JSONObject().fluentPut("name", room.players[k].name).fluentPut("status", room.status[k])
                    .fluentPut("score", room.score[k]).fluentPut("life", room.life[k])
                    .fluentPut("coinschange", room.coinschange[k]).fluentPut("lifechange", room.lifechange[k]));
            room.lifechange[k] = new JSONArray();
        }
        JSONObject boost = new JSONObject().fluentPut("boost", 0).fluentPut("now", room.score[i])
                .fluentPut("last", 0).fluentPut("next", 10);
        o.fluentPut(room.battletype == 1 || room.battletype == 2 ? "coinsinfo" : "expinfo", boost);
        o.fluentPut("missile", new JSONObject().fluentPut("now", 0).fluentPut("full", 10));
        o.fluentPut("users", users).fluentPut("richticket", me.richticket).fluentPut("share", share(room, i));
        return o;
    }

    private void finish(Room room) {
        room.finished = true;
        int cmp = Integer.compare(room.score[0], room.score[1]);
        for (int k = 0; k < 2; k++) {
            Player p = room.players[k];
            int res = k == 0 ? cmp : -cmp;
            int level = p.level;
            Set<Integer> done = medalsDone(p);
            // the stake paid on entry comes back on a win (with the opponent's) or a draw
            int stake = k == 0 && room.free ? 0 : room.base;
            p.battles++;
            p.maxscore = Math.max(p.maxscore, room.score[k]);
            p.todaymax = Math.max(p.todaymax, room.score[k]);
            if (res > 0) {
                p.win++;
                p.winstreak++;
                room.status[k] = 1000;
                room.coinschange[k] = room.base;
                p.coins += stake + room.base;
                p.exp += 10;
            } else if (res == 0) {
                p.draw++;
                room.status[k] = 1001;
                p.coins += stake;
                p.exp += 5;
            } else {
                p.loss++;
                p.winstreak = 0;
                room.status[k] = 1002;
                room.coinschange[k] = -stake;
                p.exp += 2;
            }
            while (p.level < levels.length - 1 && p.exp >= levels[p.level]) {
                p.level++;
            }
            room.levelup[k] = p.level > level;
            for (int id : medalsDone(p)) {
                if (!done.contains(id) && room.medal[k] == 0) {
                    room.medal[k] = id;
                }
            }
        }
    }

    /** The medals whose goal the player has reached. */
    private Set<Integer> medalsDone(Player p) {
        Set<Integer> done = new HashSet<>();
        JSONArray ms = seed.getJSONArray("medals");
        for (int k = 0; k < ms.size(); k++) {
            if (stat(p, ms.getJSONObject(k).getString("stat")) >= ms.getJSONObject(k).getIntValue("total")) {
                done.add(ms.getJSONObject(k).getIntValue("medalid"));
            }
        }
        return done;
    }

    private JSONObject view(Player me, int roomid) {
        Room room = rooms.get(roomid);
        if (room == null) {
            return new JSONObject().fluentPut("result", 26);
        }
        int i = room.players[0] == me ? 0 : 1;
        JSONArray users = new JSONArray();
        for (int k = 0; k < 2; k++) {
            Player p = room.players[k];
            users.add(new JSONObject().fluentPut("name", p.name).fluentPut("score", room.score[k])
                    .fluentPut("status", room.finished ? room.status[k] : 0).fluentPut("rank", rankOf(p, false))
                    .fluentPut("winstreak", p.winstreak).fluentPut("coinschange", room.coinschange[k]));
        }
        JSONObject exp = expObj(me).fluentPut("expadd", room.status[i] == 1000 ? 10 : room.status[i] == 1001 ? 5 : 2)
                .fluentPut("leveluppic", room.levelup[i] ? "http://battle.example/battlepic/levelup_" + me.level + ".png" : "");
        return ok().fluentPut("status", room.finished ? 1 : 0)
                .fluentPut("friendstatus", me.friendRequests.contains(room.players[1 - i].name) ? 1 : 0)
                .fluentPut("richticket", me.richticket).fluentPut("exp", exp).fluentPut("coins", me.coins)
                .fluentPut("users", users).fluentPut("share", share(room, i)).fluentPut("medal", new JSONObject()
                        .fluentPut("pic", room.medal[i] > 0 ? "http://battle.example/battlepic/medal_" + room.medal[i] + ".png" : ""));
    }

    /** The picture of a won battle to show off; none for a loss or a draw. */
    private JSONObject share(Room room, int i) {
        return new JSONObject().fluentPut("shareid", room.id)
                .fluentPut("url", room.status[i] == 1000 ? "http://battle.example/battlepic/share_" + room.id + ".png" : "");
    }

    private JSONObject rank(Player me, boolean today) {
        List<Player> list = sorted(today);
        JSONArray data = new JSONArray();
        for (int k = 0; k < list.size(); k++) {
            Player p = list.get(k);
            data.add(new JSONObject().fluentPut("username", p.name).fluentPut("score", today ? p.todaymax : p.maxscore)
                    .fluentPut("rank", k + 1).fluentPut("winstreak", p.winstreak)
                    .fluentPut("supported", me.supported.contains(p.name) ? 1 : 0).fluentPut("support", p.support));
        }
        int myRank = list.indexOf(me) + 1;
        // the share of the players ranked below
        int ahead = (list.size() - myRank) * 100 / list.size();
        return ok().fluentPut("data", data).fluentPut("rank", myRank).fluentPut("ahead", ahead)
                .fluentPut("maxscore", today ? me.todaymax : me.maxscore).fluentPut("support", me.support);
    }

    private List<Player> sorted(boolean today) {
        List<Player> list = new ArrayList<>(players.values());
        list.sort((a, b) -> today ? b.todaymax - a.todaymax : b.maxscore - a.maxscore);
        return list;
    }

    private int rankOf(Player p, boolean today) {
        return sorted(today).indexOf(p);
    }

    private int stat(Player p, String stat) {
        switch (stat) {
            case "battles": return p.battles;
            case "win": return p.win;
            case "winstreak": return p.winstreak;
            default: return 0;
        }
    }

    private JSONObject medals(Player me) {
        JSONArray data = new JSONArray();
        JSONArray ms = seed.getJSONArray("medals");
        for (int k = 0; k < ms.size(); k++) {
            JSONObject m = ms.getJSONObject(k);
            int total = m.getIntValue("total");
            data.add(new JSONObject().fluentPut("medalid", m.getIntValue("medalid")).fluentPut("medalname", m.getString("medalname"))
                    .fluentPut("medaldesc", m.getString("medaldesc")).fluentPut("total", total)
                    .fluentPut("complete", Math.min(total, stat(me, m.getString("stat"))))
                    .fluentPut("got", me.medalsGot.contains(m.getIntValue("medalid")) ? 1 : 0)
                    .fluentPut("pic", "http://battle.example/battlepic/medal_" + m.getIntValue("medalid") + ".png"));
        }
        return ok().fluentPut("data", data);
    }

    private JSONObject getMedal(Player me, int medalid) {
        JSONArray ms = seed.getJSONArray("medals");
        for (int k = 0; k < ms.size(); k++) {
            JSONObject m = ms.getJSONObject(k);
            if (m.getIntValue("medalid") == medalid && stat(me, m.getString("stat")) >= m.getIntValue("total")
                    && me.medalsGot.add(medalid)) {
                return ok().fluentPut("medalid", medalid).fluentPut("pic", "http://battle.example/battlepic/medal_" + medalid + "_got.png");
            }
        }
        return new JSONObject().fluentPut("result", 1).fluentPut("medalid", medalid).fluentPut("pic", "");
    }

    private JSONObject tasks(Player me) {
        JSONArray data = new JSONArray();
        JSONArray ts = seed.getJSONArray("tasks");
        for (int k = 0; k < ts.size(); k++) {
            JSONObject t = ts.getJSONObject(k);
            int num = t.getIntValue("tasknum");
            int done = Math.min(num, stat(me, t.getString("stat")));
            int status = me.tasksClaimed.contains(t.getIntValue("id")) ? 2 : done >= num ? 1 : 0;
            data.add(new JSONObject().fluentPut("id", t.getIntValue("id")).fluentPut("task", t.getString("task"))
                    .fluentPut("tasknum", num).fluentPut("taskfinished", done).fluentPut("conis", t.getIntValue("conis"))
                    .fluentPut("status", status).fluentPut("percent", done * 100 / num));
        }
        return ok().fluentPut("data", data);
    }

    private JSONObject getCoins(Player me, int id) {
        JSONArray ts = seed.getJSONArray("tasks");
        for (int k = 0; k < ts.size(); k++) {
            JSONObject t = ts.getJSONObject(k);
            if (t.getIntValue("id") == id && stat(me, t.getString("stat")) >= t.getIntValue("tasknum")
                    && me.tasksClaimed.add(id)) {
                me.coins += t.getIntValue("conis");
                return ok();
            }
        }
        return new JSONObject().fluentPut("result", 1);
    }

    private JSONObject gift(Player me) {
        JSONArray streak = new JSONArray();
        JSONArray battle = new JSONArray();
        for (int n : new int[] {3, 5, 10}) {
            streak.add(new JSONObject().fluentPut("task", "连胜" + n + "场").fluentPut("conis", n * 10).fluentPut("complete", me.winstreak >= n ? 1 : 0));
            battle.add(new JSONObject().fluentPut("task", "胜利" + n + "场").fluentPut("conis", n * 5).fluentPut("complete", me.win >= n ? 1 : 0));
        }
        return ok().fluentPut("current", me.winstreak).fluentPut("winstreak", streak).fluentPut("battle", battle);
    }

    private StandInServer.Reply friend(Player me, String name) {
        if (me == null) {
            return json(new JSONObject().fluentPut("result", 5));
        }
        String target = name.endsWith("#") ? name.substring(0, name.length() - 1) : name;
        if (!players.containsKey(target)) {
            return json(new JSONObject().fluentPut("result", 1));
        }
        Player t = players.get(target);
        if (t.friendRequests.contains(me.name) && me.friendRequests.contains(target)) {
            return json(new JSONObject().fluentPut("result", 55));
        }
        return json(new JSONObject().fluentPut("result", me.friendRequests.add(target) ? 0 : 60));
    }

    private JSONObject expObj(Player me) {
        int lv = Math.min(me.level, levels.length - 1);
        return new JSONObject().fluentPut("exp", me.exp).fluentPut("level", me.level)
                .fluentPut("mylevelexp", levels[lv - 1]).fluentPut("nextlevelexp", levels[lv]);
    }

    private static JSONObject ok() {
        return new JSONObject(new LinkedHashMap<>()).fluentPut("result", 0);
    }

    static StandInServer.Reply json(JSONObject o) {
        return StandInServer.Reply.json(o.toJSONString());
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return s;
        }
    }

    /** The values of the raw (not form-decoded) userdata parameter, or null. */
    static String[] payload(String rawQuery) {
        if (rawQuery == null) {
            return null;
        }
        int at = rawQuery.indexOf("userdata=");
        if (at < 0) {
            return null;
        }
        String b64 = rawQuery.substring(at + 9);
        int amp = b64.indexOf('&');
        if (amp >= 0) {
            b64 = b64.substring(0, amp);
        }
        try {
            return new String(Base64.getMimeDecoder().decode(b64.replace("%2B", "+").replace("%2F", "/").replace("%3D", "=")),
                    StandardCharsets.UTF_8).split("&", -1);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A 16x16 solid PNG whose colour follows the seed. */
    static byte[] png(int seedValue) {
        try {
            int w = 16;
            byte[] raw = new byte[w * (1 + 3 * w)];
            for (int y = 0; y < w; y++) {
                for (int x = 0; x < w; x++) {
                    int o = y * (1 + 3 * w) + 1 + 3 * x;
                    raw[o] = (byte) (seedValue >> 16);
                    raw[o + 1] = (byte) (seedValue >> 8);
                    raw[o + 2] = (byte) seedValue;
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw);
            d.finish();
            byte[] buf = new byte[4096];
            int n = d.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[] {0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
