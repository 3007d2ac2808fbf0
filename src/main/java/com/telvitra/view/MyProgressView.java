package com.telvitra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading spinner shown while an image loads.
 */
public class MyProgressView extends ProgressBar {

    public MyProgressView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public MyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
