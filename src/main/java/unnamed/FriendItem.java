package unnamed;

import java.io.Serializable;

/** Plain data holder of the old screens. */
public class FriendItem implements Serializable {
    public String id;
    public String name;
    public android.graphics.Bitmap avatar;
    public boolean checked;
    public boolean selected;
    public int status;
    public String remark;
    public int level;
    public int rankType;
}
