package com.telvitra.standin;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

/**
 * The old screens' web pages: the feedback page (SettingFeedbackActivity, "/feedback/report.php?token=<user id>")
 * names the user it is for, or asks to sign in when the id is unknown; the guide's name + password
 * step (GuideSetUserNameActivity: set-name id 13 whose info, key 7, is 10 random characters and the
 * encoded "account&password&name"); the forum page by user id (SettingBbsActivity, userdata
 * "1&<user id>&0"; by token or name it is SocialEndpoints'); a user's stock avatar by the URL table's
 * avatar row (UserInfoActivity, MyInfoActivity: userdata "1&<token or user id>&<name>&<size>"); the
 * internal test team's sign-up page (TestTeamActivity), told by the ticket its address ends in, which
 * the config answer (OldApi) handed out.
 */
public class OldScreensApi implements StandInServer.Api {

    @Override
    public StandInServer.Reply handle(StandInServer.Request r) throws IOException {
        Map<Integer, String> k = OldApi.payload(r);
        if (k != null && "13".equals(k.get(-2)) && k.get(7) != null) {
            return StandInServer.Reply.json(guideNameAndPassword(k).toJSONString());
        }
        String[] data = userdata(r);
        if (data != null && data.length == 3 && "1".equals(data[0]) && "0".equals(data[2]) && user(data[1]) != null) {
            return new StandInServer.Reply(200, "text/html; charset=utf-8", ("<html><body><h1>Forum</h1><p>"
                    + escape(user(data[1]).getString("username")) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        if (data != null && data.length == 4 && "1".equals(data[0])) {
            Users users = StandInServer.current().users;
            JSONObject u = users.byToken(data[1]) != null ? users.byToken(data[1]) : user(data[1]);
            return u != null && u.containsKey("avatarid") && u.getString("username").equals(URLDecoder.decode(data[2], StandardCharsets.UTF_8))
                    ? new StandInServer.Reply(200, "image/png", Files.readAllBytes(StaticFiles.ROOT.resolve("old/avatar/" + u.getIntValue("avatarid") + ".png"))) : null;
        }
        String address = r.path + (r.rawQuery == null ? "" : "?" + r.rawQuery);
        for (Map.Entry<String, Integer> ticket : StandInServer.current().api(OldApi.class).testTeam.entrySet()) {
            if (address.endsWith(ticket.getKey())) {
                JSONObject u = StandInServer.current().users.findById(ticket.getValue());
                return new StandInServer.Reply(200, "text/html; charset=utf-8", ("<html><body><h1>Test team</h1>"
                        + (u == null ? "" : "<p>" + escape(u.getString("username")) + "</p>")
                        + "<form method=\"post\"><input name=\"contact\"/><input type=\"submit\"/></form></body></html>").getBytes(StandardCharsets.UTF_8));
            }
        }
        if (!"/feedback/report.php".equals(r.path)) {
            return null;
        }
        String id = r.param("token");
        JSONObject u = id != null && id.matches("\\d+") ? StandInServer.current().users.findById(Integer.parseInt(id)) : null;
        String body = u == null
                ? "<html><body><p>Please sign in to send feedback.</p></body></html>"
                : "<html><body><h1>Feedback</h1><p>From " + escape(u.getString("username")) + "</p>"
                + "<form method=\"post\"><textarea name=\"text\"></textarea><input type=\"submit\"/></form></body></html>";
        return new StandInServer.Reply(u == null ? 403 : 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** The values of a "userdata" parameter (URL-safe Base64 of "&"-joined values), or null. */
    private static String[] userdata(StandInServer.Request r) {
        try {
            return r.param("userdata") == null ? null
                    : new String(Base64.getUrlDecoder().decode(r.param("userdata")), StandardCharsets.UTF_8).split("&", -1);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static JSONObject user(String id) {
        return id != null && id.matches("\\d+") ? StandInServer.current().users.findById(Integer.parseInt(id)) : null;
    }

    private static JSONObject guideNameAndPassword(Map<Integer, String> k) {
        JSONObject o = new JSONObject();
        String info = k.get(7);
        String[] parts;
        try {
            parts = new String(Base64.getUrlDecoder().decode(info.substring(10)), StandardCharsets.UTF_8).split("&");
        } catch (RuntimeException e) {
            parts = new String[0];
        }
        JSONObject u = parts.length == 3 && parts[0].matches("\\d+")
                ? StandInServer.current().users.findById(Integer.parseInt(parts[0])) : null;
        if (u == null) {
            o.put("result", 5);
            return o;
        }
        String pwd = URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
        String name = URLDecoder.decode(parts[2], StandardCharsets.UTF_8);
        JSONObject other = StandInServer.current().users.find(name);
        if (name.isEmpty() || pwd.isEmpty() || (other != null && other != u)) {
            o.put("result", 3);
            return o;
        }
        u.put("username", name);
        u.put("password", pwd);
        o.put("result", 0);
        o.put("username", name);
        return o;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
