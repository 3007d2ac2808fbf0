package com.telvitra.standin;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * The old screens' web pages: the feedback page (SettingFeedbackActivity, "/feedback/report.php?token=<user id>")
 * names the user it is for, or asks to sign in when the id is unknown; the guide's name + password
 * step (GuideSetUserNameActivity: set-name id 13 whose info, key 7, is 10 random characters and the
 * encoded "account&password&name").
 */
public class OldScreensApi implements StandInServer.Api {

    @Override
    public StandInServer.Reply handle(StandInServer.Request r) {
        Map<Integer, String> k = OldApi.payload(r);
        if (k != null && "13".equals(k.get(-2)) && k.get(7) != null) {
            return StandInServer.Reply.json(guideNameAndPassword(k).toJSONString());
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
