// Part of the stand-in server: the endpoints of the me tab's pages, on the shared user store
// (Users), in the two reply styles of the new API (see NewApi).
//  - JSON style (ActivityApi): SIGN_INFO_URL, SIGN_RECORD_URL, SIGN_IN_URL (signData "" = today, or
//    "yyyyMMdd;yyyyMMdd" = make-up days of this month before today; a day signs once; today adds
//    SIGN_COINS, the n-th make-up of the month costs 20 * 2^n coins), RECEIVE_WEEK_REWARD_URL (weekId
//    "yyyyMM-c" = weekday column c, fully signed; "yyyyMM-all" = the whole month; once each; the phone
//    must be bound).
//    The calendar: weekList = 7 columns (Sunday first) of the month's rows, dataName the day ("0" pads),
//    isSign "1" signed, "0" not yet, "-1" after today (the make-up record also marks today "-1").
//  - Map style (UserApiImpl): SHOP_URL (framed) act=listshopitems (cat, start), buygoods (goodsid,
//    account: coins go down by the price, the sold count up; too few coins or none left is refused
//    with error 1), listmygiftitems (start); USER_TASK_URL action=get / checkout (missionid: a
//    completed task's coins and exp are paid once); EVENT_AWARD_URL (start = offset, 10 a page).
// State in memory, seeded from seed-me.json; "now" is the real clock unless a test fixes it.
package com.telvitra.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvitra.networkapi.NetworkAPIConstant;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MeEndpoints implements StandInServer.Api {
    static final int SIGN_COINS = 10, COLUMN_COINS = 30, MONTH_COINS = 100, REPAIRS_PER_MONTH = 3, REPAIR_BASE = 20;

    private static String path(String url) {
        return URI.create(url).getPath();
    }

    private static final String SIGN_INFO = path(NetworkAPIConstant.SIGN_INFO_URL), SIGN_RECORD = path(NetworkAPIConstant.SIGN_RECORD_URL),
            SIGN_IN = path(NetworkAPIConstant.SIGN_IN_URL), WEEK_REWARD = path(NetworkAPIConstant.RECEIVE_WEEK_REWARD_URL),
            SHOP = path(NetworkAPIConstant.SHOP_URL), TASK = path(NetworkAPIConstant.USER_TASK_URL),
            EVENT_AWARD = path(NetworkAPIConstant.EVENT_AWARD_URL);

    /** A refused request with its status (JSON style) or result (map style). */
    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final JSONObject seed = load();
    private final List<JSONObject> shopItems = objects(seed.getJSONArray("shopItems"));
    private final List<JSONObject> tasks = objects(seed.getJSONArray("tasks"));
    private final List<JSONObject> eventAwards = objects(seed.getJSONArray("eventAwards"));
    private final List<JSONObject> exchanges = new ArrayList<>();
    /** Per user id: signed days (yyyyMMdd), make-ups used (per yyyyMM), claimed gifts (week ids), claimed tasks. */
    private final Map<Integer, Set<String>> signedDays = new HashMap<>();
    private final Map<String, Integer> repairsUsed = new HashMap<>();
    private final Map<Integer, Set<String>> claimedGifts = new HashMap<>();
    private final Map<Integer, Set<Integer>> claimedTasks = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The server's time in ms; 0 = the real clock. */
    private volatile long fixedNow;

    /** Fixes the server's clock (0 = the real clock again). */
    public void setNow(long millis) {
        fixedNow = millis;
    }

    private Calendar now() {
        Calendar c = Calendar.getInstance();
        if (fixedNow != 0) {
            c.setTimeInMillis(fixedNow);
        }
        return c;
    }

    @Override
    public synchronized StandInServer.Reply handle(StandInServer.Request r) {
        if (SIGN_INFO.equals(r.path) || SIGN_RECORD.equals(r.path) || SIGN_IN.equals(r.path) || WEEK_REWARD.equals(r.path)) {
            JSONObject out = new JSONObject(new LinkedHashMap<>());
            try {
                JSONObject user = user(r.param("token"), -2);
                Object data = SIGN_INFO.equals(r.path) ? signInfo(user, false)
                        : SIGN_RECORD.equals(r.path) ? signInfo(user, true)
                        : SIGN_IN.equals(r.path) ? signIn(user, r.param("signData")) : weekReward(user, r.param("weekId"));
                out.put("status", 1);
                out.put("data", data != null ? data : new JSONObject());
            } catch (Refusal e) {
                out.put("status", e.code);
                out.put("failed", e.getMessage());
            }
            return StandInServer.Reply.json(JSON.toJSONString(out));
        }
        boolean framed = r.params.containsKey("isBase64Decode") && r.params.containsKey("param");
        if (SHOP.equals(r.path) && framed || TASK.equals(r.path) || EVENT_AWARD.equals(r.path)) {
            Map<String, String> p = framed ? unframe(r.param("param")) : r.params;
            JSONObject out = new JSONObject(new LinkedHashMap<>());
            try {
                JSONObject user = user(p.get("token"), 5);
                if (TASK.equals(r.path)) {
                    out.putAll("checkout".equals(p.get("action")) ? checkout(user, intOf(p.get("missionid"))) : tasks(user));
                } else if (EVENT_AWARD.equals(r.path)) {
                    out.put("data", page(awardsOf(user), intOf(p.get("start")), 10));
                } else if ("listshopitems".equals(p.get("act"))) {
                    out.put("items", page(itemsOf(p.get("cat")), intOf(p.get("start")), 18));
                } else if ("buygoods".equals(p.get("act"))) {
                    out.putAll(buy(user, intOf(p.get("goodsid")), p.get("account")));
                } else if ("listmygiftitems".equals(p.get("act"))) {
                    out.put("items", page(exchangesOf(user), intOf(p.get("start")), 18));
                } else {
                    throw new Refusal(1, "unknown act");
                }
                out.put("result", 0);
            } catch (Refusal e) {
                out.put("result", e.code);
                out.put("msg", e.getMessage());
            }
            String text = JSON.toJSONString(out);
            return StandInServer.Reply.json(framed ? frame(text) : text);
        }
        return null;
    }

    private static JSONObject user(String token, int expiredCode) {
        JSONObject u = StandInServer.current().users.byToken(token);
        if (u == null) {
            throw new Refusal(expiredCode, "token invalid");
        }
        return u;
    }

    // ---- sign-in ----

    private static String day(Calendar month, int day) {
        return String.format("%04d%02d%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, day);
    }

    private Set<String> signed(JSONObject user) {
        return signedDays.computeIfAbsent(user.getIntValue("userid"), k -> new HashSet<>());
    }

    private Set<String> claimed(JSONObject user) {
        return claimedGifts.computeIfAbsent(user.getIntValue("userid"), k -> new HashSet<>());
    }

    private String monthKey(JSONObject user, Calendar now) {
        return user.getIntValue("userid") + "/" + day(now, 1).substring(0, 6);
    }

    /** The days of weekday column c (0 = Sunday) of the month, in order; 0 pads before the first. */
    private static List<Integer> column(Calendar now, int c, int rows) {
        Calendar first = (Calendar) now.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int firstColumn = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = now.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> list = new ArrayList<>();
        for (int row = 0; row < rows; row++) {
            int d = row * 7 + c - firstColumn + 1;
            list.add(d >= 1 && d <= days ? d : 0);
        }
        return list;
    }

    private static int rows(Calendar now) {
        Calendar first = (Calendar) now.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int firstColumn = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        return (firstColumn + now.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
    }

    private boolean allSigned(JSONObject user, Calendar now, List<Integer> days) {
        for (int d : days) {
            if (d != 0 && !signed(user).contains(day(now, d))) {
                return false;
            }
        }
        return true;
    }

    private static String status(boolean claimed, boolean full) {
        return claimed ? "1" : full ? "0" : "-1";
    }

    private JSONObject signInfo(JSONObject user, boolean record) {
        Calendar now = now();
        int today = now.get(Calendar.DAY_OF_MONTH);
        String month = day(now, 1).substring(0, 6);
        int rows = rows(now);
        JSONArray weekList = new JSONArray();
        List<Integer> allDays = new ArrayList<>();
        for (int c = 0; c < 7; c++) {
            List<Integer> days = column(now, c, rows);
            allDays.addAll(days);
            JSONArray dataList = new JSONArray();
            for (int d : days) {
                String isSign = d == 0 ? "0" : signed(user).contains(day(now, d)) ? "1"
                        : d > today || record && d == today ? "-1" : "0";
                dataList.add(NewApi.obj("dataName", String.valueOf(d), "isSign", isSign));
            }
            String weekId = month + "-" + c;
            weekList.add(NewApi.obj("dataList", dataList, "weekId", weekId, "weekName", String.valueOf(c),
                    "weekStatus", status(claimed(user).contains(weekId), allSigned(user, now, days))));
        }
        int used = repairsUsed.getOrDefault(monthKey(user, now), 0);
        int signedCount = 0;
        for (String d : signed(user)) {
            if (d.startsWith(month)) {
                signedCount++;
            }
        }
        return NewApi.obj("weekList", weekList, "allSignWeekId", month + "-all",
                "isSign", signed(user).contains(day(now, today)) ? "1" : "0",
                "signCoins", String.valueOf(SIGN_COINS), "ySignCoins", String.valueOf(COLUMN_COINS),
                "allSignCoins", String.valueOf(MONTH_COINS), "repairSignCoins", String.valueOf(REPAIR_BASE << used),
                "repairSignNum", String.valueOf(REPAIRS_PER_MONTH - used), "repairSignNumSum", String.valueOf(REPAIRS_PER_MONTH),
                "allSignNum", String.valueOf(signedCount),
                "allSignStatus", status(claimed(user).contains(month + "-all"), allSigned(user, now, allDays)),
                "userCoins", user.getString("coins"), "mobilebind", isEmpty(user.getString("telphone")) ? "0" : "1",
                "time", String.valueOf(now.getTimeInMillis()));
    }

    private Object signIn(JSONObject user, String signData) {
        Calendar now = now();
        String today = day(now, now.get(Calendar.DAY_OF_MONTH));
        if (isEmpty(signData)) {
            if (!signed(user).add(today)) {
                throw new Refusal(0, "already signed today");
            }
            user.put("coins", user.getIntValue("coins") + SIGN_COINS);
            return null;
        }
        String month = today.substring(0, 6);
        Set<String> days = new HashSet<>();
        for (String d : signData.split(";")) {
            if (!d.matches("\\d{8}") || !d.startsWith(month) || d.compareTo(today) >= 0 || signed(user).contains(d) || !days.add(d)) {
                throw new Refusal(0, "cannot make up " + d);
            }
        }
        int used = repairsUsed.getOrDefault(monthKey(user, now), 0);
        if (used + days.size() > REPAIRS_PER_MONTH) {
            throw new Refusal(0, "no make-up signs left this month");
        }
        int cost = 0;
        for (int i = 0; i < days.size(); i++) {
            cost += REPAIR_BASE << (used + i);
        }
        if (user.getIntValue("coins") < cost) {
            throw new Refusal(0, "not enough coins");
        }
        user.put("coins", user.getIntValue("coins") - cost);
        repairsUsed.put(monthKey(user, now), used + days.size());
        signed(user).addAll(days);
        return null;
    }

    private Object weekReward(JSONObject user, String weekId) {
        Calendar now = now();
        String month = day(now, 1).substring(0, 6);
        if (isEmpty(user.getString("telphone"))) {
            throw new Refusal(0, "bind a phone first");
        }
        int rows = rows(now);
        List<Integer> days = new ArrayList<>();
        int coins;
        if ((month + "-all").equals(weekId)) {
            for (int c = 0; c < 7; c++) {
                days.addAll(column(now, c, rows));
            }
            coins = MONTH_COINS;
        } else if (weekId != null && weekId.matches(month + "-[0-6]")) {
            days = column(now, weekId.charAt(weekId.length() - 1) - '0', rows);
            coins = COLUMN_COINS;
        } else {
            throw new Refusal(0, "no such gift");
        }
        if (!allSigned(user, now, days)) {
            throw new Refusal(0, "not fully signed");
        }
        if (!claimed(user).add(weekId)) {
            throw new Refusal(0, "gift already received");
        }
        user.put("coins", user.getIntValue("coins") + coins);
        return null;
    }

    // ---- shop ----

    private List<JSONObject> itemsOf(String cat) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : shopItems) {
            if (item.getString("categoryid").equals(cat)) {
                list.add(item);
            }
        }
        return list;
    }

    private Map<String, Object> buy(JSONObject user, int goodsId, String account) {
        JSONObject item = null;
        for (JSONObject i : shopItems) {
            if (i.getIntValue("id") == goodsId) {
                item = i;
            }
        }
        if (item == null) {
            return NewApi.obj("error", 1, "msg", "no such gift");
        }
        int price = item.getIntValue("price");
        if (item.getIntValue("soldcount") >= item.getIntValue("quantity")) {
            return NewApi.obj("error", 1, "msg", "sold out");
        }
        if (user.getIntValue("coins") < price) {
            return NewApi.obj("error", 1, "msg", "not enough coins");
        }
        if (!"5".equals(item.getString("categoryid")) && isEmpty(account)) {
            return NewApi.obj("error", 1, "msg", "account missing");
        }
        user.put("coins", user.getIntValue("coins") - price);
        item.put("soldcount", String.valueOf(item.getIntValue("soldcount") + 1));
        // a game gift is a code, shown in the record
        String code = "5".equals(item.getString("categoryid")) ? "GIFT-" + Integer.toString(random.nextInt(1 << 30), 36).toUpperCase() : account;
        exchanges.add(NewApi.obj("userid", user.getIntValue("userid"), "iconurl", item.getString("iconurl"), "name", item.getString("name"),
                "account", code, "categoryid", item.getString("categoryid"),
                "addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now().getTimeInMillis()))));
        return NewApi.obj("error", 0, "msg", "ok", "userinfo", NewApi.obj("coins", user.getString("coins")));
    }

    private List<JSONObject> exchangesOf(JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = exchanges.size() - 1; i >= 0; i--) {
            if (exchanges.get(i).getIntValue("userid") == user.getIntValue("userid")) {
                JSONObject e = new JSONObject(new LinkedHashMap<>(exchanges.get(i)));
                e.remove("userid");
                list.add(e);
            }
        }
        return list;
    }

    // ---- tasks and awards ----

    private Set<Integer> claimedTasks(JSONObject user) {
        return claimedTasks.computeIfAbsent(user.getIntValue("userid"), k -> new HashSet<>());
    }

    private JSONObject task(JSONObject user, JSONObject t) {
        JSONObject progress = t.getJSONObject("progress");
        int already = progress == null ? 0 : progress.getIntValue(user.getString("userid"));
        return NewApi.obj("id", t.getIntValue("id"), "desc", t.getString("desc"), "coins", t.getString("coins"),
                "exp", t.getString("exp"), "already", already, "segment", t.getIntValue("segment"),
                "checkout", claimedTasks(user).contains(t.getIntValue("id")) ? 1 : 0);
    }

    private Map<String, Object> tasks(JSONObject user) {
        JSONArray missions = new JSONArray(), missions2 = new JSONArray();
        boolean allComplete = true;
        for (JSONObject t : tasks) {
            JSONObject m = task(user, t);
            allComplete &= m.getIntValue("checkout") == 1;
            ("daily".equals(t.getString("kind")) ? missions2 : missions).add(m);
        }
        return NewApi.obj("missions", missions, "missions2", missions2, "allcomplete", allComplete ? 1 : 0);
    }

    private Map<String, Object> checkout(JSONObject user, int missionId) {
        for (JSONObject t : tasks) {
            if (t.getIntValue("id") == missionId) {
                JSONObject m = task(user, t);
                if (m.getIntValue("already") < m.getIntValue("segment")) {
                    throw new Refusal(1, "task not completed");
                }
                if (!claimedTasks(user).add(missionId)) {
                    throw new Refusal(1, "reward already received");
                }
                user.put("coins", user.getIntValue("coins") + t.getIntValue("coins"));
                user.put("experience", user.getIntValue("experience") + t.getIntValue("exp"));
                eventAwards.add(NewApi.obj("userid", user.getIntValue("userid"), "name", t.getString("desc"),
                        "coins", t.getString("coins"), "time", now().getTimeInMillis()));
                return NewApi.obj("coins", user.getIntValue("coins"));
            }
        }
        throw new Refusal(1, "no such task");
    }

    private List<JSONObject> awardsOf(JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = eventAwards.size() - 1; i >= 0; i--) {
            JSONObject a = eventAwards.get(i);
            if (a.getIntValue("userid") == user.getIntValue("userid")) {
                list.add(NewApi.obj("name", a.getString("name"), "coins", a.getString("coins"), "time", a.getLongValue("time")));
            }
        }
        return list;
    }

    // ---- helpers ----

    private static <T> List<T> page(List<T> all, int start, int size) {
        start = Math.max(0, start);
        return start >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(start, Math.min(all.size(), start + size)));
    }

    private static int intOf(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The fields of a framed call (7 characters, base64 JSON, 10 characters), deviceinfo's at the top. */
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

    private static JSONObject load() {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("standin.seed.me", "stubs/server/seed-me.json"))),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }
}
