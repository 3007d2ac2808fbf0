package com.telvitra.common.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.common.listener.OnItemChildViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list; rows are BaseViewHolders from getViewHolder(position).
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter implements IListAdapter<T> {
    protected Context context;
    protected List<T> list;
    protected OnItemChildViewClickListener onItemChildViewClickListener;

    public BaseListViewAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseListViewAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list != null ? list : new ArrayList<T>();
    }

    protected abstract BaseViewHolder<T> getViewHolder(int position);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public List<T> getList() {
        return list;
    }

    @Override
    public void setList(List<T> list) {
        this.list = list != null ? list : new ArrayList<T>();
    }

    public void remove(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    public void setOnItemChildViewClickListener(OnItemChildViewClickListener listener) {
        this.onItemChildViewClickListener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder<T> holder;
        if (convertView == null || !(convertView.getTag() instanceof BaseViewHolder)) {
            holder = getViewHolder(position);
            convertView = holder.getRootView(parent);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder<T>) convertView.getTag();
        }
        holder.bind(position, getItem(position), onItemChildViewClickListener);
        return convertView;
    }
}
