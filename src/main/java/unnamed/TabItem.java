package unnamed;

import java.io.Serializable;

/** Plain data holder of the old screens. */
public class TabItem implements Serializable {
    public String title;
    public android.graphics.drawable.Drawable icon;
    public android.graphics.drawable.Drawable selectedIcon;
}
