package com.telvitra.common.base.adapter.viewholder;

import android.content.Context;

/**
 * Row of a RecyclerView list; BaseListDataRecyclerViewAdapter wraps it in a RecyclerView.ViewHolder.
 */
public abstract class BaseRecyclerViewHolder<T> extends BaseViewHolder<T> {

    public BaseRecyclerViewHolder(Context context) {
        super(context);
    }
}
