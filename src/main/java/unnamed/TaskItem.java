package unnamed;

import java.io.Serializable;

/** Plain data holder of the old screens. */
public class TaskItem implements Serializable {
    public int id;
    public int state;
}
