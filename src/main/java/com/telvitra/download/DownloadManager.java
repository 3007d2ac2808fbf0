/*
 * Keeps the in-memory set of download tasks, keyed by URL, and decides which of them start and
 * which wait, allowing at most two with status 2 at once. On first use it loads the stored tasks
 * and the highest stored id from DownloadDb. After that, each new task gets the next id and a
 * database row. It passes itself as the listener of each task it creates and forwards progress,
 * stop and error callbacks to registered listeners. After a stop it starts one task with status 1;
 * after an error it does the same, or pauses all tasks when storage is short.
 */
package com.telvitra.download;

import android.content.Context;

import com.telvitra.R;
import com.telvitra.application.TelviTra;
import com.telvitra.common.util.ToastUtils;
import com.telvitra.cool.AppUtils;
import com.telvitra.cool.CoolUtils;
import com.telvitra.cool.FileUtils;
import com.telvitra.cool.game.Tile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager implements DownloadTask.TaskListener {
    private Context context;
    private static DownloadManager instance;
    /**
     * Static and public, so all code shares one map. The constructor replaces it with the map
     * returned by DownloadDb.loadTasks.
     */
    public static Map<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();
    /**
     * Holds the last id handed out. It starts at the largest stored id, so with stored ids up to 7
     * the next new task gets 8.
     */
    private static int idCounter = 0;
    /**
     * Static list of outside listeners, filled through addListener without duplicates and emptied
     * by release.
     */
    private static List<DownloadTask.TaskListener> listeners = new ArrayList<DownloadTask.TaskListener>();

    private DownloadManager() {
        int[] maxId = {0};
        tasks = DownloadDb.getInstance().loadTasks(maxId);
        idCounter = maxId[0];
    }

    /**
     * Creates the single manager lazily without synchronisation. context is set after the
     * constructor runs, which is fine because the constructor does not use it.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
            instance.context = TelviTra.getInstance();
        }
        return instance;
    }

    public Map<String, DownloadTask> getTasks() {
        return tasks;
    }

    /**
     * When fullURL is already known, the existing task is reused without a new id or database row.
     * Otherwise a task is created with the next id, stored in tasks and inserted into DownloadDb.
     * useTempFileMode also decides whether a toast is shown.
     */
    public void startTask(int gameId, String fullURL, String savePath, String fileName, boolean useTempFileMode, boolean showNotification, boolean allowOverwrite) {
        DownloadTask dt = null;

        if (tasks.keySet().contains(fullURL)) {
            if (useTempFileMode) {
                ToastUtils.show(context, R.string.down_duplicate);
            }
            dt = tasks.get(fullURL);
        } else {
            if (useTempFileMode) {
                ToastUtils.show(context, context.getString(R.string.down_start, fileName));
            }
            idCounter++;
            dt = new DownloadTask(gameId, fullURL, savePath, fileName, this, idCounter, useTempFileMode, showNotification, allowOverwrite);
            tasks.put(fullURL, dt);

            DownloadDb.getInstance().insertTask(dt);
        }

        // At most two tasks run at the same time; the rest are queued
        int n = 0;
        for (String key : tasks.keySet()) {
            if (tasks.get(key).status == 2) {
                n++;
            }
        }
        // For example, with two tasks already at status 2 the task is queued, and with one it
        // starts.
        if (n >= 2) {
            if (dt != null) {
                dt.queue();
            }
        } else {
            if (dt != null) {
                dt.start();
            }
        }
    }

    /**
     * Follows the same flow as startTask, but the URL and file name come from the Tile: from
     * f.parent when it is set, otherwise from f. The name is the title plus ".apk", so title Foo
     * gives Foo.apk. isCircleReraw controls the toasts the way useTempFileMode does in startTask,
     * and f must not be null.
     */
    public void startGameTask(Tile f, String basePath, boolean isCircleReraw, boolean showNotification, boolean allowOverwrite) {
        String fullURL;
        String fileName;

        if (f.parent == null) {
            fullURL = CoolUtils.buildChannelUrl(f);
            fileName = f.title + ".apk";
        } else {
            fullURL = CoolUtils.buildChannelUrl(f.parent);
            fileName = f.parent.title + ".apk";
        }

        DownloadTask dt = null;

        if (tasks.keySet().contains(fullURL)) {
            if (isCircleReraw) {
                ToastUtils.show(context, R.string.down_duplicate);
            }
            dt = tasks.get(fullURL);
        } else {
            if (isCircleReraw) {
                ToastUtils.show(context, context.getString(R.string.down_start, fileName));
            }
            idCounter++;
            dt = new DownloadTask(f, fullURL, basePath, fileName, this, idCounter, isCircleReraw, showNotification, allowOverwrite);
            tasks.put(fullURL, dt);

            DownloadDb.getInstance().insertTask(dt);
        }

        // Applies the same two-task rule as startTask.
        int n = 0;
        for (String key : tasks.keySet()) {
            if (tasks.get(key).status == 2) {
                n++;
            }
        }
        if (n >= 2) {
            if (dt != null) {
                dt.queue();
            }
        } else {
            if (dt != null) {
                dt.start();
            }
        }
    }

    /**
     * Deletes the database row, cancels the task and drops it from the map, in that order. For an
     * unknown URL it does nothing and returns false.
     */
    public boolean removeTask(String fullURL) {
        boolean removed = false;
        DownloadTask dt = tasks.get(fullURL);
        if (dt != null) {
            DownloadDb.getInstance().deleteTask(dt.taskId);

            dt.cancel();
            tasks.remove(fullURL);
            removed = true;
        }
        return removed;
    }

    @Override
    public void onProgressChanged(String fullURL, long curPos, long totalSize, long speed) {
        // Each non-null listener receives the call in the order it was registered.
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) != null) {
                listeners.get(i).onProgressChanged(fullURL, curPos, totalSize,
                        speed);
            }
        }
    }

    @Override
    public void onStopped(String fullURL, int status) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) != null) {
                listeners.get(i).onStopped(fullURL, status);
            }
        }
        // The stop may have freed a slot, so one waiting task is tried next.
        startQueuedTask();
    }

    @Override
    public void onException(String fullURL, String errMsg, long timeStart, long timeEnd) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) != null) {
                listeners.get(i).onException(fullURL, errMsg, timeStart, timeEnd);
            }
        }

        // Without usable storage every task is paused instead of continuing the queue
        if (!AppUtils.hasExternalStorage() || !AppUtils.isStorageWritable()
                || FileUtils.getAvailableStorage() <= 10240L) {
            // Reached when there is no external storage, the storage is not writable, or
            // getAvailableStorage() returns 10240 or less.
            pauseAll();
        } else {
            startQueuedTask();
        }
    }

    /**
     * Counts the tasks with status 2 and, when there are fewer than two, calls start() on the
     * first status-1 task in map iteration order. At most one task starts per call: with one
     * status-2 task and three status-1 tasks, only one of the three starts.
     */
    private void startQueuedTask() {
        int n = 0;
        for (String key : tasks.keySet()) {
            if (tasks.get(key).status == 2) {
                n++;
            }
        }

        if (2 - n > 0) {
            for (String key : tasks.keySet()) {
                if (tasks.get(key).status == 1) {
                    tasks.get(key).start();
                    n++;
                    break;
                }
            }
        }
    }

    /**
     * Restarts an existing task under the same two-task rule as startTask. An unknown URL is
     * ignored, and no database row is written.
     */
    public void scheduleTask(String fullURL) {
        DownloadTask dt = tasks.get(fullURL);
        if (dt != null) {
            int n = 0;
            for (String key : tasks.keySet()) {
                if (tasks.get(key).status == 2) {
                    n++;
                }
            }
            if (n >= 2) {
                dt.queue();
            } else {
                dt.start();
            }
        }
    }

    /**
     * Unknown URLs are ignored.
     */
    public void pauseTask(String fullURL) {
        DownloadTask dt = tasks.get(fullURL);
        if (dt != null) {
            dt.pause();
        }
    }

    /**
     * Only tasks with status 1 or 2 are paused, and the status-1 tasks go first. So if pausing a
     * status-2 task reaches startQueuedTask through onStopped, no status-1 task is left for it to
     * start.
     */
    public void pauseAll() {
        for (String key : tasks.keySet()) {
            DownloadTask dt = tasks.get(key);
            if (dt.status == 1) {
                dt.pause();
            }
        }
        for (String key : tasks.keySet()) {
            DownloadTask dt = tasks.get(key);
            if (dt.status == 2) {
                dt.pause();
            }
        }
    }

    /**
     * Removes the task and its row, then adds it again through startTask, so it gets a new id and
     * a new row. dt is still held, so its fields stay readable after removeTask. The base
     * directory is savePath up to its last '/', so /sdcard/dl/Foo.apk gives /sdcard/dl; savePath
     * must therefore contain '/'.
     */
    public void redownloadTask(String fullURL) {
        DownloadTask dt = tasks.get(fullURL);
        if (dt != null) {
            removeTask(fullURL);
            int sepIdx = dt.savePath.lastIndexOf("/");
            String basePath = dt.savePath.substring(0, sepIdx);
            startTask(dt.gameId, dt.url, basePath, dt.fileName, dt.showNotification, dt.allowOverwrite, dt.useTempFile);
        }
    }

    /**
     * Returns -1 for an unknown URL.
     */
    public int getTaskStatus(String fullURL) {
        DownloadTask dt = tasks.get(fullURL);
        return dt != null ? dt.status : -1;
    }

    /**
     * Returns savePath only when the task has status 3 and the file exists on disk; otherwise it
     * returns null.
     */
    public String getCompletedPath(String fullURL) {
        DownloadTask dt = tasks.get(fullURL);
        return dt == null ? null : (dt.status != 3 ? null : (new File(dt.savePath).exists() ? dt.savePath : null));
    }

    public DownloadTask getTask(String fullURL) {
        return tasks.get(fullURL);
    }

    /**
     * Adding a listener that is already in the list has no effect.
     */
    public void addListener(DownloadTask.TaskListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(DownloadTask.TaskListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    // The names older callers use for the members above.

    public void addTask(int gameId, String fullURL, String savePath, String fileName, boolean useTempFileMode, boolean showNotification, boolean allowOverwrite) {
        startTask(gameId, fullURL, savePath, fileName, useTempFileMode, showNotification, allowOverwrite);
    }

    /**
     * Uses gameId 0 and passes true for both useTempFileMode and allowOverwrite.
     */
    public void addTask(String fullURL, String savePath, String fileName, boolean showNotification) {
        startTask(0, fullURL, savePath, fileName, true, showNotification, true);
    }

    public void addTaskListener(DownloadTask.TaskListener l) {
        addListener(l);
    }

    public void setListener(DownloadTask.TaskListener l) {
        addListener(l);
    }

    public void removeTaskListener(DownloadTask.TaskListener l) {
        removeListener(l);
    }

    public int getStatus(String fullURL) {
        return getTaskStatus(fullURL);
    }

    public int getTaskState(String fullURL) {
        return getTaskStatus(fullURL);
    }

    /**
     * Goes through scheduleTask, so the two-task rule applies.
     */
    public void start(String fullURL) {
        scheduleTask(fullURL);
    }

    public void pause(String fullURL) {
        pauseTask(fullURL);
    }

    /**
     * Also deletes the database row, through removeTask.
     */
    public boolean deleteTask(String fullURL) {
        return removeTask(fullURL);
    }

    public DownloadTask getDownloadInfo(String fullURL) {
        return getTask(fullURL);
    }

    public String getDownloadedFilePath(String fullURL) {
        return getCompletedPath(fullURL);
    }

    public String getDownloadedFile(String fullURL) {
        return getCompletedPath(fullURL);
    }

    public String getFilePath(String fullURL) {
        return getCompletedPath(fullURL);
    }

    /** MyGameView reads a non-empty result as "downloaded, ready to install". */
    public String isDownloading(String fullURL) {
        return getCompletedPath(fullURL);
    }

    /**
     * Only pauses; no task is cancelled or removed.
     */
    public void stopAll() {
        pauseAll();
    }

    /** Pauses every task and drops the listeners, when the app exits. */
    public void release() {
        // The listener list is static, so clearing it drops every registered listener, not just
        // those of one caller.
        pauseAll();
        listeners.clear();
    }
}
