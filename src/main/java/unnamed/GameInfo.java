package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One game of the old catalogue (database table e1 or a server list) with its download and
 * install state. Versions of a multi-package game are held in versions / subGames.
 */
public class GameInfo implements Serializable {
    public static final int NO_INSTALL = 0;
    public static final int GO_INSTALL = 1;
    public static final int INSTALLING = 2;
    public static final int INSTALLED = 3;
    public static final int OLD_VERSION = 4;

    public int id;
    public int gameId;
    public String name;
    public String appName;
    public String displayName;
    public String packageName;
    public String downloadUrl;
    public String downloadPrefix;
    public String detailUrl;
    public String fileName;
    public String iconPath;
    public String iconUrl;
    public int category;
    public int color;
    public int status;
    public int state;
    public int percent;
    public int progress;
    public int unit;
    public int gameType;
    public int appType;
    public int type;
    public int downloadState;
    public int downloadProgress;
    public int retryCount;
    public int upgradeFlag;
    public int updateMark;
    public int pendingUpdate;
    public int installStatus;
    public int installedVersion;
    public int minVersion;
    public int needsUpdate;
    public long downloaded;
    public int signatureHash;
    public long currentSize;
    public long speed;
    public double rate;
    public int versionCode;
    public String versionName;
    public String signature;
    public String launchPackage;
    public String launchClass;
    public String extraData;
    public String gameKey;
    public String description;
    public long size;
    public long totalSize;
    public long downloadedSize;
    public Object downloadInfo;
    public Object task;
    public GameInfo linkedGame;
    public GameInfo upgradeInfo;
    public List<GameInfo> versions = new ArrayList<GameInfo>();
    public ArrayList<GameInfo> subGames = new ArrayList<GameInfo>();

    public int getVersionCode() {
        return versionCode;
    }

    /** Installed through the mobile (non-root) path: the game runs as an ordinary app. */
    public boolean isMobileInstall() {
        return appType == 1;
    }

    /** Runs without installation (launched from the downloaded file by the launcher). */
    public boolean isFreeInstall() {
        return appType == 2;
    }
}
