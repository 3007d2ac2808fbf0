/*
 * A TextView that always reports itself as focused, because TextView only runs marquee scrolling
 * for a focused view.
 */
package com.telvitra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯效果的文本控件，只要类型是这个类，就会有跑马灯效果。
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        // Returning true keeps an ellipsize=marquee line scrolling even when other views hold the
        // real focus.
        return true;
    }
}
