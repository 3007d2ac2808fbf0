package com.telvitra.helper;

import com.telvitra.common.base.controller.RefreshAbsListController;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.cool.game.Tile;
import com.telvitra.entity.OnlineInfoEntity;
import com.telvitra.entity.OnlineInfoListEntity;
import com.telvitra.networkapi.NetworkAPIManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Install state of the catalogue games, shared by the lists: which games were installed or removed
 * through the app (keyed by package name, Tile.linkUrl), which have a newer version, and the
 * cached user counts. An install or uninstall refreshes the "my games" list when one is shown.
 */
public class AppStatHelper {
    private static AppStatHelper instance;

    private final Map<String, Tile> installed = new HashMap<String, Tile>();
    private final Map<String, Tile> uninstalled = new HashMap<String, Tile>();
    private final Map<String, Tile> updates = new HashMap<String, Tile>();
    private final Map<Integer, Integer> userCounts = new HashMap<Integer, Integer>();
    private final Set<Integer> requested = new HashSet<Integer>();
    private RefreshAbsListController refreshController;

    public static synchronized AppStatHelper getInstance() {
        if (instance == null) {
            instance = new AppStatHelper();
        }
        return instance;
    }

    public void setRefreshController(RefreshAbsListController controller) {
        refreshController = controller;
    }

    private void refreshList() {
        if (refreshController != null) {
            refreshController.refreshBegin();
        }
    }

    public synchronized void recordInstall(Tile tile) {
        if (tile == null || tile.linkUrl == null) {
            return;
        }
        installed.put(tile.linkUrl, tile);
        uninstalled.remove(tile.linkUrl);
        updates.remove(tile.linkUrl);
        refreshList();
    }

    public synchronized void recordUninstall(Tile tile) {
        if (tile == null || tile.linkUrl == null) {
            return;
        }
        installed.remove(tile.linkUrl);
        uninstalled.put(tile.linkUrl, tile);
        refreshList();
    }

    public synchronized void deleteRecord(Tile tile) {
        if (tile != null && tile.linkUrl != null) {
            installed.remove(tile.linkUrl);
        }
    }

    public synchronized void removePackage(String packageName) {
        if (packageName != null) {
            installed.remove(packageName);
            updates.remove(packageName);
        }
    }

    /** The installed record of a package, or null. */
    public synchronized Tile getRecord(String packageName) {
        return packageName == null ? null : installed.get(packageName);
    }

    public void addInstalled(Tile tile) {
        recordInstall(tile);
    }

    public void addUninstalled(Tile tile) {
        recordUninstall(tile);
    }

    public void removeInstalled(Tile tile) {
        deleteRecord(tile);
    }

    public void onPackageRemoved(String packageName) {
        removePackage(packageName);
    }

    /** A tile marked as having a new version (Tile.blue == 1) is kept as the package's update. */
    public synchronized void handleNewVersion(Tile tile) {
        if (tile != null && tile.linkUrl != null) {
            updates.put(tile.linkUrl, tile);
        }
    }

    /** The update known for a package, or null. */
    public synchronized Tile findUpdate(String packageName) {
        return packageName == null ? null : updates.get(packageName);
    }

    public synchronized int getUserCount(Tile tile) {
        if (tile == null) {
            return 0;
        }
        Integer count = userCounts.get(tile.score);
        return count == null ? 0 : count;
    }

    /** Asks the online-info service once per game for its download count. */
    public void requestUserCount(Tile tile) {
        if (tile == null || tile.score == 0) {
            return;
        }
        synchronized (this) {
            if (!requested.add(tile.score)) {
                return;
            }
        }
        final int gameId = tile.score;
        NetworkAPIManager.getNetApi().getOnlineInfo(String.valueOf(tile.score), new OnAPIListener<OnlineInfoListEntity>() {
            @Override
            public void onSuccess(OnlineInfoListEntity entity) {
                if (entity != null && entity.getData() != null) {
                    synchronized (AppStatHelper.this) {
                        for (OnlineInfoEntity info : entity.getData()) {
                            userCounts.put(info.getId(), info.getDownload());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                synchronized (AppStatHelper.this) {
                    requested.remove(gameId);
                }
            }
        });
    }
}
