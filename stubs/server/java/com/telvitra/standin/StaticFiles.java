// Part of the stand-in server: serves the files under stubs/server/files (pages, the update APK) by
// path, with Range support for resumed downloads. The files of the games are made here, not kept in
// git: every game of the stand-in's lists is a com.example package, whose package
// /games/<package>.apk is GAME_SIZE bytes of the line "stand-in game package <package>" repeated
// (stubs/server/mkdb.py writes its MD5 into the game database) and whose icon /icons/<package>.png
// is a square of one colour; the release's game patch (seed.json "patches_url") is a zip of one file.
package com.telvitra.standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class StaticFiles implements StandInServer.Api {
    static final Path ROOT = Paths.get(System.getProperty("standin.files", "stubs/server/files")).toAbsolutePath();
    private static final int GAME_SIZE = 160 * 1024;
    private static final Pattern GAME = Pattern.compile("/games/(com\\.example\\.[a-z0-9]+)\\.apk|/icons/(com\\.example\\.[a-z0-9]+)\\.png");
    private final String patchPath = URI.create(Seed.object("release").getString("patches_url")).getPath();

    @Override
    public StandInServer.Reply handle(StandInServer.Request r) throws IOException {
        Path file = ROOT.resolve(r.path.substring(1)).normalize();
        byte[] all = made(r.path);
        if (all == null && (!file.startsWith(ROOT) || !Files.isRegularFile(file))) {
            return null;
        }
        if (all == null) {
            all = Files.readAllBytes(file);
        }
        String name = file.toString();
        String type = name.endsWith(".html") || name.endsWith(".php") ? "text/html; charset=utf-8" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        String range = r.headers.get("range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            int start = Integer.parseInt(se[0]);
            int end = se[1].isEmpty() ? all.length - 1 : Math.min(Integer.parseInt(se[1]), all.length - 1);
            StandInServer.Reply part = new StandInServer.Reply(206, type, Arrays.copyOfRange(all, start, end + 1));
            part.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
            return part;
        }
        StandInServer.Reply whole = new StandInServer.Reply(200, type, all);
        whole.headers.put("Accept-Ranges", "bytes");
        return whole;
    }

    /** The made file at this path, or null. */
    private byte[] made(String path) throws IOException {
        Matcher m = GAME.matcher(path);
        if (m.matches()) {
            return m.group(1) != null ? game(m.group(1)) : icon(m.group(2));
        }
        if (!path.equals(patchPath)) {
            return null;
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("patch.txt"));
            out.write(("stand-in game patch " + Seed.object("release").getIntValue("patch_version") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return zip.toByteArray();
    }

    private static byte[] game(String pkg) {
        byte[] line = ("stand-in game package " + pkg + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] all = new byte[GAME_SIZE];
        for (int i = 0; i < all.length; i++) {
            all[i] = line[i % line.length];
        }
        return all;
    }

    private static byte[] icon(String pkg) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int color = java.awt.Color.HSBtoRGB(((pkg.hashCode() * 0x9E3779B9) >>> 24) / 256f, 0.6f, 0.8f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
