package com.telvitra.common.base.adapter;

import android.content.Context;

import java.util.List;

/**
 * A list adapter that can replace and redraw one item: notifyDataSetChanged(item) swaps in the
 * item for the equal one (compareEqual) and redraws.
 */
public abstract class MicroUpdateListViewAdapter<T> extends BaseListViewAdapter<T> {

    public MicroUpdateListViewAdapter(Context context) {
        super(context);
    }

    public MicroUpdateListViewAdapter(Context context, List<T> list) {
        super(context, list);
    }

    protected boolean compareEqual(Object item1, Object item2) {
        return item1 == item2 || (item1 != null && item1.equals(item2));
    }

    public void notifyDataSetChanged(T item) {
        if (item != null && list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (compareEqual(list.get(i), item)) {
                    list.set(i, item);
                }
            }
        }
        notifyDataSetChanged();
    }
}
