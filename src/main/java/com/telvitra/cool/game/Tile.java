package com.telvitra.cool.game;

import com.telvitra.cool.GameInfo;
import com.telvitra.cool.GameListManager;

import java.util.List;

/**
 * One game of the catalogue (a row of e1 in db50000001) or of a server list. The database
 * vocabulary (rowId, appId, versionName ...) and the screen vocabulary (score = game id, mode = app
 * id, kind = download count, linkUrl = package, author = launcher class ...) are both carried.
 */
public class Tile extends GameInfo {

    // database row (AppInfoDao)
    public int rowId, sortOrder, appId, operatorId, variantId, versionCode, downloadCount, newFlag,
            featuredFlag, rating, score, commentCount, status, category, tableType, listedFlag, channel,
            updateTime, launchState;
    public long fileSize;
    public String downloadKey, versionName, title, summary, packageName, signature, downloadUrl, keywords,
            iconUrl, description, packagesJson, tagList, screenshots, developer, changeLog, launchPackage,
            launchClass, tag, name, label;
    public Tile parent;
    public List<Tile> subApps;

    // screens, controllers and server lists
    /** Download state 3001 download, 3002 downloading, 3003 install, 3004 open, 3005 error, 3006 resume. */
    public int typeId;
    /** List row kind in GameAdapter: 0 game row, 1 section banner (the database row order is sortOrder). */
    public int rowType;
    public int rank, count, blue, red, mode, kind, enabled, priority, gameId, download, rebate, value;
    public long startTime, endTime, createdAt;
    public double rate, ratio;
    public String shortCode, versionTag, linkUrl, author, hint, rebateUrl, subtitle;

    public String getCaption() {
        return title;
    }

    public String getName() {
        return title;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /** Read by GameDetailHeaderView as the user count. */
    @Override
    public int getId() {
        return kind;
    }

    @Override
    public Long getSize() {
        return fileSize;
    }

    @Override
    public String getMark() {
        return summary;
    }

    /** Takes the download and launch state of another copy of this game. */
    public void update(Tile other) {
        typeId = other.typeId;
        rank = other.rank;
        count = other.count;
        startTime = other.startTime;
        endTime = other.endTime;
        blue = other.blue;
        red = other.red;
        launchState = other.launchState;
        launchPackage = other.launchPackage;
        launchClass = other.launchClass;
    }

    /**
     * Fills the download/launch state of each tile.
     */
    public static void fillTiles(List<Tile> tiles) {
        GameListManager.getInstance().updateStatuses(tiles);
    }
}
