/*
 * ListView subclass that only adds a recycleOnMeasure flag, true by default, and passes both
 * constructors straight to ListView.
 */
package com.telvitra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyAlertController$RecycleListView extends ListView {
        boolean recycleOnMeasure = true;

        public MyAlertController$RecycleListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public MyAlertController$RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
