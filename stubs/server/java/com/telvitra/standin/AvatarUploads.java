// Part of the stand-in server: a user's own avatar picture (util.DisplayUtils.uploadAvatar after the
// me page's crop). The upload is a multipart POST whose file field is "avatar" and whose path ends in
// the encoded "1&<session token>"; the picture is kept on that user in place of a stock avatar, and
// the avatar row the profile reads (userdata "1&<token or user id>&<name>&<size>") serves it back.
// A stock avatar picked later (OldApi id 19) takes its place again.
package com.telvitra.standin;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

public final class AvatarUploads implements StandInServer.Api {

    @Override
    public StandInServer.Reply handle(StandInServer.Request r) {
        Users users = StandInServer.current().users;
        String[] data = decoded(r.param("userdata"));
        if (data != null && data.length == 4 && "1".equals(data[0])) {
            JSONObject u = users.byToken(data[1]) != null ? users.byToken(data[1])
                    : data[1].matches("\\d+") ? users.findById(Integer.parseInt(data[1])) : null;
            return u != null && !u.containsKey("avatarid") && u.get("avatarimage") != null
                    && u.getString("username").equals(URLDecoder.decode(data[2], StandardCharsets.UTF_8))
                    ? new StandInServer.Reply(200, "image/jpeg", (byte[]) u.get("avatarimage")) : null;
        }
        String type = r.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (!"POST".equals(r.method) || !type.startsWith("multipart/form-data") || b < 0) {
            return null;
        }
        byte[] picture = part(r.body, type.substring(b + "boundary=".length()), "avatar");
        // the encoded "1&<token>" ends the path, joined to the path's last name
        String last = r.path.substring(r.path.lastIndexOf('/') + 1);
        JSONObject u = null;
        for (int i = 0; i < last.length() && u == null; i++) {
            String[] values = decoded(last.substring(i));
            if (values != null && values.length == 2 && "1".equals(values[0])) {
                u = users.byToken(values[1]);
            }
        }
        if (picture == null || u == null) {
            return null;
        }
        u.remove("avatarid");
        u.put("avatarimage", picture);
        return StandInServer.Reply.json("{\"result\":0}");
    }

    /** The "&"-joined values of a URL-safe Base64 text, or null when it is none. */
    private static String[] decoded(String text) {
        try {
            return text == null || text.isEmpty() ? null
                    : new String(Base64.getUrlDecoder().decode(text), StandardCharsets.UTF_8).split("&", -1);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The bytes of the form part with the given name, or null. */
    private static byte[] part(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("name=\"" + name + "\"");
        int start = at < 0 ? -1 : text.indexOf("\r\n\r\n", at);
        int end = start < 0 ? -1 : text.indexOf("\r\n--" + boundary, start + 4);
        return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
    }
}
