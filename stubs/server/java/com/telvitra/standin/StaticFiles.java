// Part of the stand-in server: serves the files under stubs/server/files (pages, APKs, game files)
// by path, with Range support for resumed downloads.
package com.telvitra.standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

final class StaticFiles implements StandInServer.Api {
    static final Path ROOT = Paths.get(System.getProperty("standin.files", "stubs/server/files")).toAbsolutePath();

    @Override
    public StandInServer.Reply handle(StandInServer.Request r) throws IOException {
        Path file = ROOT.resolve(r.path.substring(1)).normalize();
        if (!file.startsWith(ROOT) || !Files.isRegularFile(file)) {
            return null;
        }
        byte[] all = Files.readAllBytes(file);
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
}
