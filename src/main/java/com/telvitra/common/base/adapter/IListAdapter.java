package com.telvitra.common.base.adapter;

import java.util.List;

/**
 * The data side of a list adapter, as the refresh controllers fill it.
 */
public interface IListAdapter<T> {
    List<T> getList();

    void setList(List<T> list);

    void notifyDataSetChanged();

    int getCount();
}
