package com.telvitra.common.base.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvitra.common.listener.OnItemChildViewClickListener;

import org.xutils.x;

/**
 * One row of a list: inflates layoutId(), injects its views, binds an item in update(). Child
 * clicks go to the adapter's listener with the row position.
 */
public abstract class BaseViewHolder<T> {
    protected Context context;
    protected int position;
    protected View rootView;
    private OnItemChildViewClickListener onItemChildViewClickListener;

    public BaseViewHolder(Context context) {
        this.context = context;
    }

    protected abstract int layoutId();

    protected abstract void update(T data);

    protected void initView() {
    }

    protected void initListener() {
    }

    /**
     * Inflates and injects the row on first use.
     */
    public View getRootView(ViewGroup parent) {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(layoutId(), parent, false);
            x.view().inject(this, rootView);
            initView();
            initListener();
        }
        return rootView;
    }

    public void bind(int position, T data, OnItemChildViewClickListener listener) {
        this.position = position;
        this.onItemChildViewClickListener = listener;
        update(data);
    }

    public void setOnItemChildViewClickListener(OnItemChildViewClickListener listener) {
        this.onItemChildViewClickListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    protected void onItemChildViewClick(View view, int action) {
        onItemChildViewClick(view, action, null);
    }

    protected void onItemChildViewClick(View view, int action, Object data) {
        if (onItemChildViewClickListener != null) {
            onItemChildViewClickListener.onItemChildViewClick(view, position, action, data);
        }
    }
}
