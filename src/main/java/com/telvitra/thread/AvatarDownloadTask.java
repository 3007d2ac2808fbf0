package com.telvitra.thread;

import android.content.Context;
import android.content.Intent;

import com.telvitra.util.CommonUtils;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.FileUtils;
import com.telvitra.util.Logger;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

/**
 * Downloads a user's avatar into the avatar folder as "<name>_size_<size>" and broadcasts
 * GET_AVATAR_SIZE_<size>_DONE_ACTION (as 003's battle.util.GetAvatarThread does for the battle
 * screens). The first argument is either the avatar URL or the session token; with a token the
 * URL comes from the URL table's avatar row with "1&token&name&size".
 */
public class AvatarDownloadTask extends Thread {
    private static final int URL_GET_AVATAR = 17;
    private final Context context;
    private final String source;
    private final String name;
    private final int size;

    public AvatarDownloadTask(Context context, String source, String name, int size) {
        this.context = context;
        this.source = source;
        this.name = name;
        this.size = size;
    }

    public void execute() {
        start();
    }

    public void download() {
        start();
    }

    private String url(int size) throws Exception {
        if (source != null && source.startsWith("http")) {
            return source;
        }
        String token = source != null ? source : UserSession.getToken();
        return DisplayUtils.getUrl(URL_GET_AVATAR)
                + StatsUtils.encode("1&" + token + "&" + URLEncoder.encode(String.valueOf(name), "UTF-8") + "&" + size);
    }

    @Override
    public void run() {
        // size 2 fetches both the small (0) and the large (1) avatar, as GetAvatarThread does
        if (size == 2) {
            fetch(0);
            fetch(1);
        } else {
            fetch(size);
        }
    }

    private void fetch(int size) {
        try {
            byte[] data = CommonUtils.handleGet3(url(size), 2);
            if (data == null || data.length == 0) {
                return;
            }
            File out = new File(FileUtils.getAvatarDir(), name + "_size_" + size);
            FileOutputStream fos = new FileOutputStream(out);
            fos.write(data);
            fos.close();
            if (context != null) {
                context.sendBroadcast(new Intent("GET_AVATAR_SIZE_" + size + "_DONE_ACTION"));
            }
        } catch (Exception e) {
            Logger.log("avatar download: " + e);
        }
    }
}
