package com.telvitra.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.common.listener.OnItemChildViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter whose pages are BaseViewHolders, one per item.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {
    protected Context context;
    protected List<T> data;
    private OnItemChildViewClickListener onItemChildViewClickListener;

    public BasePagerAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data != null ? data : new ArrayList<T>();
    }

    protected abstract BaseViewHolder<T> createViewHolder(int viewType);

    public void setOnItemChildViewClickListener(OnItemChildViewClickListener listener) {
        this.onItemChildViewClickListener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseViewHolder<T> holder = createViewHolder(0);
        View view = holder.getRootView(container);
        holder.bind(position, data.get(position), onItemChildViewClickListener);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
