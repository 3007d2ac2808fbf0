package unnamed;

import java.io.Serializable;

/** Plain data holder of the old screens. */
public class BannerInfo implements Serializable {
    public String path;
    public String url;
    public int updateTime;
    public String imageUrl;
    public String fileName;
    public int version;
}
