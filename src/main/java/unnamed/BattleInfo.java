package unnamed;

import java.io.Serializable;

/** Plain data holder of the old screens. */
public class BattleInfo implements Serializable {
    public int id;
    public int gameId;
    public int version;
    public String name;
    public String iconUrl;
    public String description;
    public int online;
}
