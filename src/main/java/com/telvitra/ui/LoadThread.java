package com.telvitra.ui;

import com.telvitra.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.AppInfo;

/** Fetches the icons of a match tab's rows start..end into the tab's flag folder; cancel stops it. */
class LoadThread extends Thread {
    private final MyMatchView owner;
    private final int tab;
    private final long start;
    private final long end;
    private volatile boolean cancelled;

    LoadThread(MyMatchView owner, int tab, long start, long end) {
        this.owner = owner;
        this.tab = tab;
        this.start = start;
        this.end = end;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        ArrayList list = owner.getTabList(tab);
        if (list == null) {
            return;
        }
        for (long i = start; i < end && i < list.size() && !cancelled; i++) {
            AppInfo info = (AppInfo) list.get((int) i);
            byte[] data = info.iconUrl == null ? null : CommonUtils.handleGet3(info.iconUrl, 1);
            if (data == null) {
                continue;
            }
            try {
                File f = new File(owner.getFlagFile(tab, (int) i));
                f.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(f);
                boolean written = false;
                try {
                    out.write(data);
                    written = true;
                } finally {
                    out.close();
                    if (!written) {
                        f.delete();
                    }
                }
            } catch (Exception e) {
                // the row keeps its default icon
            }
        }
    }
}
