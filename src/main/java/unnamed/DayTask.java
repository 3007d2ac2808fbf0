package unnamed;

import java.io.Serializable;

/** Plain data holder of the old screens. */
public class DayTask implements Serializable {
    public int id;
    public int taskId;
    public String title;
    public int coins;
    public int exp;
    public int progress;
    public int target;
    public int status;
    public int claimed;
}
