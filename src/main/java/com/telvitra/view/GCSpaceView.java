/*
 * A frame that only inflates ly_space and has no fields or listeners of its own, so all of its
 * content and size come from that layout.
 */
package com.telvitra.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseFrameLayout;

public class GCSpaceView extends BaseFrameLayout {

    public GCSpaceView(Context context) {
        super(context);
    }

    public GCSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_space;
    }
}
