package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/** One app of the old native detail pages. */
public class AppInfo implements Serializable {
    public int id;
    public int gameId;
    public int appId;
    public int appType;
    public int giftFlag;
    public int serverId;
    public int status;
    public int installProgress;
    public int downloadProgress;
    public int downloadState;
    public int keyId;
    public int itemId;
    public String name;
    public String version;
    public String packageName;
    public String iconUrl;
    public String gifts;
    public String description;
    public String screenshotsJson;
    public String detailUrl;
    public String downloadUrl;
    public String launchPackage;
    public String launchClass;
    public String fileName;
    public String md5;
    public ArrayList<String> screenshots = new ArrayList<String>();
    public long size;
    public long downloadedSize;
    public long downloadSpeed;
}
