// Part of the stand-in server: the update check of util.UpdateManager. The app POSTs a JSON object
// (ver, channel, version, buildno, banner, games, patchVer, autocheck, device fields) to its update
// URL; the reply says whether a newer build is out (update 0 none, 1 suggested, 2 forced below
// minBuildno), where its APK is (a file under stubs/server/files, with its md5), the patch state and
// the market number. The latest release is seeded from seed.json "release"; tests may publish another.
// It also takes the client log that cool.Reporter uploads at start (POST /app/log, multipart) and keeps it.
package com.telvitra.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class UpdateApi implements StandInServer.Api {
    private final JSONObject release = Seed.object("release");
    private final List<JSONObject> checks = new ArrayList<>();
    private final List<String> logs = new ArrayList<>();

    @Override
    public synchronized StandInServer.Reply handle(StandInServer.Request r) throws IOException {
        if ("POST".equals(r.method) && "/app/log".equals(r.path)) {
            logs.add(new String(r.body, StandardCharsets.UTF_8));
            return new StandInServer.Reply(200, "text/plain", new byte[0]);
        }
        if (!"POST".equals(r.method) || r.body.length == 0 || r.body[0] != '{') {
            return null;
        }
        JSONObject check;
        try {
            check = JSON.parseObject(new String(r.body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
        if (check == null || !check.containsKey("buildno") || !check.containsKey("channel") || !check.containsKey("ver")) {
            return null;
        }
        checks.add(check);
        int buildno = parseInt(check.getString("buildno"));
        int update = buildno < release.getIntValue("minBuildno") ? 2 : buildno < release.getIntValue("buildno") ? 1 : 0;
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("update", update);
        out.put("url", update == 0 ? "" : release.getString("url"));
        out.put("md5", update == 0 ? "" : md5(release.getString("url")));
        out.put("title", update == 0 ? "" : release.getString("title"));
        out.put("info", update == 0 ? "" : release.getString("info"));
        out.put("version", release.getString("version"));
        out.put("patch_version", release.getIntValue("patch_version"));
        out.put("patches_url", release.getString("patches_url") != null ? release.getString("patches_url") : "");
        out.put("market", release.getIntValue("market"));
        out.put("de_url", "");
        out.put("de_url_c", 0);
        out.put("de_url_x", 0);
        out.put("de_url_y", 0);
        return StandInServer.Reply.json(JSON.toJSONString(out));
    }

    /** Makes buildno the latest release (forced for clients below minBuildno), its APK at url. */
    public synchronized void publish(int buildno, int minBuildno, String version, String url, String title, String info) {
        release.put("buildno", buildno);
        release.put("minBuildno", minBuildno);
        release.put("version", version);
        release.put("url", url);
        release.put("title", title);
        release.put("info", info);
    }

    /** The update checks received so far, as posted. */
    public synchronized List<JSONObject> checks() {
        return new ArrayList<>(checks);
    }

    /** The client logs uploaded so far, as posted. */
    public synchronized List<String> logs() {
        return new ArrayList<>(logs);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The md5 of the served file the URL names. */
    private static String md5(String url) throws IOException {
        byte[] file = Files.readAllBytes(StaticFiles.ROOT.resolve(java.net.URI.create(url).getPath().substring(1)));
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
