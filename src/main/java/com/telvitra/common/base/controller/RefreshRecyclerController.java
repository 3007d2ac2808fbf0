package com.telvitra.common.base.controller;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telvitra.common.base.adapter.IListAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** Refresh of a paged RecyclerView; the next page loads when the last row is reached. */
public class RefreshRecyclerController<T> extends RefreshListController<T> {

    public RefreshRecyclerController(Context context, PtrFrameLayout refreshLayout, RecyclerView contentView, IListAdapter<T> adapter) {
        super(context, refreshLayout, contentView, adapter);
    }

    public RecyclerView getContentView() {
        return (RecyclerView) contentView;
    }

    @Override
    public void initView() {
        super.initView();
        RecyclerView recyclerView = getContentView();
        if (recyclerView != null && adapter instanceof RecyclerView.Adapter) {
            recyclerView.setAdapter((RecyclerView.Adapter) adapter);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        RecyclerView recyclerView = getContentView();
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    RecyclerView.LayoutManager manager = view.getLayoutManager();
                    if (manager instanceof LinearLayoutManager && adapter.getCount() > 0
                            && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= adapter.getCount() - 1) {
                        loadNextPage();
                    }
                }
            });
        }
    }
}
