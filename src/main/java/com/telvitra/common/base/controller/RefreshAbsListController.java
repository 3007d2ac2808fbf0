package com.telvitra.common.base.controller;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.emptyview.EmptyViewEntity;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** Refresh of a paged ListView/GridView. */
public class RefreshAbsListController<T> extends RefreshListController<T> {

    public RefreshAbsListController(Context context, PtrFrameLayout refreshLayout, AbsListView contentView, IListAdapter<T> adapter) {
        super(context, refreshLayout, contentView, adapter);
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

    @Override
    public void refreshComplete() {
        adapter.notifyDataSetChanged();
        super.refreshComplete();
        showEmptyView(EmptyViewEntity.TYPE_EMPTY, isEmpty());
    }
}
