package unnamed;

import java.io.Serializable;

/** Plain data holder of the old screens. */
public class SearchHistoryItem implements Serializable {
    public String keyword;
}
