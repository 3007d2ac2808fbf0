package unnamed;

import java.io.Serializable;

/** Plain data holder of the old screens. */
public class FriendSpinnerItem implements Serializable {
    public String name;
    public int gameId;
}
