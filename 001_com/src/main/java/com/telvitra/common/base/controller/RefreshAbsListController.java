package com.telvitra.common.base.controller;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.emptyview.EmptyViewEntity;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Refresh of a paged ListView/GridView: page 1 replaces the list, later pages (loaded when the
 * list is scrolled to its end) are appended; an empty page ends paging.
 */
public class RefreshAbsListController<T> extends RefreshController {
    private IListAdapter<T> adapter;
    private boolean hasMore = true;

    public RefreshAbsListController(Context context, PtrFrameLayout refreshLayout, AbsListView contentView, IListAdapter<T> adapter) {
        super(context, refreshLayout, contentView);
        this.adapter = adapter;
    }

    public AbsListView getContentView() {
        return (AbsListView) contentView;
    }

    @Override
    public void initView() {
        super.initView();
        AbsListView listView = getContentView();
        if (listView != null && adapter instanceof ListAdapter) {
            listView.setAdapter((ListAdapter) adapter);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        AbsListView listView = getContentView();
        if (listView != null) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        loadNextPage();
                    }
                }
            });
        }
    }

    private void loadNextPage() {
        if (!loading && hasMore && onRefreshPageListener != null) {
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
    public void refreshComplete() {
        adapter.notifyDataSetChanged();
        super.refreshComplete();
        showEmptyView(EmptyViewEntity.TYPE_EMPTY, isEmpty());
    }

    @Override
    protected boolean isEmpty() {
        return adapter.getCount() == 0;
    }
}
