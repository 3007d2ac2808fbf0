package unnamed;

import java.io.Serializable;

/** Plain data holder of the old screens. */
public class BarrageItem implements Serializable {
    public String text;
}
