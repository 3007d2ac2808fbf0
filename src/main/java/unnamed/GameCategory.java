package unnamed;

import java.io.Serializable;

/** Plain data holder of the old screens. */
public class GameCategory implements Serializable {
    public String keyword;
    public int count;
    public String name;
}
