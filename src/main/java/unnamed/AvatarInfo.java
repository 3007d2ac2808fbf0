package unnamed;

import java.io.Serializable;

/** Plain data holder of the old screens. */
public class AvatarInfo implements Serializable {
    public int id;
    public String avatarUrl;
}
