package com.telvitra.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.telvitra.R;
import com.telvitra.cool.game.Tile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Random;

/**
 * Small helpers of the new screens: opening an installed game, text encoding, sizes, random text.
 */
public class MyUtil {

    /**
     * Opens an installed game: the launcher component kept in summary (package) and author (class)
     * after an install, otherwise the package's launch intent (package name in linkUrl).
     */
    public static void handleLaunchGame(Context context, Tile tile) {
        if (context == null || tile == null) {
            return;
        }
        Intent intent = null;
        if (!TextUtils.isEmpty(tile.summary) && !TextUtils.isEmpty(tile.author)) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(tile.summary, tile.author));
        } else if (!TextUtils.isEmpty(tile.linkUrl)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(tile.linkUrl);
        }
        if (intent == null) {
            Toast.makeText(context, R.string.fail_to_launch, Toast.LENGTH_SHORT).show();
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.fail_to_launch, Toast.LENGTH_SHORT).show();
        }
    }

    public static String encodeUTF8(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String getPackageCodePath(Context context) {
        return context.getPackageCodePath();
    }

    /** 512 gives "512B", 2048 gives "2.00KB", 3145728 gives "3.00MB". */
    public static String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String getRandomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
