package com.telvitra.common.base.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A compound view that shows one data object.
 */
public abstract class BaseDataFrameLayout extends BaseFrameLayout {

    public BaseDataFrameLayout(Context context) {
        super(context);
    }

    public BaseDataFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void update(Object data);
}
