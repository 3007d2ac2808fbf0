package com.telvitra.common.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telvitra.common.base.adapter.viewholder.BaseRecyclerViewHolder;
import com.telvitra.common.listener.OnItemChildViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list; rows are BaseRecyclerViewHolders from getViewHolder(viewType).
 */
public abstract class BaseListDataRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseListDataRecyclerViewAdapter.Holder> implements IListAdapter<T> {
    protected Context context;
    protected List<T> list = new ArrayList<>();
    protected OnItemChildViewClickListener onItemChildViewClickListener;

    public BaseListDataRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    protected abstract BaseRecyclerViewHolder<T> getViewHolder(int viewType);

    static class Holder extends RecyclerView.ViewHolder {
        final BaseRecyclerViewHolder viewHolder;

        Holder(View itemView, BaseRecyclerViewHolder viewHolder) {
            super(itemView);
            this.viewHolder = viewHolder;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder<T> viewHolder = getViewHolder(viewType);
        return new Holder(viewHolder.getRootView(parent), viewHolder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(Holder holder, int position) {
        holder.viewHolder.bind(position, getItem(position), onItemChildViewClickListener);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public List<T> getList() {
        return list;
    }

    @Override
    public void setList(List<T> list) {
        this.list = list != null ? list : new ArrayList<T>();
    }

    public void setOnItemChildViewClickListener(OnItemChildViewClickListener listener) {
        this.onItemChildViewClickListener = listener;
    }
}
