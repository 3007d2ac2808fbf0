package com.telvitra.ui;

import com.telvitra.util.FileUtils;
import com.telvitra.util.Logger;

import java.io.File;
import java.io.FileWriter;

/** Keeps the version codes of the last loaded page ("v1#v2#") in the cache folder. */
class CacheWriteTask implements Runnable {
    private final MyGameView owner;
    private final String icons;

    CacheWriteTask(MyGameView owner, String icons) {
        this.owner = owner;
        this.icons = icons;
    }

    @Override
    public void run() {
        try (FileWriter w = new FileWriter(new File(FileUtils.getCacheDir(), "game_page_versions"))) {
            w.write(icons);
        } catch (Exception e) {
            Logger.log("page cache: " + e);
        }
    }
}
