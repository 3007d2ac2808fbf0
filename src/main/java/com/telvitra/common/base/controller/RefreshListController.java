package com.telvitra.common.base.controller;

import android.content.Context;
import android.view.View;

import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.emptyview.EmptyViewEntity;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Paging of a list shown through an IListAdapter: page 1 replaces the list, later pages (loaded
 * when the list is scrolled to its end) are appended; an empty page ends paging.
 */
public abstract class RefreshListController<T> extends RefreshController {
    protected IListAdapter<T> adapter;
    private boolean hasMore = true;

    protected RefreshListController(Context context, PtrFrameLayout refreshLayout, View contentView, IListAdapter<T> adapter) {
        super(context, refreshLayout, contentView);
        this.adapter = adapter;
    }

    protected void loadNextPage() {
        // a next page follows only a first page that has come (the list scrolls before it, over its headers)
        if (!loading && hasMore && !isEmpty() && onRefreshPageListener != null) {
            page++;
            loadPage(page);
        }
    }

    @Override
    protected void loadFirstPage() {
        hasMore = true;
        super.loadFirstPage();
    }

    public void refreshComplete(List<T> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (page <= 1 || adapter.getList() == null) {
            adapter.setList(new ArrayList<>(list));
        } else {
            adapter.getList().addAll(list);
        }
        hasMore = !list.isEmpty() && onRefreshPageListener != null;
        adapter.notifyDataSetChanged();
        super.refreshComplete();
        showEmptyView(EmptyViewEntity.TYPE_EMPTY, isEmpty());
    }

    @Override
    protected boolean isEmpty() {
        return adapter.getCount() == 0;
    }
}
